package com.mirefen.voca.jap.test.start.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mirefen.voca.jap.test.start.act.dailyword.DailyWordReceiver;
import com.mirefen.voca.jap.test.start.format.DateUtil;
import com.mirefen.voca.jap.test.start.format.FormatUtils;
import com.mirefen.voca.jap.test.start.model.layout.TimeOfDay;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Schedules and cancels the alarms handled by DailyWordReceiver.
 */

public class DailyWordAlarm {

	/**
	 * Cancelling only works if this PendingIntent matches the scheduled one: same action, receiver
	 * class and request code 0. Flags do not take part in that match.
	 */
	public static void cancelDailyWord(Context context) {
		// Cancel existing alarms
		AlarmManager dwAManager;
		dwAManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent dailyWordIntent;
		dailyWordIntent = new Intent("com.mirefen.voca.jap.test.start.action.DAILY_WORD_TIME");
		dailyWordIntent.setClass(context, DailyWordReceiver.class);
		dailyWordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent dailyWordPI;
		dailyWordPI = PendingIntent.getBroadcast(context, 0, dailyWordIntent, 0);
		dwAManager.cancel(dailyWordPI);
	}


	/**
	 * Gets today's Calendar at the daily word time stored in Preferences.
	 *
	 * @param context The Application's environment
	 * @return Calendar set to DAILY_WORD_TIME stored in Preferences
	 */
	private static Calendar dailyWordTime(Context context){
		Calendar currentDate;
		currentDate = Calendar.getInstance();
		String dwTimeString;
		// Both this method and isBeforeDailyTime fall back to "21:00", so the two defaults must
		// stay equal.
		dwTimeString = PrefsHelper.getString2(context, "DAILY_WORD_TIME", "21:00");
		TimeOfDay dwTime;
		dwTime = FormatUtils.parseTimeOfDay(dwTimeString);
		int dwSeconds = 0;
		// A 00:00 setting fires at 00:00:30 instead of exactly midnight; every other time fires at
		// second 0.
		if (dwTime.getHour() == 0 && dwTime.getMinute() == 0){
			dwSeconds = 30;
		}
		currentDate.set(Calendar.HOUR_OF_DAY, dwTime.getHour());
		currentDate.set(Calendar.MINUTE, dwTime.getMinute());
		currentDate.set(Calendar.SECOND, dwSeconds);
		currentDate.set(Calendar.MILLISECOND, 0);
		// The date stays today's, so callers must first check that the time has not yet passed.
		return currentDate;
	}


	private static  boolean isBeforeDailyTime(Context context){
		boolean before = false;
		TimeOfDay now;
		String nowString;
		nowString = FormatUtils.formatTime(new Timestamp(System.currentTimeMillis()));
		now = FormatUtils.parseTimeOfDay(nowString);
		TimeOfDay dwThen;
		String dwThenString;
		dwThenString = PrefsHelper.getString2(context, "DAILY_WORD_TIME", "21:00");
		dwThen = FormatUtils.parseTimeOfDay(dwThenString);
		// The check works at minute resolution, and the same minute counts as before. At 21:00:40
		// with a 21:00 setting this gives true, and the alarm time is already past, so
		// AlarmManager delivers it right away. 20:59 gives true and 21:01 gives false.
		if 	(now.getHour() < dwThen.getHour() || (now.getHour() == dwThen.getHour() && now.getMinute() <= dwThen.getMinute())){
			// current time is before set time
			before = true;
		} else {
			before = false;
		}
		return before;
	}




	/**
	 * Starts the alarm for the selected daily word time,
	 * accessing the time stored in Preferences.
	 *
	 * @param context The Application's environment.
	 */
	public static void scheduleDailyWord(Context context){
		// When DAILY_WORD_ON is false, nothing is scheduled and nothing is cancelled.
		boolean dwOn = PrefsHelper.getBoolean2(context, "DAILY_WORD_ON", true);
		if (dwOn){

			if (isBeforeDailyTime(context)) {

				Calendar calendar = dailyWordTime(context);

				// get a reference to the alarm manager
				AlarmManager dwAManager;
				dwAManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// create the intent for triggering the Broadcast Receiver
				Intent dailyWordIntent;
				dailyWordIntent = new Intent("com.mirefen.voca.jap.test.start.action.DAILY_WORD_TIME");
				dailyWordIntent.setClass(context, DailyWordReceiver.class);
				dailyWordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent dailyWordPI;
				dailyWordPI = PendingIntent.getBroadcast(context, 0, dailyWordIntent, 0);
				// RTC_WAKEUP uses wall-clock time and wakes the device. set() replaces any alarm
				// already registered with a matching PendingIntent.
				dwAManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), dailyWordPI);

			} else {
				// Cancel existing alarms
				AlarmManager dwAManager;
				dwAManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent dailyWordIntent;
				dailyWordIntent = new Intent("com.mirefen.voca.jap.test.start.action.DAILY_WORD_TIME");
				dailyWordIntent.setClass(context, DailyWordReceiver.class);
				dailyWordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent dailyWordPI;
				dailyWordPI = PendingIntent.getBroadcast(context, 0, dailyWordIntent, 0);
				dwAManager.cancel(dailyWordPI);
				// Set new alarm
				scheduleSetTimeAlarm(context);




			}
		}
	}


	public static void scheduleSetTimeAlarm(Context context){
		Calendar calendar;
		calendar = DateUtil.nextSetTime();
		AlarmManager dwAManager;
		dwAManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent dailyWordIntent;
		dailyWordIntent = new Intent("com.mirefen.voca.jap.test.start.action.SET_TIME");
		dailyWordIntent.setClass(context, DailyWordReceiver.class);
		dailyWordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent dailyWordPI;
		dailyWordPI = PendingIntent.getBroadcast(context, 0, dailyWordIntent, 0);
		dwAManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), dailyWordPI);
	}


	/**
	 * Refreshes the alarm for the selected daily word time,
	 * accessing the time stored in Preferences.
	 *
	 * @param context The Application's environment.
	 */
	public static void refreshDailyWord(Context context){
		boolean dwOn = PrefsHelper.getBoolean2(context, "DAILY_WORD_ON", true);
		if (dwOn){

			if (isBeforeDailyTime(context)) {

				Calendar calendar;
				calendar = dailyWordTime(context);

				// get a reference to the alarm manager
				AlarmManager dwAManager;
				dwAManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// create the intent for triggering the Broadcast Receiver
				Intent dailyWordIntent;
				dailyWordIntent = new Intent("com.mirefen.voca.jap.test.start.action.DAILY_WORD_TIME");
				dailyWordIntent.setClass(context, DailyWordReceiver.class);
				dailyWordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent dailyWordPI;
				dailyWordPI = PendingIntent.getBroadcast(context, 0, dailyWordIntent, 0);
				dwAManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), dailyWordPI);

			} else {
				// Unlike scheduleDailyWord, this leaves any pending DAILY_WORD_TIME alarm in place
				// when the time has passed.
				scheduleSetTimeAlarm(context);
			}
		}

	}




}
