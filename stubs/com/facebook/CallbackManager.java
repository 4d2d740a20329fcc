// Stand-in for the Facebook SDK (a sign-in service that can't be had here): only what the app calls.
// Login results reach the registered callback straight from LoginManager, so nothing comes back
// through onActivityResult.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
