/*
 * Entry point for the game: init builds the ElsaVia adapter once, and every later call, lifecycle
 * events included, is passed to it unchanged. Calls before init find no adapter and throw a
 * NullPointerException. The activity given to init is kept, and the float icon is shown on it.
 */
package com.lanvadex.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.elsavia.moduel.floatview.FloatMgr;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;

import java.util.HashMap;

/** Entry point of the channel layer; every call goes to the ElsaVia adapter. */
public class ZSwanCore {
    /**
     * Created on first use; getInstance is synchronized so two threads can't make two instances.
     */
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
        // A second init replaces the adapter and the kept activity.
        platform = new ElsaVia(activity, new InitBeanmayi(appKey), listener);
    }

    public void login(Activity activity) {
        platform.login(activity);
    }

    public void changeAccount(Activity activity) {
        // Calls the adapter's changeAccount1.
        platform.changeAccount1(activity);
    }

    public void pay(Activity activity, HashMap<String, String> payInfo) {
        platform.pay(activity, payInfo);
    }

    public void zhuxiao(Activity activity) {
        platform.zhuxiao(activity);
    }

    public void exitGame(Activity activity) {
        platform.exitGame(activity);
    }

    public void sendInfoAboutGame(String type, HashMap<String, String> params) {
        platform.sendInfoAboutGame(type, params);
    }

    /** Shows the float icon on the init activity. */
    public void showFolatcent() {
        // Uses the activity from init, not the caller's current one.
        FloatMgr.show(activity);
    }

    public void onStart() {
        platform.onStart();
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onStop() {
        platform.onStop();
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        platform.onWindowFocusChanged(hasFocus);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        platform.onConfigurationChanged(newConfig);
    }
}
