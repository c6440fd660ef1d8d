/*
 * Sends the password-recovery requests of the H5 pages to passport endpoints, with the user name
 * under key "un" in each. sendEmail reports its outcome itself with toasts. The other three pass
 * their outcome to an optional listener, and a null listener is allowed.
 */
package com.elsavia.moduel.h5;

import com.elsavia.http.HttpClient;
import com.elsavia.http.IRequestListener;
import com.elsavia.http.Params;
import com.elsavia.local.SdkSession;
import com.elsavia.ui.widget.CWToast;

import org.json.JSONObject;

public class H5RequestApi {

    /**
     * The result goes only to a toast, so callers get no success signal; a failure toast appends
     * the server message.
     */
    public static void sendEmail(String un, String email) {
        Params params = new Params();
        params.setPassportUrl("passwd/mbEmailCode");
        params.setKV("un", un);
        params.setKV("e", email);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                CWToast
                        .show(SdkSession.getInstance().getAppContext(),
                                "邮件发送成功");
            }

            @Override
            public void failed(int errorCode, String msg) {
                CWToast.show(SdkSession.getInstance().getAppContext(),
                        "邮件发送失败:" + msg);
            }
        });

    }

    /**
     * Sends the question answer as "qa" and the new password as "pw"; on success the JSON reply is
     * dropped and the listener gets null.
     */
    public static void verifyQuestion(String un, final String qa,
                                      final String pw, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("passwd/verifyQuestion");
        params.setKV("qa", qa);
        params.setKV("pw", pw);
        params.setKV("un", un);
        HttpClient.postGetJson(params,
                new IRequestListener<JSONObject>() {
                    @Override
                    public void success(JSONObject data) {
                        if (listener != null) {
                            listener.success(null);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String msg) {
                        if (listener != null) {
                            listener.failed(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Uses the string variant of the client, so the raw response body goes to the listener
     * unparsed.
     */
    public static void post(String un, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("passwd/gateWay");
        params.setKV("un", un);
        HttpClient.postGetString(params, new IRequestListener<String>() {
            @Override
            public void success(String data) {
                if (listener != null) {
                    listener.success(data);
                }
            }

            @Override
            public void failed(int errorCode, String msg) {
                if (listener != null) {
                    listener.failed(errorCode, msg);
                }
            }
        });
    }

    /**
     * Sends the mailed code as "ac" together with the new password "pw"; as with verifyQuestion, a
     * successful reply reaches the listener as null.
     */
    public static void verify(String un, String ac, String pw, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("passwd/mbVerifyMcode");
        params.setKV("un", un);
        params.setKV("ac", ac);
        params.setKV("pw", pw);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                if (listener != null) {
                    listener.success(null);
                }
            }

            @Override
            public void failed(int errorCode, String msg) {
                if (listener != null) {
                    listener.failed(errorCode, msg);
                }
            }
        });

    }
}
