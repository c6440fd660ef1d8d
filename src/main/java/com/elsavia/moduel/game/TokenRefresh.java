/*
 * Gates refreshes of the login token so that at most one goes out per 10-second window, and skips
 * them when there is no network. The blocking path returns the server result. The listener path
 * reports skips through the listener. Both paths share the static timestamp and the class lock, so
 * a call on either path also throttles the other.
 */
package com.elsavia.moduel.game;

import android.content.Context;

import com.elsavia.http.IRequestListener;
import com.elsavia.local.SdkSession;
import com.elsavia.utils.LogUtil;
import com.elsavia.utils.NetworkUtils;

public class TokenRefresh {
    private static final String TAG = TokenRefresh.class.getSimpleName();

    /**
     * Starts at 0, so the first call in a process always sees a gap far above 10 s and refreshes.
     */
    private static long lastRefreshTime = 0;

    /**
     * 同步操作
     */
    public static boolean tokenRefreshSync() {
        // Stays false when offline or throttled, so callers cannot tell a skip from a failed
        // refresh.
        boolean isSuccess = false;
        final SdkSession session = SdkSession.getInstance();
        if (!NetworkUtils.isNetworkConnected(session.getAppContext())) {
            LogUtil.errorLog(TAG, "refresh token: no network");
        } else {
            LogUtil.errorLog(TAG, "refresh token");
            // A negative gap means the clock moved backwards; the stamp is reset and the refresh
            // still goes ahead. The stamp is shared with refresh(), so it is read and set under its lock.
            synchronized (TokenRefresh.class) {
                if (System.currentTimeMillis() - lastRefreshTime < 0) {//说明手机的系统时间已经修改
                    lastRefreshTime = System.currentTimeMillis();
                } else {
                    // Example: stamp 1,000,000 and now 1,012,000 gives 12,000 > 10,000, so the
                    // stamp moves to now and the request is sent; now 1,004,000 gives 4,000 and
                    // the call returns false without a request.
                    if (System.currentTimeMillis() - lastRefreshTime > 10 * 1000) {//10秒刷新一次
                        lastRefreshTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - lastRefreshTime < 10 * 1000) {
                        LogUtil.errorLog(TAG, "refresh token 10s interval");
                        return isSuccess;
                    }
                }
            }
            // Called outside the lock, so a slow network call does not block other callers; the
            // stamp is already set, so callers arriving during it are throttled.
            isSuccess = GameRequestApi.tokenRefreshSync();
        }
        return isSuccess;
    }

    /**
     * 刷新LoginToken
     */
    public synchronized static void refresh(final IRequestListener<String> listener) {
        final Context context = SdkSession.getInstance().getAppContext();
        if (!NetworkUtils.isNetworkConnected(context)) {
            LogUtil.errorLog(TAG, "refresh token: no network");
            if (listener != null) {
                // A skip for no network and a skip for throttling both report failed(0, null), so
                // the listener sees the same result for either.
                listener.failed(0,null);
            }
        } else {
            LogUtil.errorLog(TAG, "refresh token");
            // Same window check as tokenRefreshSync, done here under the method-level lock on the
            // same class object.
            if (System.currentTimeMillis() - lastRefreshTime < 0) {//说明手机的系统时间已经修改
                lastRefreshTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastRefreshTime > 10 * 1000) {//10秒刷新一次
                    lastRefreshTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - lastRefreshTime < 10 * 1000) {
                    LogUtil.errorLog(TAG, "refresh token 10s interval");
                    if (listener != null) {
                        listener.failed(0,null);
                    }
                    return;
                }
            }
            // Runs while the class lock is still held.
            GameRequestApi.tokenRefresh(listener);
        }
    }

}
