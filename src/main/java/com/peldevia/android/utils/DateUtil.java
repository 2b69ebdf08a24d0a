/*
 * Formats and parses dates with the fixed patterns in SupportedDateFormat, and builds localized
 * month, day and weekday labels from resource strings. Each formatter is created per call with the
 * default locale and time zone, so results follow the device settings. isToday compares the
 * yyyy-MM-dd strings of now and of the input.
 */
package com.peldevia.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateUtil {
	private static String TAG = "DateUtil";

	/**
	 * 默认日期字符串格式
	 */
	public enum SupportedDateFormat {
		SHORT("yyyyMMddHHmmss"),
		LONG("yyyy-MM-dd HH:mm:ss"),
		STANDARD_DATE("yyyy-MM-dd"),
		DATE_TIME("yyyy-MM-dd HH:mm"),
		DAILY_PLAN_TITLE_DATE("MM.dd"),
		PLAN_TIME("HH:mm");

		private String formatValue;

		/**
		 * This is filled in the static block after every constant is built, keyed by pattern text.
		 * fromString returns null for any pattern not listed.
		 */
		private static final Map<String, SupportedDateFormat> stringToEnum = new HashMap<>();
		static {
			// Initialize map from format string to enum constant
			for (SupportedDateFormat op : values())
				stringToEnum.put(op.toString(), op);
		}

		SupportedDateFormat(String format) {
			this.formatValue = format;
		}

		public static SupportedDateFormat fromString(String format) {
			return stringToEnum.get(format);
		}

		@Override
		public String toString() {
			return formatValue;
		}
	}

	/**
	 * 获取当前时间的时间字符串
	 *
	 * @param format     日期的输出格式
	 * @return 日期字符串
	 */
	public static String getDateStr(SupportedDateFormat format) {
		return getDateStrFromMillis(System.currentTimeMillis(), format);
	}

	/**
	 * 由毫秒获取日期字符串
	 *
	 * @param input     毫秒输入
	 * @param format     日期的输出格式
	 * @return 日期字符串
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateStrFromMillis(long input,SupportedDateFormat format) {
		Date date = new Date(input);
		DateFormat dateFormat = new SimpleDateFormat(format.toString());
		// Zero millis is treated as "no value" and yields null, whereas getDateStrFromTimestamp
		// has no such check and formats 0 as the epoch.
		return (input == 0) ? null : dateFormat.format(date);
	}

	/**
	 * 根据时间戳和格式，获取时间
	 * @param timestamp 时间戳
	 * @param format 时间格式
	 * @return 返回时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateStrFromTimestamp(long timestamp, SupportedDateFormat format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format.toString());
		return sdf.format(new Date(timestamp));
	}

	public static boolean isToday(long timestamp){
		String todayDate = getDateStr(SupportedDateFormat.STANDARD_DATE);
		// A timestamp of 0 yields null here and so compares false. Both strings use the local
		// zone, so "today" means the device's local calendar day.
		String inputTimestampDate = getDateStrFromMillis(timestamp,DateUtil.SupportedDateFormat.STANDARD_DATE);
		if (todayDate.equals(inputTimestampDate)){
			return true;
		}
		return false;
	}

	/**
	 * 获取时间：月份和日期，以及对应多语言
	 * @param date 时间
	 * @param context 上下文
	 * @return 返回时间
	 */
	public static String replaceDate(String date,Context context){
		if(date==null){
			return " ";
		}
		else{
			// This drops the first five characters, which assumes a four-digit year and a dash.
			// "2012-11-14" becomes "11-14" and then "11"+month text+"14"+day text. Input shorter
			// than five characters, or with no later dash, throws StringIndexOutOfBoundsException.
			date=date.substring("2012-".length());
			//日期字符串如2012-11-14，去除年，替换月-日为月、日,再拼上多语言
			return date.substring(0,date.indexOf("-"))+context.getString(R.string.utils_month_text)
					+date.substring(date.indexOf("-")+1)+context.getString(R.string.utils_day_text);
		}
	}

	/**
	 * 获取星期几
	 * @param calendar 日历
	 * @param context 上下文
	 * @return 星期几
	 */
	public static String getWeekDay(Calendar calendar,Context context){
		String result = context.getString(R.string.utils_monday_text);
		if( null == calendar){
			return  result;
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; a null calendar or any other value
		// gives the Monday text.
		if( 2	== calendar.get(Calendar.DAY_OF_WEEK)){
			result = context.getString(R.string.utils_monday_text);
		}else if( 3 == calendar.get(Calendar.DAY_OF_WEEK)){
			result = context.getString(R.string.utils_tuesday_text);
		}else if( 4 == calendar.get(Calendar.DAY_OF_WEEK)){
			result = context.getString(R.string.utils_wednesday_text);
		}else if( 5 == calendar.get(Calendar.DAY_OF_WEEK)){
			result = context.getString(R.string.utils_thursday_text);
		}else if( 6 == calendar.get(Calendar.DAY_OF_WEEK)){
			result = context.getString(R.string.utils_friday_text);
		}else if( 7 == calendar.get(Calendar.DAY_OF_WEEK)){
			result = context.getString(R.string.utils_saturday_text);
		}else if( 1 == calendar.get(Calendar.DAY_OF_WEEK)){
			result = context.getString(R.string.utils_sunday_text);
		}else{
			result = context.getString(R.string.utils_monday_text);
		}
		return result;
	}

	/**
	 * 字符串转化为Calendar，输入字符串为“yyyy-MM-dd”格式
	 * @param inputDate 时间字符串
	 * @return 日历
	 */
	@SuppressLint("SimpleDateFormat")
	public static Calendar stringToCalendar(String inputDate){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// 解析失败时保持当前时间
		Date date = new Date();
		try {
			date = format.parse(inputDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * 时间判断是否为上午
	 * @param label 上午、下午标签
	 * @return 是否为上午
	 */
	public static boolean isMorning(String label) {
		// 根据上午、下午标签来判断计划时段属于哪个时段
		if (label.equals("AM")) {
			return true;
		}
		return false;
	}

	/**
	 * 返回日期日历
	 * @param calendar 日历
	 * @param context 上下文
	 * @return 日历中月份和日期，以及对应多语言
	 */
	public static String getMonthAndDay(Calendar calendar, Context context) {
		// calendar类month是规定0-11，0为1月
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// For March 5, MONTH is 2, so the format receives 3 and 5.
		return String.format(context.getString(R.string.utils_month_and_day), month, day);
	}

}
