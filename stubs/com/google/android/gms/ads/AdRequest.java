/*
 * Only a bare Builder exists here, while AdMob's real builder also takes keywords and other
 * settings.
 */
package com.google.android.gms.ads;

/** Stand-in for the AdMob ad request (the ad SDK is not served here). */
public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
