package com.pelroro.aqualal3lmaa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Starts the app as its launcher icon does and waits on its background work. */
public final class AppHarness {
	private AppHarness() {
	}

	/** The intent a tap on the app's launcher icon sends. */
	public static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelroro.aqualal3lmaa");
	}

	/** The launcher's intent through Splash_Activity; returns the MainActivity it opens. */
	public static MainActivity launch() {
		return follow(launchIntent());
	}

	/** Runs Splash_Activity with the given intent, lets 2 s pass and starts what it opens. */
	public static MainActivity follow(Intent toSplash) {
		MainActivity main = controller(toSplash).get();
		idle();
		return main;
	}

	public static ActivityController<MainActivity> controller(Intent toSplash) {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, toSplash)
				.setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static Fragment shown(MainActivity main) {
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The list in the shown fragment, once its adapter is set and its rows are laid out. */
	public static ListView list(final MainActivity main, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = shown(main).getView();
				ListView l = v == null ? null : (ListView) v.findViewById(id);
				return l != null && l.getAdapter() != null
						&& l.getChildCount() == l.getAdapter().getCount();
			}
		});
		return (ListView) shown(main).getView().findViewById(id);
	}

	/** universal-image-loader is a JVM-wide singleton: each test starts from an uninitialised one. */
	public static void reset() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}
}
