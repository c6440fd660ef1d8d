/*
 * Adapts the ElsaVia CWSdk to the ZsPlatform base class. initPaltform reads settings from an
 * asset, starts CWSdk and stores the listener that every later callback uses, so it must run
 * before login, pay or exit. A CWSdk login passes userId and token to loginToMy, which has the own
 * server verify them and hands the reply to the base class's loginGetCallBack. Payment, role-level
 * and enter-game reports, activity results and the back action are forwarded to CWSdk. Logout
 * revokes the stored token, ends online statistics and reports exit.
 */
package com.lanvadex.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elsavia.api.CWSdk;
import com.elsavia.api.EnterGameCallBack;
import com.elsavia.api.ExitCallBack;
import com.elsavia.api.LoginCallBack;
import com.elsavia.api.PayCallBack;
import com.elsavia.api.SwitchAccountCallBack;
import com.elsavia.api.UpdateRoleCallBack;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.lanvadex.msdk.http.RequestParams;
import com.ss.android.common.applog.TeaAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform adapter that maps the ElsaVia SDK's init, login, pay, role and exit calls onto
 * TgPlatFormListener callbacks, using status 1 for success and 2 for failure.
 */
public class ElsaVia extends ZsPlatform {
    /**
     * Set only in initPaltform and used by every CWSdk and request callback below, so it is null
     * until init has run.
     */
    private TgPlatFormListener tgPlatFormListener;
    /**
     * Returned to the listener as the "isexit" Bundle entry once CWSdk init finishes.
     */
    private boolean initType;
    /**
     * Read from the asset and sent as "pappid" with each own-server login request.
     */
    private String gameId;
    private int orientation;
    private RequestParams loginParams;
    private LoginInfomayi loginInfo;
    private int loginType;

    public ElsaVia(Context cxt, InitBeanmayi init, TgPlatFormListener initListener) {
        super(cxt, init, initListener);
    }

    @Override
    protected void initPaltform(TgPlatFormListener initListener, boolean initType) {
        tgPlatFormListener = initListener;
        this.initType = initType;
        Properties properties = new Properties();
        try {
            // Reads gameId and islandpro from the "ZSmultil" asset. If the asset cannot be opened,
            // gameId stays null and orientation stays 0, and CWSdk.init still runs with those values.
            InputStream in = context.getAssets().open("ZSmultil");
            properties.load(in);
            in.close();
            gameId = properties.getProperty("gameId", "");
            String landscape = properties.getProperty("islandpro");
            orientation = Integer.parseInt(landscape);
            // "islandpro" 0 maps to portrait (2), anything else to landscape (1)
            if (orientation == 0) {
                orientation = 2;
            } else {
                orientation = 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The Runnable reports status 1 to InitCallback. No failure status is sent from here, so
        // init is reported only when CWSdk calls back.
        CWSdk.init((Activity) context, orientation, new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isexit", initType);
                tgPlatFormListener.InitCallback(1, bundle);
            }
        });
    }

    @Override
    protected void loginPaltform(final RequestParams loginParams, final LoginInfomayi loginInfo, final int loginType) {
        this.loginParams = loginParams;
        this.loginInfo = loginInfo;
        this.loginType = loginType;
        CWSdk.login((Activity) context, new LoginCallBack() {

            @Override
            public void success(String userName, final String userId, final String token) {
                // Uses this call's own params, so a later login call does not replace them.
                loginToMy(loginParams, loginInfo, userId, token, userName, loginType);
            }

            @Override
            public void failed(String s) {
                // Type 1 is a first login. Any other value, such as the 2 passed by
                // changeAccount1, is an account switch, so its failure goes to
                // ChangeAccountCallback.
                if (loginType == 1) {
                    tgPlatFormListener.LoginCallback(2, new Bundle());
                } else {
                    tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
                }
            }

            // Closing the login screen finishes the Activity without any listener callback.
            @Override
            public void exit() {// 登录界面点击

                ((Activity) context).finish();
            }
        }, true);
    }

    /**
     * Exchanges the ElsaVia userId and token with the own login server. "pappid" is added to the
     * caller's params before the request goes out.
     */
    protected void loginToMy(RequestParams loginParams, final LoginInfomayi loginInfo, final String userId, String token, final String userName, final int loginType) {
        // gameId is null here if the asset could not be read during init.
        loginParams.put("pappid", gameId);
        requestManager.loginPlatformRequst(loginParams, userId, token, userName, loginInfo, new RequestCallBack() {
            @Override
            public void onRequestTimeout(String msg) {
                // A timeout is handled like an error: status 2 goes to the callback that matches
                // loginType.
                if (loginType == 1) {
                    tgPlatFormListener.LoginCallback(2, new Bundle());
                } else {
                    tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
                }
            }

            @Override
            public void onRequestSuccess(String content) {
                // The server reply and loginType go to the base class's loginGetCallBack. This
                // class reports only the failures itself.
                loginGetCallBack(content, loginType);
            }

            @Override
            public void onRequestError(String errorMsg) {
                if (loginType == 1) {
                    tgPlatFormListener.LoginCallback(2, new Bundle());
                } else {
                    tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
                }
            }
        }, init, false);
    }


