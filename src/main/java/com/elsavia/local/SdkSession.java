/*
 * Holds the process-wide SDK state in one lazily created instance: the application context and
 * orientation from init, set-up values such as app id, device number and source info, the
 * saved-account list, and the current user's name, id and token. The static methods are
 * synchronized, but the getters and setters are not. clear drops the instance, and the next
 * getInstance starts with empty fields.
 */
package com.elsavia.local;

import android.app.Activity;
import android.content.Context;

import com.elsavia.moduel.game.GameInfo;
import com.elsavia.moduel.init.SourceInfo;
import com.elsavia.moduel.login.AccountEntry;
import com.elsavia.moduel.login.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's state for the running game: set-up values read at init, saved accounts, and the
 * logged-in user.
 */
public class SdkSession {
    private static SdkSession instance;

    private Context appContext;
    private int orientation;
    private List<LoginUserInfo> userList = new ArrayList<LoginUserInfo>();
    private String mac;
    private int appId;
    private String appKey;
    private String deviceNo;
    private SourceInfo sourceInfoEntry;
    private String autoUserName;
    private String userName;
    private String userId;
    private String token;
    private AccountEntry accountEntry;
    private GameInfo gameInfo;

    public static synchronized void init(Activity activity) {
        SdkSession session = getInstance();
        // Stores the application context, not the activity, so the session does not keep the
        // activity alive after it is destroyed.
        session.appContext = activity.getApplicationContext();
    }

    /**
     * @param orientation 1 landscape, 2 portrait
     */
    public static synchronized void init(Activity activity, int orientation) {
        // The one-argument init creates the instance when needed, so instance is non-null on the
        // next line.
        init(activity);
        instance.orientation = orientation;
    }

    public static synchronized void clear() {
        // Anyone still holding the old instance keeps its values; getInstance then hands out a
        // fresh one with no context or account.
        instance = null;
    }

    public static synchronized SdkSession getInstance() {
        if (instance == null) {
            instance = new SdkSession();
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isLandscape() {
        // Only 1 counts as landscape; 2 and the unset default 0 both read as portrait.
        return orientation == 1;
    }

    public boolean hasAccount() {
        // CWSdk.login uses this to choose the quick-login dialog.
        return !userList.isEmpty();
    }

    public void saveUserList(List<LoginUserInfo> users) {
        // A null list is replaced by an empty one, so the list is never null; a non-null list is
        // kept as the same object.
        userList = users != null ? users : new ArrayList<LoginUserInfo>();
    }

    public List<LoginUserInfo> getUserList() {
        // Returns the stored list itself, so a caller's changes change the session's list.
        return userList;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public SourceInfo getSourceInfoEntry() {
        return sourceInfoEntry;
    }

    public void setSourceInfoEntry(SourceInfo sourceInfoEntry) {
        this.sourceInfoEntry = sourceInfoEntry;
    }

    public String getAutoUserName() {
        return autoUserName;
    }

    public void setAutoUserName(String autoUserName) {
        this.autoUserName = autoUserName;
    }

    public void setUser(String userName, String userId, String token) {
        // Sets name, id and token together; setToken later replaces only the token, as token
        // refresh does.
        this.userName = userName;
        this.userId = userId;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AccountEntry getAccountEntry() {
        return accountEntry;
    }

    public void setAccountEntry(AccountEntry accountEntry) {
        this.accountEntry = accountEntry;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }
}
