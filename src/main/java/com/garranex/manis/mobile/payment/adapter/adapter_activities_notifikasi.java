/*
 * Lists stored notifications and handles two kinds of tap through one onClick. Tapping a row's
 * content marks the notification read through activities_notifikasi and shows it in that
 * activity's shared messageAlert. For a "message_success" type, that dialog offers CETAK, which
 * writes the message to the bluetooth printer held by activities_printer. Tapping the delete icon
 * asks for confirmation, deletes the record from the "messages" table and calls
 * activities_notifikasi.removeNotif. Each row's position reaches the click handler through view
 * tags.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_notifikasi;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_notifikasi extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater layoutInflater = null;
    /**
     * Each entry must carry index, time_entry, notif_title and notif_message for display, and
     * type, id, title, message and align for the tap handlers.
     */
    private List<JSONObject> notifikasi;

    public adapter_activities_notifikasi(Context context, List<JSONObject> notifikasi) {
        this.context = context;
        this.notifikasi = notifikasi;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return notifikasi.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so the tags and listeners set below always belong
        // to this position.
        view = layoutInflater.inflate(R.layout.rows_activities_notifikasi, null);

        LinearLayout linearContent = view.findViewById(R.id.linearContent);
        TextView tvTanggal = view.findViewById(R.id.tvTanggal);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);

        ImageView ivDelete = view.findViewById(R.id.ivDelete);

        try {
            // The content view is tagged with the list position, which onClick reads back to find
            // the notification.
            linearContent.setTag(i);

            // The delete icon is tagged with the entry's "index" field, which btnHapus parses as
            // an int and uses as a position in notifikasi, so that field must match the entry's
            // place in the list.
            ivDelete.setTag(notifikasi.get(i).getString("index"));
            tvTanggal.setText(notifikasi.get(i).getString("time_entry"));
            tvTitle.setText(notifikasi.get(i).getString("notif_title"));
            tvMessage.setText(notifikasi.get(i).getString("notif_message"));

            tvTanggal.setTypeface(activities_home.typeface);
            tvTitle.setTypeface(activities_home.typeface);
            tvMessage.setTypeface(activities_home.typeface);

            linearContent.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // One listener serves both the content view and the delete icon, and it dispatches on the
        // view id.
        switch (view.getId()) {
            case R.id.linearContent:
                int i = Integer.valueOf(view.getTag().toString());

                try {
                    final String ok;
                    final int index = i;

                    // For "message_success" the dialog shows OK as the cancel button and CETAK as
                    // the confirm button; any other type gets empty cancel text and OK to confirm.
                    String cancel = notifikasi.get(i).getString("type").equals("message_success") ? "OK" : "";
                    ok = notifikasi.get(i).getString("type").equals("message_success") ? "CETAK" : "OK";

                    // The notification is marked read as soon as it is opened, before any button
                    // is pressed.
                    activities_notifikasi.readNotification(notifikasi.get(i).getString("id"));

                    // Stored messages use "|" as a line separator, so "a|b" is shown on two lines.
                    activities_notifikasi.messageAlert.showMessage(
                            notifikasi.get(i).getString("type"),
                            notifikasi.get(i).getString("title"),
                            notifikasi.get(i).getString("message").replace("|", "\n"),
                            cancel,
                            ok,
                            notifikasi.get(i).getString("align"),
                            activities_home.drawables[0],
                            activities_home.drawables[1]
                    );

                    activities_notifikasi.messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_notifikasi.messageAlert.alertDialog.dismiss();
                        }
                    });

                    activities_notifikasi.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(activities_notifikasi.messageAlert.alertDialog != null) {
                                activities_notifikasi.messageAlert.alertDialog.dismiss();
                            }

                            // Successful transactions can be printed to the connected bluetooth printer
                            if(ok.equals("CETAK")) {
                                try {
                                    if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                                        // Prints the same pipe-to-newline text that the dialog
                                        // showed.
                                        activities_printer.bluetoothSerial.write(notifikasi.get(index).getString("message").replace("|", "\n"));
                                    } else {
                                        // With no printer, or one that is not connected, only a
                                        // centered toast is shown and nothing is printed.
                                        Toast toast = Toast.makeText(context, "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ivDelete:
                btnHapus(view);
                break;
        }
    }

    private void btnHapus(View view) {
        final int index = Integer.valueOf(view.getTag().toString());
        Database database = new Database(context);
        // The handle is opened before the dialog appears and is closed by the handler of whichever
        // button is pressed.
        final SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("Konfirmasi");
        alertBuilder.setMessage("Hapus notifikasi ?");

        // Batal only closes the handle; AlertDialog closes the dialog on any button press.
        alertBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sqLiteDatabase.close();
            }
        });

        alertBuilder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Deletes by the notification's "id" field, not by its list position.
                    sqLiteDatabase.delete("messages", "id=?", new String[] {notifikasi.get(index).getString("id")});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sqLiteDatabase.close();

                // Called only after the row has been deleted and the database handle closed.
                activities_notifikasi.removeNotif();
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }
}
