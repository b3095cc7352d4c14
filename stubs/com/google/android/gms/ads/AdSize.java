/*
 * BANNER here has no width or height, unlike AdMob's AdSize.
 */
package com.google.android.gms.ads;

/** Stand-in for the AdMob banner size (the ad SDK is not served here). */
public final class AdSize {

	public static final AdSize BANNER = new AdSize();
}
