/*
 * Sends form POSTs for login, logout, online state, orders and role info to paths under BASE, each
 * on a new background thread, and reports the outcome on the main looper. Every public method
 * builds its fields with form() and hands them to post(). post() calls HttpClient.post with the
 * 8000 TIMEOUT and then calls exactly one callback: onRequestSuccess when a non-null body came
 * back, onRequestTimeout on SocketTimeoutException, and otherwise onRequestError. Several calls
 * read the static LoginInfomayi.zhognshangToken at the moment they are made, so it must already be
 * set.
 */
package com.lanvadex.msdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elsavia.http.HttpClient;
import com.elsavia.http.Params;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the own login server (paths zs/...): form POST, the raw body of an HTTP 200 goes to
 * onRequestSuccess. Each call runs on a background thread and answers on the main looper.
 */
public class RequestManager {
    private static final String BASE = "https://zs-sdk.game-sdk.example/";
    private static final int TIMEOUT = 8000;

    public void loginPlatformRequst(RequestParams params, String userId, String token, String userName, LoginInfomayi loginInfo, RequestCallBack cb, InitBeanmayi init, boolean realName) {
        // rn is "1" when realName is true and "0" otherwise. Entries of params are added after the
        // named pairs, so a key such as "token" in params replaces the value passed here. params
        // and init must be non-null, because getParams() and appKey are read without a check.
        post("zs/login", form(params.getParams(), "uid", userId, "token", token, "un", userName, "appkey", init.appKey, "rn", realName ? "1" : "0"), cb);
    }

    /** loading: whether to show a loading dialog; the channel layer shows none. */
    public void logout(String token, RequestCallBack cb, boolean loading) {
        post("zs/logout", form(null, "token", token), cb);
    }

    public void statisticsOnline(boolean online, Context context, InitBeanmayi init, RequestCallBack cb) {
        // The state field is "1" for online and "0" for offline, and the token is the current
        // static value, which may be empty after a logout.
        post("zs/online", form(null, "token", LoginInfomayi.zhognshangToken, "state", online ? "1" : "0", "appkey", init.appKey), cb);
    }

    public void createOrder(HashMap<String, String> payInfo, InitBeanmayi init, RequestCallBack cb) {
        // payInfo is put after token, so a "token" key inside payInfo overrides the session token
        // that is sent.
        post("zs/order", form(payInfo, "token", LoginInfomayi.zhognshangToken), cb);
    }

    public void sendRoleInfo(String type, HashMap<String, String> info, InitBeanmayi init, RequestCallBack cb) {
        // The same ordering applies here: a "type" or "token" key inside info replaces the
        // argument or the session token.
        post("zs/role", form(info, "token", LoginInfomayi.zhognshangToken, "type", type), cb);
    }

    /**
     * kv is read as key, value, key, value. An odd count throws ArrayIndexOutOfBoundsException at
     * kv[i + 1]. Entries from more go in last and win on a clash, so form({token=x}, "token", "t")
     * yields token=x. The LinkedHashMap keeps the named keys in the order they were given.
     */
    private static Map<String, String> form(Map<String, String> more, String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        if (more != null) {
            m.putAll(more);
        }
        return m;
    }

    /**
     * cb must be non-null, because it is called on the main thread without a check.
     */
    private void post(final String path, final Map<String, String> kv, final RequestCallBack cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                boolean timeout = false;
                try {
                    body = HttpClient.post(Params.serverBase(BASE) + path, kv, TIMEOUT);
                } catch (SocketTimeoutException e) {
                    timeout = true;
                    error = String.valueOf(e);
                } catch (IOException e) {
                    error = String.valueOf(e);
                }
                // body, error and timeout are reassigned inside try/catch, so they are copied to
                // final locals that the inner Runnable can capture.
                final String content = body;
                final String msg = error;
                final boolean timedOut = timeout;
                // A new Handler bound to the main looper runs the callback on the UI thread,
                // whichever thread did the request.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If HttpClient.post returns null without throwing, this falls through to
                        // onRequestError with a null message.
                        if (content != null) {
                            cb.onRequestSuccess(content);
                        } else if (timedOut) {
                            cb.onRequestTimeout(msg);
                        } else {
                            cb.onRequestError(msg);
                        }
                    }
                });
            }
        }).start();
    }
}
