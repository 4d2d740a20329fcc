/*
 * Robolectric tests of the house-ad flow: a local HTTP server serves a feed folder, the main
 * activity fetches the feed into the static MeInterstitalAd.appslist and starts InterstAd, whose
 * pager and buttons are then clicked. Tests share that static list and the server's fixed port, so
 * each test starts with an empty list and ends with the server stopped and the harness reset.
 * Steps that finish asynchronously are awaited by polling a condition with AppHarness.waitFor.
 */
package com.pelroro.mediaads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroro.aqualal3lmaa.AppHarness;
import com.pelroro.aqualal3lmaa.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import feed.AdFeedServer;

/** Job 10: the house-ads feed from the stand-in server, and the InterstAd pager. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private HttpServer server;

	@Before
	public void setUp() {
		// appslist is static, so entries fetched by an earlier test would otherwise raise the size
		// checks.
		MeInterstitalAd.appslist.clear();
	}

	@After
	public void tearDown() {
		if (server != null) {
			// AdFeedServer always binds the same port, so a server left running would stop the
			// next test from starting its own.
			server.stop(0);
		}
		AppHarness.reset();
	}

	/**
	 * ViewPager child order need not follow adapter position, so the page is matched by the title
	 * of the app at that position. Null means no child with that title has been laid out yet.
	 */
	private static View page(ViewPager pager, int position) {
		String title = MeInterstitalAd.appslist.get(position).getTitle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (title.equals(((TextView) page.findViewById(R.id.ad_title)).getText().toString())) {
				return page;
			}
		}
		return null;
	}

	@Test
	public void startShowsTheFeedsAppsInAPagerThatWraps() throws Exception {
		server = AdFeedServer.start(new File("stubs/feed"));
		final MainActivity main = AppHarness.launch();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		// The feed in stubs/feed lists two apps, which is what makes the pager wrap after one step
		// forward.
		assertEquals(2, MeInterstitalAd.appslist.size());
		assertEquals("Daily Verses", MeInterstitalAd.appslist.get(0).getTitle());

		Intent show = shadowOf(main).getNextStartedActivity();
		final InterstAd ad = Robolectric.buildActivity(InterstAd.class, show).setup().get();
		final ViewPager pager = (ViewPager) ad.findViewById(R.id.adPager);
		assertEquals(0, pager.getCurrentItem());
		// The icon loads asynchronously, so the test waits until the page's ImageView holds a
		// drawable.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) page(pager, 0).findViewById(R.id.icon)).getDrawable() != null;
			}
		});

		// With two apps, Next from 1 wraps to 0 and Prev from 0 wraps to 1.
		ad.findViewById(R.id.NextAd).performClick();
		assertEquals(1, pager.getCurrentItem());
		ad.findViewById(R.id.NextAd).performClick();
		assertEquals(0, pager.getCurrentItem());
		ad.findViewById(R.id.PrevAd).performClick();
		assertEquals(1, pager.getCurrentItem());

		// The current item is 1 here, so the Download intent carries that app's package.
		ad.findViewById(R.id.btn_Download).performClick();
		assertEquals("market://details?id=com.example.prayertimes",
				shadowOf(ad).getNextStartedActivity().getDataString());
		ad.findViewById(R.id.btn_exit).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void adDestroyedAfterItsListenerIsClearedClosesQuietly() {
		MeInterstitalAd ads = new MeInterstitalAd(RuntimeEnvironment.getApplication(), 0);
		ads.setAdListener(new MeAdListener() {
		});
		ActivityController<InterstAd> ad = Robolectric.buildActivity(InterstAd.class).setup();
		// The test has no assertions. It passes if destroying the ad and then the open activity
		// throws nothing.
		ads.destroy();
		ad.pause().stop().destroy();
	}

	@Test
	public void unreadableFeedIsANetworkErrorAndTheFetchTriesAgain() throws Exception {
		File root = Files.createTempDirectory("feed").toFile();
		File feed = new File(root, "ads.xml");
		Files.write(feed.toPath(), "not a feed".getBytes("UTF-8"));
		server = AdFeedServer.start(root);
		final StringBuilder heard = new StringBuilder();
		MeInterstitalAd ads = new MeInterstitalAd(RuntimeEnvironment.getApplication(), 0);
		ads.setAdListener(new MeAdListener() {
			@Override
			public void onAdFetchSucceeded() {
				heard.append("succeeded");
			}

			@Override
			public void onAdFetchFailed(MeErrorCode error) {
				// The trailing space keeps several failures apart, so the exact match below holds
				// only for a single failure.
				heard.append(error).append(' ');
			}
		});
		ads.fetchAd();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return heard.length() > 0;
			}
		});
		assertEquals("NETWORK_ERROR ", heard.toString());

		// No further fetchAd call is made. The later success shows the failed fetch retried by
		// itself.
		Files.copy(new File("stubs/feed/ads.xml").toPath(), feed.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return heard.toString().endsWith("succeeded");
			}
		});
		assertEquals(2, MeInterstitalAd.appslist.size());
	}
}
