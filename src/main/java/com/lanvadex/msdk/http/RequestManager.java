package com.lanvadex.msdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elsavia.http.Params;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the own login server (paths zs/...): form POST, the raw body of an HTTP 200 goes to
 * onRequestSuccess. Async calls run on a background thread and answer on the main looper.
 */
public class RequestManager {
    private static final String BASE = "https://zs-sdk.game-sdk.example/";
    private static final int TIMEOUT = 8000;

    public void loginPlatformRequst(RequestParams params, String userId, String token, String userName, LoginInfomayi loginInfo, RequestCallBack cb, InitBeanmayi init, boolean realName) {
        post("zs/login", form(params.getParams(), "uid", userId, "token", token, "un", userName, "appkey", init.appKey, "rn", realName ? "1" : "0"), cb, false);
    }

    public void logout(String token, RequestCallBack cb, boolean sync) {
        post("zs/logout", form(null, "token", token), cb, sync);
    }

    public void statisticsOnline(boolean online, Context context, InitBeanmayi init, RequestCallBack cb) {
        post("zs/online", form(null, "token", LoginInfomayi.zhognshangToken, "state", online ? "1" : "0", "appkey", init.appKey), cb, false);
    }

    public void createOrder(HashMap<String, String> payInfo, InitBeanmayi init, RequestCallBack cb) {
        post("zs/order", form(payInfo, "token", LoginInfomayi.zhognshangToken), cb, false);
    }

    public void sendRoleInfo(String type, HashMap<String, String> info, InitBeanmayi init, RequestCallBack cb) {
        post("zs/role", form(info, "token", LoginInfomayi.zhognshangToken, "type", type), cb, false);
    }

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

    /** sync: run and answer on the calling thread. */
    private void post(final String path, final Map<String, String> kv, final RequestCallBack cb, final boolean sync) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int kind = 2; // 0 success, 1 timeout, 2 error
                String text;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : kv.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(Params.serverBase(BASE) + path).openConnection();
                    c.setConnectTimeout(TIMEOUT);
                    c.setReadTimeout(TIMEOUT);
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = c.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    int status = c.getResponseCode();
                    if (status == 200) {
                        InputStream in = c.getInputStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) != -1; ) {
                            buf.write(b, 0, n);
                        }
                        in.close();
                        text = buf.toString("UTF-8");
                        kind = 0;
                    } else {
                        text = "HTTP " + status;
                    }
                } catch (SocketTimeoutException e) {
                    kind = 1;
                    text = String.valueOf(e);
                } catch (IOException e) {
                    text = String.valueOf(e);
                }
                final int k = kind;
                final String t = text;
                Runnable answer = new Runnable() {
                    @Override
                    public void run() {
                        if (k == 0) {
                            cb.onRequestSuccess(t);
                        } else if (k == 1) {
                            cb.onRequestTimeout(t);
                        } else {
                            cb.onRequestError(t);
                        }
                    }
                };
                if (sync) {
                    answer.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(answer);
                }
            }
        };
        if (sync) {
            task.run();
        } else {
            new Thread(task).start();
        }
    }
}
