// Stand-in for the Facebook SDK (a sign-in service that can't be had here): only what the app calls.
// No Facebook app or web dialog is here to show a share dialog.
package com.facebook.share.widget;

public final class ShareDialog {
	public static boolean canShow(Class<?> contentType) {
		return false;
	}
}
