// Stand-in for the ad SDK's InterstitialAd (no ad SDK or ad network can be had here): loadAd
// answers later on the main looper with onAdLoaded, the ad is loaded until show(), and show()
// answers with onAdClosed, as when the user closes the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Always loads and never calls onAdFailedToLoad, unlike the real SDK.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null) listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onAdClosed();
			}
		});
	}
}
