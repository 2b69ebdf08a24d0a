/*
 * Reads device identifiers: the telephony device ID, and a MAC address taken from the wlan0 sysfs
 * file with eth0 as the fallback.
 */
package com.peldevia.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;

public class Constant {
	
	// 获取设备的IMEI码
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This call needs the READ_PHONE_STATE permission; without it, the platform throws
		// SecurityException.
		return telephonyManager.getDeviceId();
	}
	
	/**
     * 直接获取 Mac 地址
     * 它是从文件"sys/class/net/wlan0/address"中去提取的，没有时再读取"sys/class/net/eth0/address"
     * @return
     */
    public static String getLocalMacAddress() {
        // Returns the trimmed address, "" when both files were read but gave no bytes, or null
        // when an exception stops it before any value is read (for example, no wlan0 file and no
        // eth0 file).
        String macAddress = null;
        try{
            if(new File("sys/class/net/wlan0/address").exists()){
                FileInputStream fis = new FileInputStream("sys/class/net/wlan0/address");
                byte[] buffer = new byte[8192];
                int byteCount = fis.read(buffer);
                fis.close();
                if (byteCount > 0) {
                    macAddress = new String(buffer, 0, byteCount, "utf-8");
                }
            }
            // eth0 is tried only when wlan0 is absent or gave no bytes, so a wlan0 value always
            // wins.
            if (macAddress == null || macAddress.length()==0) {
                FileInputStream fis = new FileInputStream("sys/class/net/eth0/address");
                byte[] buffer = new byte[8192];
                int byteCount = fis.read(buffer);
                fis.close();
                if (byteCount > 0) {
                    macAddress = new String(buffer, 0, byteCount, "utf-8");
                }
            }
            
            if (macAddress == null || macAddress.length()==0) {
                return "";
            }
        }catch(Exception io){}
        // trim strips surrounding whitespace such as the newline that ends the file's content.
        return macAddress != null ? macAddress.trim() : null;
    }
}
