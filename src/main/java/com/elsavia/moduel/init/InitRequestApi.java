/*
 * Builds and sends the two blocking startup requests: the SDK init call and the device activation
 * call. Each fills a Params with network type, carrier and local id, waits for a JSON result and
 * returns only whether it succeeded. The caller must not be on a thread that must not block.
 */
package com.elsavia.moduel.init;

import android.content.Context;
import android.os.Build;

import com.elsavia.http.HttpClient;
import com.elsavia.http.Params;
import com.elsavia.http.RequestSyncResult;
import com.elsavia.local.SdkSession;
import com.elsavia.utils.DeviceUtil;
import com.elsavia.utils.JsonUtil;
import com.elsavia.utils.NetworkUtils;

import org.json.JSONObject;

public class InitRequestApi {

    /**
     * 接口,在初始化时使用.
     */
    public static boolean initSdk(boolean hasAccount) {
        Context context = SdkSession.getInstance().getAppContext();
        Params params = new Params();

        // Caps the init request at 6000 ms, so a slow server delays startup by at most that long
        // per attempt.
        params.setTimeOut(6000);
        params.setPassportUrl("sdk/init");
        params.setSourceInfo(true, true);
        params.setLocalId();
        params.setKV("nw", NetworkUtils.getNetworkType(context));
        params.setKV("no", DeviceUtil.getOperators(context));
        // Example: hasAccount true sends ra="0", false sends ra="1".
        params.setKV("ra", hasAccount ? "0" : "1"); //有账号游客登陆的时候记录游客已经被注册

        RequestSyncResult<JSONObject> result = HttpClient.postSyncJson(params);

        boolean success = result.isSuccess();
        if (success) {
            JSONObject data = result.data;
            // A success with no data body still returns true but leaves the auto user name
            // unchanged.
            if (data != null) {
                final String autoUserName = JsonUtil.getReturnUser(data);
                SdkSession.getInstance().setAutoUserName(autoUserName);
            }
        }
        return success;
    }

    /**
     * Returns false on any failure; LocalDataLoader then does not persist the device number, so
     * activation is retried on the next load.
     */
    public static boolean active(String deviceNo) {
        Context context = SdkSession.getInstance().getAppContext();
        Params params = new Params();
        params.setPassportUrl("stat/deviceActive");
        params.setLocalId();
        params.setLongLatitude();
        params.setSourceInfo(true, false);
        params.setKV("nw", NetworkUtils.getNetworkType(context));
        params.setKV("no", DeviceUtil.getOperators(context));
        params.setKV("dn", deviceNo);
        params.setKV("mt", Build.MODEL);// model 手机型号
        // Sends the Android API level as a number, not as a release name.
        params.setKV("sysv", Build.VERSION.SDK_INT);// Android Api Level
        params.setKV("mac", SdkSession.getInstance().getMac());

        RequestSyncResult<JSONObject> jsonResult = HttpClient
                .postSyncJson(params);

        return jsonResult.isSuccess();
    }
}
