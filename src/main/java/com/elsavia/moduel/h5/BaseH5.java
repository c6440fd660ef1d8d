/*
 * Page scripts save and read string pairs here, kept in one private preferences file per app:
 * setStorage writes all pairs of a JSON object in one batch, and getStorage reads a single key
 * back.
 */
package com.elsavia.moduel.h5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.elsavia.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Key/value storage for page scripts, kept in the preferences "cw_h5_storage".
 */
public class BaseH5 {
    protected Activity activity;
    protected WebView webView;

    public BaseH5(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** Stores every key/value of the JSON object. */
    public void setStorage(String json) {
        try {
            // Invalid JSON throws here, before the editor exists, so a bad argument stores nothing
            // and only logs the error.
            JSONObject obj = new JSONObject(json);
            SharedPreferences.Editor editor = prefs().edit();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so a number 5 is stored as "5" and a
                // nested object as its JSON text; an existing key is overwritten.
                editor.putString(key, obj.optString(key));
            }
            // apply writes in the background, but a getStorage right after already sees the new
            // values.
            editor.apply();
        } catch (JSONException e) {
            LogUtil.errorLog("BaseH5", "setStorage: " + e.getMessage());
        }
    }

    public String getStorage(String key) {
        // A key that was never stored gives "" rather than null.
        return prefs().getString(key, "");
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("cw_h5_storage", Context.MODE_PRIVATE);
    }
}
