// Stand-in for the Facebook SDK (a sign-in service that can't be had here): only what the app calls.
package com.facebook.login;

public final class LoginResult {
	LoginResult() {
	}
}
