/*
 * Stand-in for the ad service: a plain replacement that lets the app run without the ads SDK.
 * It shows and fetches no ad; only the members the app calls are here.
 */
package com.google.ads;

public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
