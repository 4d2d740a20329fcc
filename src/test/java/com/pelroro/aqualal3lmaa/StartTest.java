/*
 * Launches the app through the splash and checks the main screen and the scholar list. It also
 * checks a scholar's sayings with their counter and image, the database's lookup by id and its
 * upgrade, and the about and exit rows. tearDown resets the image loader singleton so each launch
 * initialises it again.
 */
package com.pelroro.aqualal3lmaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Jobs 1, 2 and 7: the start, browsing the scholars, about and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void tearDown() {
		AppHarness.reset();
	}

	@Test
	public void launcherOpensMainScreenWithDrawerAndScholars() throws Exception {
		MainActivity main = AppHarness.launch();
		assertTrue(AppHarness.shown(main) instanceof MainFragments);
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
		assertEquals(5, drawer.getAdapter().getCount());
		// The bundled database holds three scholars, so the list adapter counts three rows.
		assertEquals(3, AppHarness.list(main, R.id.main_list).getAdapter().getCount());
		// The first run schedules the daily alarm and clears its flag.
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertFalse(AqualSharedPrefs.getFirstUpdateFlag(main));
	}

	@Test
	public void splashLeftBeforeItsTwoSecondsOpensNothing() {
		ActivityController<Splash_Activity> splash = Robolectric
				.buildActivity(Splash_Activity.class, AppHarness.launchIntent()).setup();
		// Pausing and stopping the splash before its 2 s delay must drop the pending start, so
		// nothing opens once the looper passes that time.
		splash.pause().stop();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void tappingScholarOpensHisSayings() throws Exception {
		MainActivity main = AppHarness.launch();
		ListView scholars = AppHarness.list(main, R.id.main_list);
		scholars.performItemClick(null, 1, 1);
		assertTrue(AppHarness.shown(main) instanceof AqualFragment);
		// Row 1 holds the scholar with _id 2, the index MainFragments places in the fragment's
		// arguments.
		assertEquals(2, AppHarness.shown(main).getArguments().getInt("index"));

		ListView sayings = AppHarness.list(main, R.id.aqual_list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < sayings.getChildCount(); i++) {
			shown.add(((TextView) sayings.getChildAt(i).findViewById(R.id.tv_content))
					.getText().toString());
		}
		DataBase db = new DataBase(main).open();
		// The shown rows must equal getData(1, 2) in both order and count.
		assertEquals(db.getData(1, 2), shown);
		db.close();
		// The row counter starts at 1, not 0.
		assertEquals("1", ((TextView) sayings.getChildAt(0).findViewById(R.id.text_counter))
				.getText().toString());
		// The scholar's image comes from assets through universal-image-loader.
		final ImageView image = (ImageView) main.findViewById(R.id.sci_image);
		// The scholar image arrives asynchronously, so the test polls until a drawable is set.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
	}

	@Test
	public void databaseFindsASayingByIdAndUpgradesToEmptyTables() {
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<HashMap<String, String>> found = new DataBase(app).open().getContentById(2);
		assertEquals(1, found.size());
		assertEquals("2", found.get(0).get("_id"));

		DataBase db = new DataBase(app).open();
		// onUpgrade from 1 to 2 on the open database leaves the tables empty, so getCat then
		// returns no rows.
		new DataBase.DbHelper(app).onUpgrade(db.ourDatabase, 1, 2);
		assertEquals(0, db.getCat(1).size());
		db.close();
	}

	@Test
	public void drawerShowsAboutAndExitFinishes() throws Exception {
		MainActivity main = AppHarness.launch();
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
		// Position 3 shows AboutFragments, whose root view is the TextView holding about_text.
		drawer.performItemClick(null, 3, 3);
		assertTrue(AppHarness.shown(main) instanceof AboutFragments);
		TextView about = (TextView) AppHarness.shown(main).getView();
		assertEquals(main.getString(R.string.about_text), about.getText().toString());

		// Position 4 finishes MainActivity.
		drawer.performItemClick(null, 4, 4);
		assertTrue(main.isFinishing());
	}
}
