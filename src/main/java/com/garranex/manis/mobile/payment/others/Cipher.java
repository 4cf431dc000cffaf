/*
 * Turns a request string into a JSON object with one Base64 field, and turns such a JSON response
 * back into plain text. encrypt maps each character through the first table and then encodes the
 * result. decrypt parses the JSON, decodes the field and maps each character through the second
 * table.
 */
package com.garranex.manis.mobile.payment.others;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Cipher {

    private String textEncrypt = "abTghiKBftuvwCDELMUYZ{[qrsleIJP|\\:;\"'<VWX,>S6=12345c@#$%^&*()_+`-.?/ d9QR78mnopGHxyz~!}" +
            "]0AFNOjkabTghiKBftuvwCDELMUYZ{[qrsleIJP|\\:;\"'<VWX,>S6=12345c@#$%^&*()_+`-.?/ d9QR78mnopGHxyz~!}]0AFNOjk";
    private String textDecrypt = "kjONFA0]}!~zyxHGponm87RQ9d /?.-`+_)(*&^%$#@c54321=6S>,XWV<'\";:\\|PJIelsrq[{ZYUMLEDCwvut" +
            "fBKihgTbakjONFA0]}!~zyxHGponm87RQ9d /?.-`+_)(*&^%$#@c54321=6S>,XWV<'\";:\\|PJIelsrq[{ZYUMLEDCwvutfBKihgTba";

    // Each character is shifted 17 places along the alphabet, then the result is Base64 encoded.
    public JSONObject encrypt(String request) {
        String text = "";
        for (int i = 0; i < request.length(); i++) {
            // A character that is not in the table makes indexOf return -1, so it is replaced by
            // the character at position 16.
            int charIndex = this.textEncrypt.indexOf(request.substring(i, i + 1)) + 17;
            text += this.textEncrypt.substring(charIndex, charIndex + 1);
        }
        // getBytes uses the platform default charset, and Base64.DEFAULT puts line breaks into
        // long output.
        String requestBase64 = new String(Base64.encode(text.getBytes(), Base64.DEFAULT));

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("M47z", requestBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    public String decrypt(String response) {
        String text = "";
        try {
            JSONObject responseJson = new JSONObject(response.toString());
            String responseBase64 = new String(Base64.decode(responseJson.getString("M47z").getBytes(), Base64.DEFAULT));
            for (int i = 0; i < responseBase64.length(); i++) {
                Integer charIndex = this.textDecrypt.indexOf(responseBase64.substring(i, i + 1)) + 17;
                text += this.textDecrypt.substring(charIndex, charIndex + 1);
            }
        } catch (JSONException e) {
            // Only the parsing and the field lookup throw here, and both run before the loop, so a
            // failure returns an empty string.
            e.printStackTrace();
        }

        return text;
    }
}
