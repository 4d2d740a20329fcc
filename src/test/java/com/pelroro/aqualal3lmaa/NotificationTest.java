/*
 * Checks the daily reminder path under Robolectric. The alarm set at launch starts
 * NotificationService, or cancels itself once background updates are switched off, and a boot
 * broadcast schedules it again. The second test has the service post one saying and stop itself.
 * It then follows the notification's tap intent through Splash_Activity to the shown saying, and
 * back to the scholar list.
 */
package com.pelroro.aqualal3lmaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** Job 8: alarm, receiver, service, notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@After
	public void tearDown() {
		AppHarness.reset();
	}

	@Test
	public void alarmStartsServiceOrCancelsItselfAndBootSetsItAgain() throws Exception {
		AppHarness.launch();
		// The launch has scheduled the alarm; sending its PendingIntent does what the alarm does
		// when it fires.
		PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
		alarm.send();
		AppHarness.idle();
		assertEquals(NotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// With the background flag off, the same alarm must start no service and leave no alarm
		// scheduled.
		AqualSharedPrefs.setBackgroundUpdateFlag(app, false);
		alarm.send();
		AppHarness.idle();
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

		// setPackage makes the boot broadcast explicit to this app's own receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		AppHarness.idle();
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void serviceNotifiesOneSayingAndItsTapShowsIt() throws Exception {
		DataBase db = new DataBase(app).open();
		// Calls updateEntry(id, true) for ids 1 to 8 first; the tap intent is then expected to
		// carry fav as true.
		for (long id = 1; id <= 8; id++) {
			db.updateEntry(id, true);
		}
		db.close();
		ServiceController<NotificationService> service = Robolectric
				.buildService(NotificationService.class).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification may arrive after startCommand returns, so the test polls the manager
		// until it holds one.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).size() == 1;
			}
		});
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.notification_title),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Splash_Activity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("fav", false));

		String said = null;
		// The saying is found by the said_id extra; its text must match both the intent's said
		// extra and the notification body.
		for (HashMap<String, String> row : new DataBase(app).open().getAllContent()) {
			if (row.get("_id").equals(tap.getStringExtra("said_id"))) {
				said = row.get("said");
			}
		}
		assertNotNull(said);
		assertEquals(said, tap.getStringExtra("said"));
		assertEquals(said, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// follow runs the tap intent through Splash_Activity, which must open MainActivity on
		// SaidFragment. Back then returns to the scholar list.
		MainActivity main = AppHarness.follow(tap);
		assertTrue(AppHarness.shown(main) instanceof SaidFragment);
		assertEquals(said, ((TextView) main.findViewById(R.id.tv_content)).getText().toString());
		main.onBackPressed();
		assertTrue(AppHarness.shown(main) instanceof MainFragments);
	}
}
