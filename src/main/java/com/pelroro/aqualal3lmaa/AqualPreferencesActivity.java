/*
 * Shows the preference screen from R.xml.prefs, stored in "aqual_prefs", the same file
 * AqualSharedPrefs reads. On every pause it schedules or cancels the daily notification alarm
 * according to the background update flag. AlarmReceiver also calls the two static methods. Both
 * build the same AlarmReceiver intent with request code 0, and PendingIntent matching ignores
 * extras, so the cancel finds the alarm that the set call created.
 */
package com.pelroro.aqualal3lmaa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.Calendar;

public class AqualPreferencesActivity extends PreferenceActivity{
	private static final String ENABLE_NOT = "notify_enable";
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource so that the screen writes to aqual_prefs
		// rather than the default preferences file.
		getPreferenceManager().setSharedPreferencesName("aqual_prefs");
		addPreferencesFromResource(R.xml.prefs);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		Context context = getApplicationContext();
		
		// Also, either enable or disable the update alarm receiver
		if (AqualSharedPrefs.getBackgroundUpdateFlag(getApplicationContext())) {
			setRecurringAlarm(context);
		} else {
			cancelRecurringAlarm(context);
		}
	}     

	// Cancels the daily notification alarm
	public static void cancelRecurringAlarm(Context context) {
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		PendingIntent recurringAlarm = PendingIntent.getBroadcast(context, 0,
				alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms.cancel(recurringAlarm);
	}

	// Sets the daily notification alarm
	public static void setRecurringAlarm(Context context) {
		Calendar updateTime = Calendar.getInstance();
		updateTime.setTimeInMillis(System.currentTimeMillis());
		// Seconds are kept from now. At 14:23:41 the first trigger is 09:00:41 tomorrow, as
		// today's is already past.
		updateTime.set(Calendar.HOUR_OF_DAY, 8);
		updateTime.set(Calendar.MINUTE, 0);
		updateTime.add(Calendar.HOUR_OF_DAY, 1);
		if (updateTime.getTimeInMillis() <= System.currentTimeMillis()) {
			updateTime.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		alarmIntent.putExtra(ENABLE_NOT, true);
		// FLAG_UPDATE_CURRENT keeps a single PendingIntent, so a repeated call replaces the
		// earlier alarm instead of adding another; the true extra is what AlarmReceiver checks
		// before starting NotificationService.
		PendingIntent recurringAlarm = PendingIntent.getBroadcast(context, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, 
				updateTime.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY,
				recurringAlarm);
	}
	
}
