package com.elsavia.utils;

import org.json.JSONObject;

public class JsonUtil {
    /** The user name ("un") of a server answer's data. */
    public static String getReturnUser(JSONObject data) {
        // A missing key gives "" rather than null.
        return data.optString("un");
    }
}
