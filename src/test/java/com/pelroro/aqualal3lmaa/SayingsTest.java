/*
 * Drives the scholar, favourites and single-saying screens through real taps. It checks the
 * database, toasts, adapters and started intents they change. Favourite toggles reload rows in the
 * background, so the tests first drain AsyncTask's serial executor with finishBackgroundWork and
 * check the adapter. They then poll the laid-out rows, which change only once the main looper runs
 * the posted result. Two tests recreate the activity to check that a fragment rebuilt by a
 * configuration change loads its list again.
 */
package com.pelroro.aqualal3lmaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs 3, 4 and 5: a scholar's sayings, the favourites and one saying. */
@RunWith(RobolectricTestRunner.class)
public class SayingsTest {
	@After
	public void tearDown() {
		AppHarness.reset();
	}

	private static ListView openScholar(MainActivity main, int position) throws Exception {
		// The tap on the scholar list opens AqualFragment. list then waits until the new
		// aqual_list has every row laid out.
		AppHarness.list(main, R.id.main_list).performItemClick(null, position, position);
		return AppHarness.list(main, R.id.aqual_list);
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
	}

	private static int favourites() {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
		// Each call opens its own connection, so the count reflects what the app has already
		// committed.
		return db.getContentFav().size();
	}

	/** Waits for the background loads started so far; what they post stays on the main looper. */
	private static void finishBackgroundWork() throws Exception {
		// A task queued on the serial executor runs only after every task queued before it. Its
		// countdown therefore means those loads have ended, and the 10 s await fails the test if
		// they hang.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private static int icon(View row) {
		// Robolectric records the resource a drawable was created from, which tells the plain and
		// pressed favourite icons apart.
		return shadowOf(row.findViewById(R.id.btn_setfav).getBackground()).getCreatedFromResId();
	}

	@Test
	public void favouriteShowsInFavouritesAndLeavesWhenUnfavourited() throws Exception {
		final MainActivity main = AppHarness.launch();
		final ListView sayings = openScholar(main, 0);
		// Row 1 is used so that row 0 can be checked afterwards as unchanged.
		String saying = text(sayings.getChildAt(1));
		sayings.getChildAt(1).findViewById(R.id.btn_setfav).performClick();
		assertEquals(main.getString(R.string.toast_fav_add), ShadowToast.getTextOfLatestToast());
		// The reloaded rows reach the adapter on the main thread, not while it may be drawing.
		finishBackgroundWork();
		// After the background load, a row freshly built at position 1 still shows the plain icon.
		// This shows the adapter's data is not swapped until the posted update runs on the main
		// looper.
		assertEquals(R.drawable.ic_set_fav, icon(sayings.getAdapter().getView(1, null, sayings)));
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return icon(sayings.getChildAt(1)) == R.drawable.ic_set_fav_pressed;
			}
		});
		assertEquals(R.drawable.ic_set_fav, icon(sayings.getChildAt(0)));

		((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 1, 1);
		assertTrue(AppHarness.shown(main) instanceof FavoriteFragment);
		final ListView favs = AppHarness.list(main, R.id.fav_list);
		assertEquals(1, favs.getChildCount());
		assertEquals(saying, text(favs.getChildAt(0)));

		favs.getChildAt(0).findViewById(R.id.btn_setfav).performClick();
		finishBackgroundWork();
		// Unfavouriting also reloads in the background: the adapter still counts 1 until the main
		// looper delivers the empty list.
		assertEquals(1, favs.getAdapter().getCount());
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return favs.getChildCount() == 0;
			}
		});
		assertEquals(0, favourites());
	}

	@Test
	public void rowButtonsCopyShareSendAndPostTheRowsText() throws Exception {
		MainActivity main = AppHarness.launch();
		// Row 2 of the third scholar is used, so each button must act on its own row's text rather
		// than on row 0's.
		View row = openScholar(main, 2).getChildAt(2);
		String saying = text(row);

		row.findViewById(R.id.btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) main
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(saying, clipboard.getText().toString());
		assertEquals(main.getString(R.string.toast_text_copy), ShadowToast.getTextOfLatestToast());

		row.findViewById(R.id.btn_share).performClick();
		// Share wraps its ACTION_SEND intent in a chooser, while send starts ACTION_SEND directly.
		// Both carry the saying as EXTRA_TEXT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(saying, share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		row.findViewById(R.id.btn_send).performClick();
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(saying, send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		row.findViewById(R.id.btn_share_face).performClick();
		Intent facebook = shadowOf(main).getNextStartedActivity();
		// The Facebook button passes the saying under feed_body, the extra that FacebookTest gives
		// FBShareDialog.
		assertEquals(FBShareDialog.class.getName(), facebook.getComponent().getClassName());
		assertEquals(saying, facebook.getStringExtra("feed_body"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "+w360dp")
	public void rowButtonsKeepTheirWordsOnOneLineAt360dp() throws Exception {
		MainActivity main = AppHarness.launch();
		View row = openScholar(main, 0).getChildAt(0);
		Button fav = (Button) row.findViewById(R.id.btn_setfav);
		assertEquals(main.getString(R.string.fav), fav.getText().toString());
		for (int id : new int[] {R.id.btn_setfav, R.id.btn_copy, R.id.btn_share, R.id.btn_send,
				R.id.btn_share_face}) {
			assertEquals(1, ((Button) row.findViewById(id)).getLineCount());
		}
	}

	@Test
	public void recreatedScholarFragmentShowsItsSayingsAgain() throws Exception {
		ActivityController<MainActivity> controller = AppHarness.controller(
				AppHarness.launchIntent());
		// The second scholar has two sayings. After recreate, the restored fragment must load them
		// again rather than stay empty.
		assertEquals(2, openScholar(controller.get(), 1).getChildCount());
		controller.recreate();
		assertEquals(2, AppHarness.list(controller.get(), R.id.aqual_list).getChildCount());
	}

	@Test
	public void favouritesRecreatedBeforeTheirLoadEndsShowTheirList() throws Exception {
		ActivityController<MainActivity> controller = AppHarness.controller(
				AppHarness.launchIntent());
		((ListView) controller.get().findViewById(R.id.navigation_drawer))
				.performItemClick(null, 1, 1);
		// executePendingTransactions puts FavoriteFragment in place and starts its load, and
		// finishBackgroundWork lets that load end. recreate then happens before the load's posted
		// result runs.
		controller.get().getSupportFragmentManager().executePendingTransactions();
		finishBackgroundWork();
		controller.recreate();
		// With nothing favourited the list is empty. list returns once the adapter is set and the
		// child count equals zero.
		assertEquals(0, AppHarness.list(controller.get(), R.id.fav_list).getChildCount());
	}

	@Test
	public void saidFragmentSecondTapUndoesTheFirst() throws Exception {
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), Splash_Activity.class);
		// These extras make the same intent a notification tap builds, here for saying 4 while it
		// is not yet a favourite.
		tap.putExtra("said_id", "4").putExtra("said", "saying four").putExtra("fav", false);
		MainActivity main = AppHarness.follow(tap);
		assertTrue(AppHarness.shown(main) instanceof SaidFragment);
		View button = main.findViewById(R.id.btn_setfav);
		button.performClick();
		assertEquals(1, favourites());
		button.performClick();
		assertEquals(0, favourites());
		assertEquals(main.getString(R.string.toast_fav_rm), ShadowToast.getTextOfLatestToast());
	}
}
