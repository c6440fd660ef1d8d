/*
 * Keeps a request's form fields in insertion order; getParams returns the live map, which
 * RequestManager.form copies over its own keys.
 */
package com.lanvadex.msdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Ordered form key/values of a request. */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // A repeated key replaces the value but keeps its first position.
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
