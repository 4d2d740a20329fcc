package com.pelroro.aqualal3lmaa;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for flags kept in "aqual_prefs".
 */
public class AqualSharedPrefs {
	
	// Allows us to set our app shared preferences name
	public static final String PREFS_NAME = "aqual_prefs";

	// Boolean to check if background updates are enabled
	public static boolean getBackgroundUpdateFlag(final Context context) {
		// Mode 0 is MODE_PRIVATE. A missing key gives true, so background updates are on until
		// turned off.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		return prefs.getBoolean(context.getString(R.string.pref_key_flag_background_update), 
				true);
	}
	//set the flag option
	public static void setBackgroundUpdateFlag(final Context context, final boolean newValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(context
				.getString(R.string.pref_key_flag_background_update), newValue);
		// commit writes synchronously and returns whether the write worked.
		prefsEditor.commit();
	}

	 // Boolean to check if is a first time runing
	public static boolean getFirstUpdateFlag(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		// True until set to false, so a fresh install counts as a first run.
		return prefs.getBoolean(context.getString(R.string.pref_key_flag_first_time_update), 
				true);
	}
	//set the flag option
	public static void setFirstUpdateFlag(final Context context, final boolean newValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(context
				.getString(R.string.pref_key_flag_first_time_update), newValue);
		prefsEditor.commit();
	}

}
