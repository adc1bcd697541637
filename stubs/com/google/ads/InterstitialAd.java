/*
 * Stand-in for the ad service: a plain replacement that lets the app run without the ads SDK.
 * It shows and fetches no ad; only the members the app calls are here.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Hands itself to the listener as soon as it is loaded; show() displays nothing. */
public class InterstitialAd implements Ad {

	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** The ad arrives on the main thread, after the caller has finished setting its listener. */
	public void loadAd(AdRequest request) {
		// Always succeeds on the next main-loop pass, whereas the SDK fetches over the network and
		// can fail.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void show() {
	}
}
