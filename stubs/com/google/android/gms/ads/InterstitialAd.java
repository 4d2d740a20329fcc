// Stand-in for Google Mobile Ads (an ad service that can't be had here): loadAd loads at once and
// tells a set listener; show() closes the ad at once and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
