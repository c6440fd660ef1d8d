/*
 * Shared loading steps for the init and account-switch tasks. Subclasses call the protected steps
 * from their background method in their own order. The steps read the stored users, manifest
 * metadata and the SourceInfo asset, then the MAC address and device number, into SdkSession, and
 * unpack the HTML bundle. The HTML copy records a state that the post-execute hook turns into a
 * low-storage toast.
 */
package com.elsavia.moduel.init;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elsavia.api.CWException;
import com.elsavia.base.AbstractAsyncTask;
import com.elsavia.local.HtmlHandle;
import com.elsavia.local.SdkSession;
import com.elsavia.local.UserDBHelper;
import com.elsavia.moduel.login.LoginUserInfo;
import com.elsavia.ui.widget.CWToast;
import com.elsavia.utils.DeviceUtil;
import com.elsavia.utils.FileUtil;
import com.elsavia.utils.LogUtil;
import com.elsavia.utils.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

public abstract class LocalDataLoader extends AbstractAsyncTask<Object> {
    private static final String TAG = LocalDataLoader.class.getSimpleName();

    private static final String CH_APP_ID = "CW_AppID";
    private static final String CH_APP_KEY = "CW_AppKey";
    public static final String SOURCE_INFO_FILE_NAME = "CWSDK/SourceInfo.xml";
    private Activity activity;
    /**
     * Stays 0 unless copyHtmlZip runs a copy; a value of 1 triggers the storage warning.
     */
    private int htmlHandleState;

    public LocalDataLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        // 页面存活且ui线程判断磁盘是否已满，已满进行提示
        if (activity.isFinishing()) {

        } else {
            if (htmlHandleState == 1) {
                CWToast.show(getContext(),
                        "当前存储空间不足,可能引起运行不正常");
            }
        }
    }

    protected Context getContext() {
        return activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    /*-
     * 本地数据处理
     */
    protected void getUserList() {
        List<LoginUserInfo> listUsers = UserDBHelper.getUserList(getContext());
        SdkSession.getInstance().saveUserList(listUsers);
    }

    /**
     * 读取metaData 和sourceInfo.xml
     */
    protected void loadDataFromResource() {
        // Any failure here, including a CWException from either reader, is only logged; a throw in
        // readMetaData also skips readXml.
        final String pkgName = getContext().getPackageName();
        try {
            readMetaData(getContext(), pkgName);
            readXml(getContext());
        } catch (Exception e) {
            LogUtil.errorLog(TAG,
                    "loadDataFromResource:" + e.getMessage() + ","
                            + e.toString());
        }
    }

    protected void saveMac() {
        String mac = getMac();
        // An empty result leaves whatever MAC the session already holds.
        if (!TextUtils.isEmpty(mac)) {
            SdkSession.getInstance().setMac(mac);
        }
    }

    /**
     * Tries four sources in turn (Wi-Fi service, wlan interface, wlan file, eth file) and returns
     * the first non-empty one, or null when all are empty.
     */
    private String getMac() {
        String mac = DeviceUtil.getWifiMac(activity);
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceUtil.getWlanInterfaceMac();
            if (TextUtils.isEmpty(mac)) {
                mac = DeviceUtil.getWlanFileMac();
                if (TextUtils.isEmpty(mac)) {
                    mac = DeviceUtil.getEthFileMac();
                    if (!TextUtils.isEmpty(mac)) {
                    } else {
                        mac = null;
                    }
                }
            }
        }
        return mac;
    }

    /**
     * 获取deviceNo,先从本地文件读取,没有则生成并激活
     */
    protected void getDeviceNo() {
        int appId = SdkSession.getInstance().getAppId();
        // The device file is keyed by the app id from readMetaData, so this step needs that to
        // have run first.
        String deviceNo = FileUtil.readDeviceFile(getContext(), appId);
        if (TextUtils.isEmpty(deviceNo)) {
            deviceNo = DeviceUtil.getDeviceNo(getContext());
            // A newly generated number is set on the session even if activation fails; only the
            // file write depends on success.
            saveDeviceNo(deviceNo, appId);
        }
        SdkSession.getInstance().setDeviceNo(deviceNo);

        LogUtil.debugLog(TAG, "deviceNo:" + deviceNo);

    }

    protected void copyHtmlZip() {
        HtmlHandle handle = new HtmlHandle(getContext());
        if (handle.needCopyHtmlZip()) {
            LogUtil.debugLog(TAG, "needCopyHtmlZip");
            htmlHandleState = handle.copyAssetHtml();
        } else {
            LogUtil.debugLog(TAG, "no needCopyHtmlZip");
        }
    }

    /**
     * Activation runs before the file write, so only numbers the server accepted are stored, and a
     * failed activation means a new number is generated next time.
     */
    private void saveDeviceNo(String deviceNo, int appId) {
        boolean success = InitRequestApi.active(deviceNo);
        if (success) {
            FileUtil.saveDeviceFile(getContext(), deviceNo, appId);
        }
    }

    private void readMetaData(Context context, String pkgName)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                pkgName, PackageManager.GET_META_DATA);
        // A missing CW_AppID becomes the string "null" and throws NumberFormatException; the
        // caller catches and logs it.
        int gameId = Integer.valueOf(String.valueOf(info.metaData
                .get(CH_APP_ID)));
        // A missing key gives null, which the empty check catches.
        String appKey = Objects.toString(info.metaData.get(CH_APP_KEY), null);
        // A 0 id or an empty key is treated as not configured.
        if (gameId == 0 || TextUtils.isEmpty(appKey)) {
            throw new CWException(
                    "Should configure AndroidManifest meteData <CH_AppID> and <CH_AppKey>");
        }
        SdkSession.getInstance().setAppKey(appKey);
        SdkSession.getInstance().setAppId(gameId);
        LogUtil.debugLog(TAG, "read MeteData,CW_AppID:" + gameId
                + ",CW_AppKey:" + appKey);
    }

    private void readXml(Context context) {
        InputStream in = null;

        try {
            in = context.getAssets().open(SOURCE_INFO_FILE_NAME);
            SourceInfo entry = XmlUtil.parseSourceInfo(in);
            // A null parse result is still stored, so it replaces any earlier entry; only the log
            // is skipped.
            SdkSession.getInstance().setSourceInfoEntry(entry);
            if (entry != null) {
                LogUtil.debugLog(TAG, "read SourceInfo.xml,UserId:"
                        + entry.userId + ", SourceId:" + entry.sourceId
                        + ", Version:" + entry.version);
            }
        } catch (IOException e) {
            // Unchecked, but loadDataFromResource catches it, so a missing asset is only logged.
            throw new CWException(
                    "Should put resource file(CWSDK/SourceInfo.xml) in asset directory"
                            + ", and check the content!!!");
        } finally {
            if (in != null) {
                try {
                    // Close errors are ignored so that they cannot hide the result of the read.
                    in.close();
                } catch (IOException e) {

                }
            }
        }
    }
}
