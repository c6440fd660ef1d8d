/*
 * Sends URL-encoded form POSTs and turns the answers into results. Every path ends in post(String,
 * Map, int), which returns the body only for HTTP 200. postSyncJson parses that body into code,
 * msg and data; the async JSON and map calls run it on a shared pool and post the listener call to
 * the main looper. postGetString hands back the raw body without parsing it.
 */
package com.elsavia.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the SDK's servers, whose answers read {"code":1,"msg":"...","data":{...}}. The
 * async calls run the request off the UI thread and call their listener on the main looper.
 */
public class HttpClient {
    private static final String NET_ERROR = "网络连接失败";
    /**
     * A cached pool reuses idle threads or starts new ones, so parallel requests don't wait on
     * each other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static RequestSyncResult<JSONObject> postSyncJson(Params params) {
        RequestSyncResult<JSONObject> result = new RequestSyncResult<JSONObject>();
        // Network errors, non-200 statuses and bodies that aren't a JSON object all become code -1
        // with the same message.
        try {
            JSONObject json = new JSONObject(post(params));
            // optInt gives 0 when code is missing or not a number, and isSuccess accepts only 1,
            // so such an answer fails and carries its msg.
            result.code = json.optInt("code");
            result.msg = json.optString("msg");
            result.data = json.optJSONObject("data");
        } catch (Exception e) {
            result.code = -1;
            result.msg = NET_ERROR;
        }
        return result;
    }

    public static void postGetJson(final Params params, final IRequestListener<JSONObject> listener) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final RequestSyncResult<JSONObject> result = postSyncJson(params);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            // A successful answer with no data object reaches the listener as an
                            // empty JSONObject, never null.
                            listener.success(result.data != null ? result.data : new JSONObject());
                        } else {
                            listener.failed(result.code, result.msg);
                        }
                    }
                });
            }
        });
    }

    public static void postGetMap(Params params, final IRequestListener<Map<String, String>> listener) {
        postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                // Each top-level value becomes text through optString, so {"tk":"a","n":5} gives
                // tk → "a" and n → "5"; a nested object becomes its JSON text.
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, data.optString(key));
                }
                listener.success(map);
            }

            @Override
            public void failed(int code, String msg) {
                listener.failed(code, msg);
            }
        });
    }

    public static void postGetString(final Params params, final IRequestListener<String> listener) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // body stays null on any IOException, including a non-200 status, and the
                // main-thread step reports that null as code -1.
                String body = null;
                try {
                    body = post(params);
                } catch (IOException e) {
                    // reported below
                }
                final String answer = body;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            listener.success(answer);
                        } else {
                            listener.failed(-1, NET_ERROR);
                        }
                    }
                });
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // The handler is bound to the main looper, so listener code may touch views.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String post(Params params) throws IOException {
        return post(params.url, params.values, params.timeOut);
    }

    /** A form POST: the body of an HTTP 200 answer; anything else is an IOException. */
    public static String post(String url, Map<String, String> values, int timeOut) throws IOException {
        StringBuilder form = new StringBuilder();
        // Joins key=value pairs with '&' in the map's iteration order, both sides URL-encoded as
        // UTF-8; a null value becomes empty, so a → "x y" and b → null give a=x+y&b=.
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // One timeout in milliseconds bounds both the connect and each read; Params defaults
            // it to 10000.
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written and the stream closed before getResponseCode, which waits for
            // the server's answer.
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Every status other than 200 throws, other 2xx codes included, with the code in the
            // message, e.g. "HTTP 500".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads 4096-byte chunks until end of stream; the whole body is held in memory, then
            // decoded as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, after success or any exception.
            conn.disconnect();
        }
    }
}
