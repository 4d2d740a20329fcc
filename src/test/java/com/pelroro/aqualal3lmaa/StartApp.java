/*
 * Runs the app once under Robolectric with a local HTTP server serving the files under stubs/feed.
 * It prints the shown screen, each drawer row, each scholar name and how many house ads were
 * fetched. The finally block stops the server and resets the image loader even when a step throws.
 */
package com.pelroro.aqualal3lmaa;

import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import feed.AdFeedServer;

/**
 * The README's start command: starts the feed stand-in, taps the launcher icon, lets the splash
 * pass and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		HttpServer feed = AdFeedServer.start(new File("stubs/feed"));
		try {
			MainActivity main = AppHarness.launch();
			System.out.println("Screen: " + main.getClass().getSimpleName() + " showing "
					+ AppHarness.shown(main).getClass().getSimpleName());
			ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
			for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
				System.out.println("Drawer row " + (i + 1) + ": " + drawer.getAdapter().getItem(i));
			}
			ListView scholars = AppHarness.list(main, R.id.main_list);
			for (int i = 0; i < scholars.getAdapter().getCount(); i++) {
				System.out.println("Scholar: " + scholars.getAdapter().getItem(i));
			}
			// The ad feed is read in the background, so the run sleeps 1.5 s and drains posted
			// work before reading appslist.
			Thread.sleep(1500);
			AppHarness.idle();
			System.out.println("House ads fetched: " + com.pelroro.mediaads.MeInterstitalAd.appslist.size());
		} finally {
			feed.stop(0);
			AppHarness.reset();
		}
	}
}
