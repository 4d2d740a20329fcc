// Stand-in for the Facebook SDK (a sign-in service that can't be had here): only what the app calls.
// A POST to me/feed whose token holds publish_actions succeeds and logs its message; any other
// request answers with an error. The answer comes on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken token;
	private final String graphPath;
	private final Bundle params;
	private final HttpMethod method;
	private final Callback callback;

	public GraphRequest(AccessToken token, String graphPath, Bundle params, HttpMethod method,
			Callback callback) {
		this.token = token;
		this.graphPath = graphPath;
		this.params = params;
		this.method = method;
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FacebookRequestError error = null;
				if (method == HttpMethod.POST && "me/feed".equals(graphPath) && token != null
						&& token.getPermissions().contains("publish_actions")) {
					Log.i("GraphRequest", "me/feed: " + params.getString("message"));
				} else {
					error = new FacebookRequestError();
				}
				callback.onCompleted(new GraphResponse(error));
			}
		});
	}
}
