// Stand-in for the Facebook SDK (a sign-in service that can't be had here): only what the app calls.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
