/*
 * Shows a one-button alert through Message, taking the body text from a JSON result's "msg" key,
 * or from "info" when "msg" is absent.
 */
package com.garranex.manis.mobile.payment.message;

import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertError {

    private Message message;
    private Drawable drawableNegative, drawablePositive;


    public AlertError(Message message, Drawable drawableNegative, Drawable drawablePositive){
        this.message = message;
        this.drawableNegative = drawableNegative;
        this.drawablePositive = drawablePositive;
    }

    public void showAlertError(JSONObject result, String type){
        try {
            // "msg" wins when both keys are present; type becomes the dialog title and the
            // negative text is empty, so only the OK button is shown.
            if (result.has("msg")){
                message.showMessage("message_alert", type, result.getString("msg"), "", "OK", "left", drawableNegative, drawablePositive);
            }
            else if (result.has("info")){
                message.showMessage("message_alert", type, result.getString("info"), "", "OK", "left", drawableNegative, drawablePositive);
            }
            else {
                message.showMessage("message_alert", type, result.getString("msg"), "", "OK", "left", drawableNegative, drawablePositive);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
