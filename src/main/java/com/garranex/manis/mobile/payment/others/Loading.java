/*
 * Shows a modal dialog with a message while work runs and dismisses it on request. showLoading
 * keeps the dialog it creates in a field that hideLoading reads. Each show must be matched by a
 * hide before the next show, or the earlier dialog can no longer be dismissed here.
 */
package com.garranex.manis.mobile.payment.others;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

public class Loading {
    private AlertDialog alertDialog;
    private AppCompatActivity appCompatActivity;

    public Loading(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public void showLoading(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.appCompatActivity);
        View loadingView = this.appCompatActivity.getLayoutInflater().inflate(R.layout.helpers_loading, null);
        TextView textViewLoading = (TextView) loadingView.findViewById(R.id.loading);
        textViewLoading.setText(message);
        alertDialogBuilder.setView(loadingView);
        this.alertDialog = alertDialogBuilder.create();
        // Touches outside the dialog do not close it, but the back key still can, because the
        // dialog stays cancelable.
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.show();
    }

    public void hideLoading() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }
}
