package com.lanvadex.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.elsavia.moduel.floatview.FloatMgr;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;

import java.util.HashMap;

/** Entry point of the channel layer; every call goes to the ElsaVia adapter and is dropped before init. */
public class ZSwanCore {
    private static ZSwanCore instance;
    private ZsPlatform platform;
    private Activity activity;

    public static synchronized ZSwanCore getInstance() {
        if (instance == null) {
            instance = new ZSwanCore();
        }
        return instance;
    }

    public void init(Activity activity, String appKey, TgPlatFormListener listener) {
        this.activity = activity;
        platform = new ElsaVia(activity, new InitBeanmayi(appKey), listener);
    }

    public void login(Activity activity) {
        if (platform != null) platform.login(activity);
    }

    public void changeAccount(Activity activity) {
        if (platform != null) platform.changeAccount1(activity);
    }

    public void pay(Activity activity, HashMap<String, String> payInfo) {
        if (platform != null) platform.pay(activity, payInfo);
    }

    public void zhuxiao(Activity activity) {
        if (platform != null) platform.zhuxiao(activity);
    }

    public void exitGame(Activity activity) {
        if (platform != null) platform.exitGame(activity);
    }

    public void sendInfoAboutGame(String type, HashMap<String, String> params) {
        if (platform != null) platform.sendInfoAboutGame(type, params);
    }

    /** Shows the float icon on the init activity. */
    public void showFolatcent() {
        if (platform != null) FloatMgr.show(activity);
    }

    public void onStart() {
        if (platform != null) platform.onStart();
    }

    public void onRestart() {
        if (platform != null) platform.onRestart();
    }

    public void onResume() {
        if (platform != null) platform.onResume();
    }

    public void onPause() {
        if (platform != null) platform.onPause();
    }

    public void onStop() {
        if (platform != null) platform.onStop();
    }

    public void onDestroy() {
        if (platform != null) platform.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) platform.onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (platform != null) platform.onWindowFocusChanged(hasFocus);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (platform != null) platform.onConfigurationChanged(newConfig);
    }
}
