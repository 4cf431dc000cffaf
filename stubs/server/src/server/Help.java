package server;

import org.json.JSONException;
import org.json.JSONObject;

class Help implements Server.Area {

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        return null;
    }
}
