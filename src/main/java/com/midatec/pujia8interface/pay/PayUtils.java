/*
 * Device identification helpers: getDeviceId reads the telephony identifier, and getFakeDeviceCRC
 * builds an identifier from Build fields and the serial, then hashes it with CRC32 into a hex
 * string.
 */
package com.midatec.pujia8interface.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.zip.CRC32;

public class PayUtils {
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Activity activity) {
        // An exception, such as a missing permission, leaves the literal "null"; a null result or
        // either zero-filled value maps to the same string, so callers never get a Java null.
        String imei = "null";
        try {
            imei = ((TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        if (imei == null || imei.equals("000000000000000") || imei.equals("000000000000")) {
            imei = "null";
        }
        return imei;
    }
    private static String getCpuDevice() {
        String res = Build.HARDWARE;
        if (res.length() < 2) {
            res = "unknown";
        }
        return res;
    }

    private static String getFakeIMEI() {
        // "35" followed by six digits, each a Build field's length modulo 10, e.g. a MODEL of
        // length 13 contributes 3, giving eight characters.
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial = null;
        try {
            // SERIAL is read by reflection; if anything here fails, the catch uses the literal
            // "serial" and leaves out the hardware name, so it yields a different UUID for the
            // same device.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            String m_szCpu = m_szDevIDShort + getCpuDevice();
            // Each CRC32 value fits in 32 bits, so the upper half of both UUID words is zero.
            return (new UUID(getCRC32(m_szCpu), getCRC32(serial))).toString();
        } catch (Exception e) {
            return (new UUID(getCRC32(m_szDevIDShort), getCRC32("serial"))).toString();
        }
    }

    public static long getCRC32(String str) {
        byte b_data[] = null;
        try {
            b_data = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            b_data = new byte[8];
        }
        return getCRC32(b_data);
    }

    public static long getCRC32(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }

    public static String  getFakeDeviceCRC(){
        String deviceId = getFakeIMEI();
        long crc = -1;
        try {
            crc=getCRC32(deviceId.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A CRC32 value is at most 32 bits, so %08x produces exactly eight hex digits.
        String res = String.format("%08x", crc);
        return res;
    }
}
