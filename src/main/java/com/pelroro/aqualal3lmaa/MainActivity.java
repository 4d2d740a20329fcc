/*
 * The app's host activity: it holds the navigation drawer and a fragment container, and swaps
 * screens through replaceFragment using one back-stack entry per fragment class. It publishes
 * static settings and font arrays that fragments read. It loads a banner ad and two interstitials.
 * The first interstitial is shown when fetched, and closing it arms the second one. Launching with
 * a "said_id" extra opens a SaidFragment on top of MainFragments. A back-stack listener keeps the
 * drawer's checked item and the title in step with whichever fragment ends up in the container.
 */
package com.pelroro.aqualal3lmaa;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelroro.mediaads.MeAdListener;
import com.pelroro.mediaads.MeErrorCode;
import com.pelroro.mediaads.MeInterstitalAd;

public class MainActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Last drawer position chosen; only read by the switch that follows its assignment.
	 */
	private int index;

	/**
	 * Assigned in onCreate and read by FavoriteFragment's rows for the text size.
	 */
	public static SharedPreferences settings;
	public static final String PREFS_Setting = "setting";
	private AdView mAdView;
	static String[] fonts_names;
	public static String[] fonts;
	private InterstitialAd interstitial;
	MeInterstitalAd meInterstitalAd;
	public static final String PERMISSION = "publish_actions";
	/**
	 * Becomes true once the AdMob interstitial is closed; after that, newly loaded ads are kept
	 * but not shown automatically.
	 */
	boolean isclosed = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Loading starts now, but its listener is attached only after the other interstitial
		// closes.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.Admob_Interstital));
		// Create ad request.
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial.loadAd(interstitialRequest);
		meInterstitalAd = new MeInterstitalAd(this,
				getResources().getColor(R.color.ad_dialog_bg));

		// Skipped on recreation, where the fragment manager restores the fragments itself and no
		// new ad is fetched.
		if (savedInstanceState == null) {

			meInterstitalAd.fetchAd();
			meInterstitalAd.setAdListener(new MeAdListener() {
				@Override
				public void onAdFetchSucceeded() {
					meInterstitalAd.show();
					super.onAdFetchSucceeded();
				}

				@Override
				public void onAdFetchFailed(MeErrorCode code) {
					super.onAdFetchFailed(code);
				}

				@Override
				public void onAdFullScreen() {
					super.onAdFullScreen();
				}

				@Override
				public void onAdClosed() {
					// Chains the second interstitial: a load shows it while isclosed is false, and
					// closing it sets isclosed and loads another that waits unshown, possibly
					// until onDestroy.
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							isclosed = true;
							AdRequest interstitialRequest = new AdRequest.Builder()
									.build();
							interstitial.loadAd(interstitialRequest);
							super.onAdClosed();
						}

						@Override
						public void onAdLoaded() {

							if (!isclosed) {
								interstitial.show();
							}
							super.onAdLoaded();
						}

					});
				}

			});

			String said_id = getIntent().getStringExtra("said_id");
			String said = getIntent().getStringExtra("said");
			boolean fav = getIntent().getBooleanExtra("fav", false);
			// MainFragments goes in first so it is the bottom back-stack entry and Back from
			// SaidFragment returns to it.
			replaceFragment(new MainFragments());
			if (said_id != null) {
				Bundle args = new Bundle();
				// said_id must be a decimal integer string; otherwise Integer.valueOf throws
				// NumberFormatException.
				args.putInt("said_id", Integer.valueOf(said_id));
				args.putString("said", said);
				args.putBoolean("fav", fav);
				SaidFragment saidFragment = new SaidFragment();
				saidFragment.setArguments(args);
				replaceFragment(saidFragment);
			}
		}
		setContentView(R.layout.activity_main);
		// On first launch only, the recurring alarm is scheduled once and the flag cleared so
		// later launches skip it.
		if (AqualSharedPrefs.getFirstUpdateFlag(this)) {
			AqualPreferencesActivity
					.setRecurringAlarm(getApplicationContext());
			AqualSharedPrefs.setFirstUpdateFlag(this, false);
		}

		// Load the banner ad
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		mAdView.loadAd(request);

		// Layout direction exists only from API 17, so older devices keep the default direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			getWindow().getDecorView().setLayoutDirection(
					View.LAYOUT_DIRECTION_RTL);

		fonts = getResources().getStringArray(R.array.fonts);
		fonts_names = getResources().getStringArray(R.array.fonts_names);
		settings = getSharedPreferences(PREFS_Setting, 0);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
		// Back-stack changes, including pops done by replaceFragment, keep the drawer and title
		// matching the visible fragment.
		getSupportFragmentManager()
				.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
					public void onBackStackChanged() {
						final Fragment f = getSupportFragmentManager()
								.findFragmentById(R.id.container);

						if (f != null) {
							updateTitleAndDrawer(f);
						}
					}
				});
	}

	/**
	 * Matched by class name: the home and Aqual screens check drawer item 0 and favorites checks
	 * item 1, while other fragments leave both the check and the title unchanged.
	 */
	private void updateTitleAndDrawer(final Fragment fragment) {
		final String fragClassName = fragment.getClass().getName();
		if (fragClassName.equals(MainFragments.class.getName())) {
			mNavigationDrawerFragment.mDrawerListView.setItemChecked(0, true);

		} else if (fragClassName.equals(AqualFragment.class.getName())) {
			setTitle("B");
			mNavigationDrawerFragment.mDrawerListView.setItemChecked(0, true);
		} else if (fragClassName.equals(FavoriteFragment.class.getName())) {
			setTitle("C");
			mNavigationDrawerFragment.mDrawerListView.setItemChecked(1, true);
		}
	}

	@Override
	public void onBackPressed() {
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// With more than one entry Back pops; with exactly one, the root screen, it toggles the
		// drawer instead of leaving; with none it does nothing.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			super.onBackPressed();

		} else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mDrawerLayout.closeDrawer(Gravity.START);
			} else {
				mDrawerLayout.openDrawer(Gravity.START);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
		AppEventsLogger.activateApp(this);
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		AppEventsLogger.deactivateApp(this);
		super.onPause();
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		// A loaded AdMob interstitial is still shown as the activity is destroyed.
		if (interstitial.isLoaded()) {
			interstitial.show();
			meInterstitalAd.destroy();
		} else {
			meInterstitalAd.destroyall();
		}
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Each fragment class has at most one back-stack entry, named after the class. For a stack of
	 * Main, Favorite and Setting, choosing Favorite pops Setting and shows the existing Favorite,
	 * discarding the new instance.
	 */
	public void replaceFragment(final Fragment fragment) {
		final String backStateName = fragment.getClass().getName();
		final FragmentManager manager = getSupportFragmentManager();
		final boolean fragmentPopped = manager.popBackStackImmediate(
				backStateName, 0);

		// A new entry is added only when none was popped to and no fragment already carries the
		// tag.
		if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {

			final FragmentTransaction ft = manager.beginTransaction();
			ft.replace(R.id.container, fragment, backStateName);

			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(backStateName);
			ft.commit();
		}
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mNavigationDrawerFragment.getDrawerToggle().syncState();
	}

	@Override
	public void onNavigationDrawerItemSelected(final int position) {
		// Positions 0 to 3 open home, favorites, settings and about, 4 finishes the activity, and
		// any other value is ignored.
		index = position;
		switch (index) {
		case 0: {
			replaceFragment(new MainFragments());
			break;
		}
		case 1: {
			replaceFragment(new FavoriteFragment());
			break;
		}
		case 2: {
			replaceFragment(new SettingFragments());
			break;
		}
		case 3: {
			replaceFragment(new AboutFragments());
			break;
		}
		case 4: {
			finish();
			break;
		}
		}
	}
}
