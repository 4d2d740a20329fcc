/*
 * Checks that the size and font set on SettingFragments reach a saying's TextView. It also checks
 * that leaving AqualPreferencesActivity schedules or cancels the daily alarm according to its
 * checkbox. The alarm test changes the default time zone, and tearDown restores it and resets the
 * image loader singleton after every test.
 */
package com.pelroro.aqualal3lmaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.TimeZone;

/** Job 6: text size and font, and the notification settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Captured at construction, so tearDown can undo whatever zone a test sets.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		AppHarness.reset();
	}

	@Test
	public void fontAndSizeChosenInSettingsReachASaying() throws Exception {
		MainActivity main = AppHarness.launch();
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
		// Drawer position 2 opens settings, and position 0 goes back to the scholar list.
		drawer.performItemClick(null, 2, 2);
		assertTrue(AppHarness.shown(main) instanceof SettingFragments);
		((SeekBar) main.findViewById(R.id.seek_txt_size)).setProgress(30);
		((Spinner) main.findViewById(R.id.spinner_font)).setSelection(1);
		AppHarness.idle();

		drawer.performItemClick(null, 0, 0);
		AppHarness.list(main, R.id.main_list).performItemClick(null, 0, 0);
		TextView saying = (TextView) AppHarness.list(main, R.id.aqual_list).getChildAt(0)
				.findViewById(R.id.tv_content);
		// Progress 30 is expected to render as 35f, and font position 1 as the family fonts/ plus
		// the second fonts entry.
		assertEquals(35f, saying.getTextSize(), 0.01f);
		assertEquals("fonts/" + main.getResources().getStringArray(R.array.fonts)[1],
				shadowOf(saying.getTypeface()).getFontDescription().getFamilyName());
	}

	@Test
	public void leavingNotificationSettingsSetsOrCancelsTheAlarm() throws Exception {
		// A zone where it is now past 15:00, after the 09:00 alarm of the day.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// With UTC hour h, the offset (27 - h) % 24 - 12 puts local time in the 15:00 hour. At 10
		// UTC it is +05, giving 15. At 20 UTC it is -05, giving 15. At 02 UTC it is -11, giving 15
		// of the day before. %+03d writes it as GMT+05:00 or GMT-11:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (27 - hour) % 24 - 12)));
		MainActivity main = AppHarness.launch();
		((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 2, 2);
		AppHarness.idle();
		main.findViewById(R.id.btn_notification_settings).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(AqualPreferencesActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<AqualPreferencesActivity> prefs = Robolectric
				.buildActivity(AqualPreferencesActivity.class, open).setup();
		@SuppressWarnings("deprecation")
		CheckBoxPreference box = (CheckBoxPreference) prefs.get()
				.findPreference(main.getString(R.string.pref_key_flag_background_update));
		assertTrue(box.isChecked());
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);

		box.setChecked(false);
		// Each alarm count is read after pause, the step that leaving the preferences screen goes
		// through.
		prefs.pause();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

		prefs.resume();
		box.setChecked(true);
		prefs.pause();
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// The local time is past the day's alarm, so the next trigger falls on the following day
		// but within 24 hours.
		long wait = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
	}
}
