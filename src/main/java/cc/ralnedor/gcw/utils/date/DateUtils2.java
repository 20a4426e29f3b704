/*
 * Formats a millisecond duration as a clock string, formats a Date as yyyy-MM-dd, and parses
 * loosely formatted date strings by their digit groups. getServerTime joins parsing with
 * AppConfig.serverTimeStr and returns the server's time only when it falls on a different day from
 * the local clock.
 */
package cc.ralnedor.gcw.utils.date;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cc.ralnedor.gcw.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils2 {

	@SuppressLint("SimpleDateFormat")
	public static String formatDuration(long millis) {

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		long minutes = millis / (60 * 1000);

		SimpleDateFormat sdf = null;
		if (minutes >= 60) {
			sdf = new SimpleDateFormat("HH:mm:ss");
		} else {
			sdf = new SimpleDateFormat("mm:ss");
		}

		// The formatter renders millis as a local clock time, so the raw zone offset is taken off
		// first. For 3,725,000 ms, 62 minutes selects HH:mm:ss and gives 01:02:05, and 125,000 ms
		// gives 02:05.
		long offset = TimeZone.getDefault().getRawOffset();
		millis = millis - offset;// 减去时差 ，如果不这样，结果是加上了时差

		return sdf.format(millis);
	}
	
	/**
	 * 解析标准日期单元
	 * */
	public static Calendar parseDateTime (String dateTime) {
		if (dateTime == null || dateTime.isEmpty()) {
			return null;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setLenient(true);
		
		ArrayList<String> dateUnits = new ArrayList<String>();
		// Each run of up to 4 digits becomes one unit, so any separators work, and a longer run is
		// split into chunks of 4.
		Pattern p = Pattern.compile("\\d{1,4}");  
		Matcher m = p.matcher(dateTime);  
		while (m.find()) {  
			dateUnits.add(m.group());
		}
		//如果是日期
		if (dateUnits.size() == 3) {
			calendar.set(Integer.parseInt(dateUnits.get(0)), Integer.parseInt(dateUnits.get(1)) - 1,
					Integer.parseInt(dateUnits.get(2)), 0, 0, 0);
		} else if (dateUnits.size() == 6 || dateUnits.size() == 7){
			calendar.set(Integer.parseInt(dateUnits.get(0)), Integer.parseInt(dateUnits.get(1)) - 1,
					Integer.parseInt(dateUnits.get(2)), Integer.parseInt(dateUnits.get(3)), 
					Integer.parseInt(dateUnits.get(4)), Integer.parseInt(dateUnits.get(5)));
		}
		
		return calendar;
	}
	
	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	/**
	 * 获取服务器时间
	 * */
	public static Calendar getServerTime() {
		Calendar calendar = Calendar.getInstance();
		if (TextUtils.isEmpty(AppConfig.serverTimeStr)) {
			return calendar;
		}
		// serverCal is not null here, because parseDateTime returns null only for a null or empty
		// string.
		Calendar serverCal = parseDateTime(AppConfig.serverTimeStr);
		//如果服务器时间和本地时间不在同一天则校正时间
		int year1 = calendar.get(Calendar.YEAR);
		int year2 = serverCal.get(Calendar.YEAR);
		int doy1 = calendar.get(Calendar.DAY_OF_YEAR);
		int doy2 = serverCal.get(Calendar.DAY_OF_YEAR);
		// In the same year and day of year the local Calendar is kept, so the server's time of day
		// is not used.
		if (year1 == year2) {
			if (Math.abs(doy1 - doy2) >= 1) {
				calendar = serverCal;
			}
		} else {
			calendar = serverCal;
		}
		return calendar;
	}
}
