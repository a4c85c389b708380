// Stand-in for the ad SDK's AdListener (no ad SDK or ad network can be had here): the callbacks
// BannerActivity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
