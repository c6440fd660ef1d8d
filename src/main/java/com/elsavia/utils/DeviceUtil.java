/*
 * Device facts as plain strings: operator name, a MAC from several sources (Wi-Fi service, the
 * wlan0 interface, sysfs files for wlan0 and eth0) and a hashed device number. Each getter gives
 * null or "" on failure instead of throwing.
 */
package com.elsavia.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Device facts sent to the server: operator, MAC address and the device number.
 */
public class DeviceUtil {

    public static String getOperators(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service or name both give "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** WifiManager's MAC; null for the "02:00:00:00:00:00" placeholder of newer systems. */
    @SuppressWarnings("deprecation")
    public static String getWifiMac(Context c) {
        try {
            WifiManager wm = (WifiManager) c.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            // Newer Android versions report this fixed value instead of the real address, so it
            // counts as unknown.
            return "02:00:00:00:00:00".equals(mac) ? null : mac;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWlanInterfaceMac() {
        try {
            // A missing wlan0 or a null address makes the loop throw, which the catch turns into
            // null.
            byte[] b = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                // Each byte becomes ":" plus two lowercase hex digits, so the bytes 0x0a 0xff give
                // ":0a:ff".
                sb.append(String.format(":%02x", x));
            }
            // Drops the leading colon, giving "0a:ff"; an empty address makes substring throw,
            // which gives null.
            return sb.substring(1);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWlanFileMac() {
        // The first line of the sysfs file, trimmed; null when the file can't be read.
        return FileUtil.readLine("/sys/class/net/wlan0/address");
    }

    public static String getEthFileMac() {
        return FileUtil.readLine("/sys/class/net/eth0/address");
    }

    /** A new device number: MD5 hex of ANDROID_ID plus a random UUID. */
    public static String getDeviceNo(Context c) {
        String id = Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID) + UUID.randomUUID();
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(id.getBytes());
            // BigInteger drops leading zero bytes; %032x pads back to the 32 hex digits of a
            // 16-byte digest.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return null;
        }
    }
}