    @Override
    protected void payPaltform(RequestParams params, Context context, HashMap<String, String> payInfo, JSONObject initData) {
        try {
            // If initData has no "order", getString throws and the catch below only logs it, so
            // the listener gets no payCallback.
            String order = initData.getString("order");
            // The game money is the whole part of "money", so a decimal value like "6.5" gives 6.
            CWSdk.onlinePay((Activity) context, order, Float.parseFloat(payInfo.get("money")), (int) Float.parseFloat(payInfo.get("money")), payInfo.get("goodName"), payInfo.get("gooddescribe"), new PayCallBack() {
                @Override
                public void success(String s) {
                    tgPlatFormListener.payCallback(1, new Bundle());
                }

                @Override
                public void failed(String s) {
                    tgPlatFormListener.payCallback(2, new Bundle());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void polling_judge() {
    }

    @Override
    protected void overTimePlatfromDeal() {
    }

    @Override
    public void sendInfoAboutGame(String requestType, HashMap<String, String> parameters) {
        super.sendInfoAboutGame(requestType, parameters);
        // loginServer and createRoleInfo only get the base-class handling and are not forwarded to
        // ElsaVia.
        if ("loginServer".equals(requestType) || "createRoleInfo".equals(requestType)) {
        } else if ("postRoleLevel".equals(requestType)) {
            // roleLevel must be an integer string, for example "35" gives 35. Both CWSdk results
            // are ignored.
            CWSdk.updateLevel(parameters.get("rolename"), Integer.parseInt(parameters.get("roleLevel")), new UpdateRoleCallBack() {
                @Override
                public void success() {
                }

                @Override
                public void failed(String errorMsg) {
                }
            });
        } else if ("enterGameView".equals(requestType)) {
            // Reports the chosen server and role to CWSdk. The level is parsed the same way as for
            // postRoleLevel.
            CWSdk.enterGame((Activity) context, parameters.get("serverId"), parameters.get("serverName"), parameters.get("roleid"), parameters.get("rolename"), Integer.parseInt(parameters.get("roleLevel")), new EnterGameCallBack() {
                @Override
                public void success() {
                }

                @Override
                public void exit() {
                }
            });

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on so CWSdk can pick out its own pay result. requestCode
        // is not filtered here and super is not called.
        CWSdk.handleCHPayStatus((Activity) context, data, requestCode, resultCode);
    }

    @Override
    public void exitGame(final Context context) {//游戏直接退出
        // The parameter context shadows the field. On exit, logout runs before that Activity is
        // finished, so ExitCallback reaches the listener first.
        CWSdk.handleBackAction((Activity) context, new ExitCallBack() {
            @Override
            public void exit() {
                logout(tgPlatFormListener);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // TeaAgent resume and pause are paired with the base class lifecycle calls.
        TeaAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        TeaAgent.onPause(context);
    }

    @Override
    public void changeAccount1(final Context context) {//切换账号
        super.changeAccount1(context);
        CWSdk.switchAccount((Activity) context, new SwitchAccountCallBack() {
            @Override
            public void finish() {
                // Cleared before the new login starts. loginPaltform with type 2 and fresh empty
                // params then sends the outcome to ChangeAccountCallback instead of LoginCallback.
                upingData25g = false;
                loginPaltform(new RequestParams(), loginInfo(), 2);
            }
        });

    }

    /**
     * Both requests are fire-and-forget: their results are ignored. The token is cleared and
     * status 1 is reported without waiting for them.
     */
    private void logout(TgPlatFormListener tgPlatFormListener) {

        // The current token is passed as the argument here, before this method clears it at the
        // end.
        requestManager.logout(LoginInfomayi.zhognshangToken, new RequestCallBack() {
            @Override
            public void onRequestTimeout(String msg) {

            }

            @Override
            public void onRequestSuccess(String content) {
                System.out.println("注销Token成功");

            }

            @Override
            public void onRequestError(String errorMsg) {

            }
        }, false);
        requestManager.statisticsOnline(false, context, init, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String content) {//注销在线统计
            }

            @Override
            public void onRequestError(String errorMsg) {
            }

            @Override
            public void onRequestTimeout(String msg) {
            }
        });
        LoginInfomayi.zhognshangToken = "";
        tgPlatFormListener.ExitCallback(1, new Bundle());
    }

    //用于更多渠道实名制信息回调
    @Override
    protected void game_more_realname_login(Bundle backLoginMsg, int loginType) {
        // Real-name results from other channels are not handled by this platform.
        return;
    }

    @Override
    protected void game_more_realname() {
        return;
    }

    /**
     * tgQQvipListener is never called here.
     */
    @Override
    public void tgpla_qq_members(HashMap<String, String> parameters, TgQQvipListener tgQQvipListener) {

    }
}
