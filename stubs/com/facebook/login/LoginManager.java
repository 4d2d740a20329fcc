// Stand-in for the Facebook SDK (a sign-in service that can't be had here): only what the app calls.
// A login grants the permissions asked, on top of those the current token holds, and the
// registered callback hears onSuccess on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager,
			FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	private void logIn(Collection<String> permissions) {
		Set<String> granted = new HashSet<String>(permissions);
		AccessToken current = AccessToken.getCurrentAccessToken();
		if (current != null) {
			granted.addAll(current.getPermissions());
		}
		final AccessToken token = new AccessToken(granted);
		AccessToken.setCurrentAccessToken(token);
		final FacebookCallback<LoginResult> target = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onSuccess(new LoginResult());
				}
			}
		});
	}
}
