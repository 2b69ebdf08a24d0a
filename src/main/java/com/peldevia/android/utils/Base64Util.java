/*
 * Base64-encodes and decodes strings with Android's Base64 using DEFAULT flags, and produces an
 * uppercase MD5 hex digest. Charset and algorithm failures are logged and returned as null rather
 * than thrown.
 */
package com.peldevia.android.utils;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base64工具类
 */
public class Base64Util {
	public static final String TAG = "BASE64";

	/**
	 * 将字符串进行Base64编码
	 */
	public static String stringEncoder(String input) {
		//1. 将字符串转换成UTF-8字符串
		String utf8 = stringToUtf8(input);
		// A null input never reaches this check, because stringToUtf8 throws NullPointerException
		// on input.getBytes.
		if (null != utf8) {
			//2. 将UTF-8字符串转换成byte数组，并返回Base64编码的字符串
			return Base64.encodeToString(utf8.getBytes(),Base64.DEFAULT);
		} else {
			return null;
		}
	}

	/**
	 * 对byte数组进行还原
	 */
	public static String stringDecoder(String input) {
		if (null != input) {
			// Malformed Base64 makes decode throw IllegalArgumentException, which is not caught
			// here and reaches the caller.
			byte[] result = Base64.decode(input,Base64.DEFAULT);
			try {
				return new String(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				ClientLogUtil.e(TAG, e.getMessage());
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 将字符串转换成UTF-8字符串
	 * @param input
	 * @return
	 */
	public static String stringToUtf8(String input) {
		try {
			//获取input的UTF-8格式
			return new String(input.getBytes("UTF-8"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * md5算法获取摘要
	*/
	public static String MD5(String s) {
        byte[] digest;
        StringBuffer hexString=new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        	// 按UTF-8取字节，非ASCII字符不丢高位
        	digest = messageDigest.digest(s.getBytes(Charset.forName("UTF-8")));
            for(int i = 0; i < digest.length; i++) {
            	// Masking turns a signed byte such as -16 into 240 ("f0"). The zero pad for j < 16
            	// makes 0x0A print as "0a", keeping the digest at 32 characters.
            	int j = digest[i]&0x000000FF;
            	//0xff与{0，0，0，b}相与,屏蔽了高24位
                if (j < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(j));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            return null;
        }
        ClientLogUtil.i(TAG, hexString.toString());
        // The log line shows the lowercase digest; the caller gets it uppercased.
        return hexString.toString().toUpperCase();
	}	
}
