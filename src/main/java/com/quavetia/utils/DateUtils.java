/*
 * Formats and parses dates with fixed patterns in the US locale; each call builds a new
 * SimpleDateFormat.
 */
package com.quavetia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日期格式转换 */
public class DateUtils {
	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间，如 2016-05-04 13:02:11 */
	public static String getDateEN() {
		return new SimpleDateFormat(TIME, Locale.US).format(new Date());
	}

	public static long getNowDataLong() {
		return System.currentTimeMillis();
	}

	/** 当天日期 yyyyMMdd，图片地址按天刷新 */
	public static String leveltime() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * Both this method and DataToStringEN give the yyyy-MM-dd form.
	 */
	public static String DayToStringEN(Date date) {
		return new SimpleDateFormat(DAY, Locale.US).format(date);
	}

	public static String DataToStringEN(Date date) {
		return new SimpleDateFormat(DAY, Locale.US).format(date);
	}

	/**
	 * Throws ParseException when the text does not begin with a date in yyyy-MM-dd form.
	 */
	public static Date StringToDayEN(String day) throws ParseException {
		return new SimpleDateFormat(DAY, Locale.US).parse(day);
	}
}
