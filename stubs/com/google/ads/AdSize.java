/*
 * Stand-in for the ad service: a plain replacement that lets the app run without the ads SDK.
 * It shows and fetches no ad; only the members the app calls are here.
 */
package com.google.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
