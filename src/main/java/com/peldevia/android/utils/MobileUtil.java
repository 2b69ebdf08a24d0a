/*
 * Checks whether a string is 11 digits starting 13 to 19, optionally preceded by 86.
 */
package com.peldevia.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileUtil {
	public static boolean isMobile(String mobile){
		Matcher m = null;
		Pattern p = Pattern.compile("^(86)?(13|14|15|16|17|18|19)\\d{9}$"); // 验证手机号
		m = p.matcher(mobile);
		return m.find();
	}
}
