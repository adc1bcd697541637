/*
 * Shows a full-screen AdMob interstitial. onCreate sets a title-less layout and starts loading the
 * ad, with this activity registered as its listener. When the ad arrives it is shown and the
 * activity finishes. The other callbacks are empty, so if the load fails the activity simply stays
 * open on its own layout.
 */
package com.obvirex.desarrollo.shaketoopenapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.obvirex.desarrollo.shaketoopenapp.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class Intersitial extends Activity implements AdListener  {
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intersitial);
		
		createAdmob();
	}

	public void createAdmob() {
		// Create the interstitial.
		interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/1111111111");

		// Create ad request.
		AdRequest adRequest = new AdRequest();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		
		interstitial.setAdListener(this);
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode codigoError) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
        // The identity check ignores callbacks for any ad object other than the one created in
        // createAdmob.
        if (ad == interstitial) {
        	interstitial.show();
        	finish();
        }
		
	}	
}
