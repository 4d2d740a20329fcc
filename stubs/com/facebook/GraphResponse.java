// Stand-in for the Facebook SDK (a sign-in service that can't be had here): only what the app calls.
package com.facebook;

public final class GraphResponse {
	private final FacebookRequestError error;

	GraphResponse(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
