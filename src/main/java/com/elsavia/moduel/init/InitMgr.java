/*
 * Runs first-time SDK setup as a background task over a fresh session. init wipes and rebuilds the
 * session, then executes the loader. Its background step runs the shared local-data steps from
 * LocalDataLoader after the tracking setup, in a fixed order, and then posts sdk/init. The
 * post-execute hook lets the base class warn about storage and then runs the caller's callback.
 */
package com.elsavia.moduel.init;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elsavia.api.CWException;
import com.elsavia.local.SdkSession;
import com.elsavia.moduel.phone.MsgCountDown;
import com.elsavia.utils.ManualTimer;
import com.reyun.tracking.sdk.Tracking;

import java.util.Objects;

/**
 * A new instance is built for each init call, so the callback and the storage state of the base
 * class do not carry over between runs.
 */
public class InitMgr extends LocalDataLoader {
    private Runnable callback;

    public static void init(Activity activity, int orientation, Runnable callback) {
        // The session is cleared before init, so data left from an earlier run cannot mix with the
        // new load.
        SdkSession.clear();
        SdkSession.init(activity, orientation);
        InitMgr mgr = new InitMgr(activity);
        mgr.setInitCallBack(callback);
        mgr.execute();
    }

    private InitMgr(Activity activity) {
        super(activity);
    }

    @Override
    public void onPreExecute() {
        // Resets the message countdown before any loading starts.
        MsgCountDown.reset();
    }

    @Override
    public Object doInBackground() {
        // Init lasts at least 2000 ms.
        ManualTimer timer = new ManualTimer(2000);
        timer.start();
        load();
        timer.end();
        return null;
    }

    @SuppressWarnings("deprecation")
    private void reyunInit() {
        // A CWException is unchecked and is not caught in load(), so a missing CW_RY_AppID stops
        // every later step of the load.
        final String pkgName = getActivity().getPackageName();
        try {
            ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // A missing key gives null, which the check below catches; a null metaData throws instead.
            String appId = Objects.toString(info.metaData.get("CW_RY_AppID"), null);
            if (TextUtils.isEmpty(appId)) {
                throw new CWException("Should configure AndroidManifest meteData <CW_RY_AppID>");
            } else {
                Tracking.initWithKeyAndChannelId(getContext().getApplicationContext(), appId, "_default_");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Order matters: loadDataFromResource stores the app id that getDeviceNo reads for its file
     * key and activation, so the two cannot be swapped.
     */
    private void load() {
        reyunInit();
        getUserList();
        loadDataFromResource();
        saveMac();
        getDeviceNo();
        copyHtmlZip();
        postInitSdkParams();
    }

    private void postInitSdkParams() {
        // The boolean result of the init request is ignored; the only effect kept is the auto user
        // name stored on success.
        InitRequestApi.initSdk(SdkSession.getInstance().hasAccount());
    }

    private void setInitCallBack(Runnable callback) {
        this.callback = callback;
    }

}
