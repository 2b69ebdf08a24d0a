/*
 * Builds a device identifier by hashing the telephony device ID, the SIM serial and ANDROID_ID
 * into a UUID and returning its text form.
 */
package com.peldevia.android.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备唯一串生成，可用于DeviceID
 */
public class DeviceIDUtil {

    /**
     * 根据设备类配置信息获取唯一串
     * @param context 上下文
     * @return 唯一串
     */
    public static String getUniqueDeviceID(Context context){
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Concatenating with "" turns a null value into the text "null", so hashCode never throws
        // and every absent value hashes the same.
        final String deviceId = ""+tm.getDeviceId();
        final String simSerialNumber = ""+tm.getSimSerialNumber();
        final String androidId = ""+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID's hash fills the high 64 bits; the device ID's hash, shifted left 32, is
        // OR-ed with the SIM hash for the low 64. The result stays the same only while all three
        // inputs stay the same.
        UUID deviceUUID = new UUID(androidId.hashCode(),((long)deviceId.hashCode() << 32) | simSerialNumber.hashCode());
        return deviceUUID.toString();
    }
}
