/*
 * Shows an interstitial ad over a loading dialog before handing off to MainActivity. onCreate puts
 * up the dialog and checks connectivity. If mobile data or Wi-Fi is connected, it starts an ad
 * load whose listener shows the ad once it has loaded and opens MainActivity when the ad closes or
 * fails to load. With neither connected, it opens MainActivity at once. Each of those hand-offs
 * also finishes this activity, and onDestroy then dismisses the dialog.
 */
package serv.app.activity.Telescope_Hd_Plus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("deprecation")
public class BannerActivity  extends Activity{
	private static final String interstitial_ID = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd 	interstitial	;
	/**
	 * Set first thing in onCreate, before any branch, because onDestroy dismisses it without a
	 * null check.
	 */
	private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        progress = ProgressDialog.show(BannerActivity.this,"", "Loading...", true);
        
        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The ad is requested only when mobile data or Wi-Fi is connected; otherwise the user goes
        // straight to MainActivity. A device without one of them has no info for it.
        NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))  {
            interstitial = new InterstitialAd(BannerActivity.this);
            interstitial.setAdUnitId(interstitial_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it loads, over the loading dialog, which stays
                    // up until this screen closes.
                    displayInterstitial();
                }
                @Override
                public void onAdClosed(){
                    // Finishing right after the start keeps this screen off the back stack, so
                    // Back from MainActivity does not come back to the ad.
                    Intent intent = new Intent(BannerActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }	
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Intent intent = new Intent(BannerActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
		    Intent intent = new Intent(BannerActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
        }
	}	

	@Override
	protected void onDestroy() {
		progress.dismiss();
		super.onDestroy();
	}

	public void displayInterstitial() {
		// Guards show() so it runs only for an ad whose load has completed.
		if (interstitial.isLoaded()) {
			interstitial.show();           
		}
	}
}
