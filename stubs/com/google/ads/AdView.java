/*
 * Stand-in for the ad service: a plain replacement that lets the app run without the ads SDK.
 * It shows and fetches no ad; only the members the app calls are here.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** A plain, empty view in the banner's place. */
public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/**
	 * Requests nothing here, unlike the SDK, which fetches and shows a banner.
	 */
	public void loadAd(AdRequest request) {
	}

	/** Nothing to release: this view holds no web view. */
	public void destroy() {
	}
}
