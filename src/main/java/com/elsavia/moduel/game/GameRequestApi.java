/*
 * Builds passport requests from the session token and sends them through HttpClient. Token refresh
 * comes in an async form and a blocking form that share tokenParams, and both store the returned
 * tk in SdkSession on success. The role reports add role name and level, and enter-game also adds
 * server and role fields; their success reaches the game's callback on the main looper.
 */
package com.elsavia.moduel.game;

import com.elsavia.api.EnterGameCallBack;
import com.elsavia.api.UpdateRoleCallBack;
import com.elsavia.http.HttpClient;
import com.elsavia.http.IRequestListener;
import com.elsavia.http.Params;
import com.elsavia.http.RequestSyncResult;
import com.elsavia.local.SdkSession;
import com.elsavia.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Passport requests made during play: token refresh, role level and enter-game reports.
 */
public class GameRequestApi {
    private static final String TAG = GameRequestApi.class.getSimpleName();

    private static Params tokenParams() {
        Params p = new Params();
        p.setPassportUrl("user/tokenRefresh");
        // Sends the session's current token as tk; a null token goes out as an empty field.
        p.setTokenID();
        return p;
    }

    public static void tokenRefresh(final IRequestListener<String> listener) {
        HttpClient.postGetMap(tokenParams(), new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                // A missing tk yields null here, and that null is stored as the session token and
                // passed on.
                String tk = data.get("tk");
                SdkSession.getInstance().setToken(tk);
                listener.success(tk);
            }

            @Override
            public void failed(int code, String msg) {
                listener.failed(code, msg);
            }
        });
    }

    /** Blocking; keep it off the UI thread. */
    public static boolean tokenRefreshSync() {
        RequestSyncResult<JSONObject> result = HttpClient.postSyncJson(tokenParams());
        // A success with no data object keeps the old token but still returns true; a data object
        // without tk stores an empty string.
        if (result.isSuccess() && result.data != null) {
            SdkSession.getInstance().setToken(result.data.optString("tk"));
        }
        return result.isSuccess();
    }

    private static Params roleParams(String path, String roleName, int level) {
        Params p = new Params();
        p.setPassportUrl(path);
        p.setTokenID();
        p.setKV("rn", roleName);
        // The int overload sends the level as decimal text.
        p.setKV("lv", level);
        return p;
    }

    public static void updateLevel(String roleName, int level, final UpdateRoleCallBack callback) {
        HttpClient.postGetJson(roleParams("game/roleLevel", roleName, level), new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                // The answer's data is not read; any code-1 answer counts as success.
                callback.success();
            }

            @Override
            public void failed(int code, String msg) {
                callback.failed(msg);
            }
        });
    }

    /** A failed report is only logged: EnterGameCallBack.exit() means the player left. */
    public static void enterGame(String serverId, String serverName, String roleId, String roleName,
                                 int level, final EnterGameCallBack callback) {
        Params p = roleParams("game/enterGame", roleName, level);
        // These keys follow tk, rn and lv in the form, since Params keeps insertion order.
        p.setKV("si", serverId);
        p.setKV("sn", serverName);
        p.setKV("ri", roleId);
        HttpClient.postGetJson(p, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                callback.success();
            }

            @Override
            public void failed(int code, String msg) {
                LogUtil.errorLog(TAG, "enterGame failed: " + code + ", " + msg);
            }
        });
    }
}
