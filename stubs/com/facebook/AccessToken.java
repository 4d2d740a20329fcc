// Stand-in for the Facebook SDK (a sign-in service that can't be had here): only what the app calls.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static AccessToken current;
	private final Set<String> permissions;

	public AccessToken(Collection<String> permissions) {
		this.permissions = new HashSet<String>(permissions);
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
