/*
 * Base of a channel adapter. Calls to the own server go through RequestManager, and each answer is
 * decoded by the Answer class into a data object or null. Login stores the token statically in
 * LoginInfomayi, and logout later sends and clears it. Subclasses supply the channel's init, login
 * and payment steps, and every outcome goes to the TgPlatFormListener as 1 or 2. Lifecycle hooks
 * are empty except the float view handling.
 */
package com.lanvadex.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elsavia.moduel.floatview.FloatMgr;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestManager;
import com.lanvadex.msdk.http.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel adapter: the own login server's login, order, logout and role report, and
 * the lifecycle calls. Results go to the listener with 1 for success and 2 for failure.
 */
public abstract class ZsPlatform {
    /**
     * Cast to Activity in onConfigurationChanged, so it must be an Activity.
     */
    protected Context context;
    protected InitBeanmayi init;
    protected RequestManager requestManager;
    protected boolean upingData25g;
    private TgPlatFormListener platListener;
    /**
     * Created lazily by loginInfo and reused for every login.
     */
    private LoginInfomayi info;

    /** Success hands over the answer's data ({} when absent); code != 1, error and timeout give null. */
    private abstract static class Answer implements RequestCallBack {
        abstract void done(JSONObject data);

        @Override
        public void onRequestSuccess(String content) {
            JSONObject d = null;
            try {
                JSONObject json = new JSONObject(content);
                // A missing code counts as 0, so only an explicit 1 is a success.
                if (json.optInt("code") == 1) {
                    d = json.optJSONObject("data");
                    d = d == null ? new JSONObject() : d;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            done(d);
        }

        @Override
        public void onRequestError(String errorMsg) {
            done(null);
        }

        @Override
        public void onRequestTimeout(String msg) {
            done(null);
        }
    }

    public ZsPlatform(Context context, InitBeanmayi init, TgPlatFormListener listener) {
        this.context = context;
        this.init = init;
        this.platListener = listener;
        // Created before initPaltform, so the subclass can already send requests from its init.
        requestManager = new RequestManager();
        // Runs inside this constructor, before the subclass constructor body, so subclass fields
        // are not yet assigned when it is called.
        initPaltform(listener, true);
    }

    protected abstract void initPaltform(TgPlatFormListener initListener, boolean initType);

    protected abstract void loginPaltform(RequestParams loginParams, LoginInfomayi loginInfo, int loginType);

    protected abstract void payPaltform(RequestParams params, Context context, HashMap<String, String> payInfo, JSONObject initData);

    protected abstract void polling_judge();

    protected abstract void overTimePlatfromDeal();

    protected abstract void game_more_realname_login(Bundle backLoginMsg, int loginType);

    protected abstract void game_more_realname();

    public abstract void tgpla_qq_members(HashMap<String, String> parameters, TgQQvipListener tgQQvipListener);

    public void login(Activity activity) {
        // The base always uses login type 1, so the result goes to LoginCallback.
        loginPaltform(new RequestParams(), loginInfo(), 1);
    }

    public LoginInfomayi loginInfo() {
        if (info == null) {
            info = new LoginInfomayi();
        }
        return info;
    }

    /** Reads the own server's login answer; type 1 reports to LoginCallback, 2 to ChangeAccountCallback. */
    protected void loginGetCallBack(String content, final int loginType) {
        // Parsing is shared with the request answers by calling onRequestSuccess directly on the
        // already fetched content.
        new Answer() {
            @Override
            void done(JSONObject d) {
                Bundle b = new Bundle();
                int code = 2;
                // Both token and uid must be present; a missing "un" gives an empty user name.
                if (d != null && d.has("token") && d.has("uid")) {
                    // Static, so the token outlives this adapter and is what zhuxiao later sends.
                    LoginInfomayi.zhognshangToken = d.optString("token");
                    loginInfo().userId = d.optString("uid");
                    loginInfo().userName = d.optString("un");
                    b.putString("uid", loginInfo().userId);
                    b.putString("token", LoginInfomayi.zhognshangToken);
                    code = 1;
                    // Sent only after a successful login; its answer is ignored.
                    requestManager.statisticsOnline(true, context, init, new Answer() {
                        @Override
                        void done(JSONObject data) {
                        }
                    });
                }
                // Any type other than 1 reports a change of account.
                if (loginType == 1) {
                    platListener.LoginCallback(code, b);
                } else {
                    platListener.ChangeAccountCallback(code, b);
                }
            }
        }.onRequestSuccess(content);
    }

    public void changeAccount1(Context context) {
        // Only removes the float view; no listener is called here.
        FloatMgr.destroy(true);
    }

    /** Asks the own server for an order and hands its data (with "order") to payPaltform. */
    public void pay(final Activity activity, final HashMap<String, String> payInfo) {
        requestManager.createOrder(payInfo, init, new Answer() {
            @Override
            void done(JSONObject d) {
                if (d == null) {
                    // A failed order request reports failure at once, and payPaltform is not
                    // called.
                    platListener.payCallback(2, new Bundle());
                } else {
                    // The answer's data is handed over as is, so the subclass reads the order from
                    // it.
                    payPaltform(new RequestParams(), activity, payInfo, d);
                }
            }
        });
    }

    public void zhuxiao(Activity activity) {
        // Sends the token stored at login; an empty token is sent as it is.
        requestManager.logout(LoginInfomayi.zhognshangToken, new Answer() {
            @Override
            void done(JSONObject d) {
                if (d != null) {
                    LoginInfomayi.zhognshangToken = "";
                    // The token and the float view are cleared only when the server confirms the
                    // logout.
                    FloatMgr.destroy(true);
                }
                platListener.LoginOutCallback(d != null ? 1 : 2, new Bundle());
            }
        }, false);
    }

    /** Reports the role data to the own server; the answer is only logged. */
    public void sendInfoAboutGame(final String type, HashMap<String, String> params) {
        requestManager.sendRoleInfo(type, params, init, new Answer() {
            @Override
            void done(JSONObject d) {
                // A failed report is only printed; nothing is retried.
                System.out.println("zs/role " + type + (d != null ? " ok: " + d : " failed"));
            }
        });
    }

    public void exitGame(Context context) {
        // Reports success at once without asking the server.
        platListener.ExitCallback(1, new Bundle());
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Removes the float view when the activity goes away.
        FloatMgr.destroy(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Throws a ClassCastException unless the constructor got an Activity.
        FloatMgr.orientationChanged((Activity) context);
    }
}
