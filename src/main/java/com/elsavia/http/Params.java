/*
 * Builds one server request: a URL made from a base address plus a path, a timeout, and an ordered
 * map of form fields that HttpClient encodes. Each setter fills a short key from SdkSession or the
 * device. Every value is stored as a non-null string, so a missing value is sent as an empty
 * field. A non-empty "sdk.server" system property replaces both bases.
 */
package com.elsavia.http;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.elsavia.local.SdkSession;
import com.elsavia.moduel.init.SourceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the SDK's servers: its address and its form values. The system property
 * "sdk.server" points every server address at another base, such as this machine's stand-in.
 */
public class Params {
    private static final String PASSPORT_BASE = "https://passport-sdk.game-sdk.example/";
    private static final String PAY_BASE = "https://pay-sdk.game-sdk.example/";

    String url;
    /**
     * Milliseconds; HttpClient uses it for both connect and read timeouts.
     */
    int timeOut = 10000;
    /**
     * Insertion order is kept, so fields go out in the order their setters ran; setting a key
     * again keeps its first place but takes the new value.
     */
    final Map<String, String> values = new LinkedHashMap<String, String>();

    public static String serverBase(String defaultBase) {
        String base = System.getProperty("sdk.server");
        // An unset or empty property falls back to the default. The path is appended directly, so
        // a base ending in '/' plus "user/tokenRefresh" makes the full address.
        return TextUtils.isEmpty(base) ? defaultBase : base;
    }

    public void setPassportUrl(String path) {
        url = serverBase(PASSPORT_BASE) + path;
    }

    public void setPayUrl(String path) {
        url = serverBase(PAY_BASE) + path;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setTokenID() {
        setKV("tk", SdkSession.getInstance().getToken());
    }

    public void setLocalId() {
        setKV("ai", SdkSession.getInstance().getAppId());
    }

    public void setSourceInfo(boolean source, boolean version) {
        SourceInfo info = SdkSession.getInstance().getSourceInfoEntry();
        // With no source info in the session, none of su, si or sv is added, not even as empty
        // fields.
        if (info == null) {
            return;
        }
        if (source) {
            setKV("su", info.userId);
            setKV("si", info.sourceId);
        }
        if (version) {
            setKV("sv", String.valueOf(info.version));
        }
    }

    public void setGameInfo() {
        Context context = SdkSession.getInstance().getAppContext();
        setKV("pn", context.getPackageName());
        try {
            // If the lookup fails, gv is still sent as an empty string.
            setKV("gv", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            setKV("gv", "");
        }
    }

    public void setDeviceNo() {
        setKV("dn", SdkSession.getInstance().getDeviceNo());
    }

    public void setLongLatitude() {
        Location location = null;
        try {
            LocationManager lm = (LocationManager) SdkSession.getInstance().getAppContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Reads only the network provider's last known fix and requests no new one, so the
            // values may be stale or absent.
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            // no permission or no provider: sent empty
        }
        // With no location, both lo and la are sent as empty strings.
        setKV("lo", location == null ? "" : String.valueOf(location.getLongitude()));
        setKV("la", location == null ? "" : String.valueOf(location.getLatitude()));
    }

    public void setKV(String key, String value) {
        values.put(key, value == null ? "" : value);
    }

    public void setKV(String key, int value) {
        values.put(key, String.valueOf(value));
    }
}
