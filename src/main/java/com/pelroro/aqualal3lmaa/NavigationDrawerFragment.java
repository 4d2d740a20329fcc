/*
 * Fills the navigation drawer with the drawer_items string array and reports a tapped position to
 * the hosting activity through NavigationDrawerCallbacks. The host must implement that interface,
 * because onAttach casts to it. The host must also call setUp once the view exists, because a tap
 * uses the drawer layout and the container view that setUp stores. getDrawerToggle returns the
 * toggle setUp built, and returns null before setUp has run.
 */
package com.pelroro.aqualal3lmaa;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer's list: main, favourites, settings, about, exit. A tap checks the row, closes the
 * drawer and hands the position to the activity.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	ListView mDrawerListView;
	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// A host that does not implement NavigationDrawerCallbacks fails here with a
		// ClassCastException.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1,
				getResources().getStringArray(R.array.drawer_items)));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Checking the row lets the activated list layout mark the chosen row. This
				// happens before the drawer closes and before the host swaps content.
				mDrawerListView.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				mCallbacks.onNavigationDrawerItemSelected(position);
			}
		});
		return mDrawerListView;
	}

	public void setUp(final int fragmentId, final DrawerLayout drawerLayout,
			final Toolbar toolbar) {
		// The view found by fragmentId is the one later passed to closeDrawer, so it must be the
		// drawer child inside drawerLayout.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
	}

	public ActionBarDrawerToggle getDrawerToggle() {
		return mDrawerToggle;
	}
}
