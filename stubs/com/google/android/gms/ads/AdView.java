package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the AdMob banner view (the ad SDK is not served here): an empty view, no ads. */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * This does nothing, so the view stays empty, while AdMob's AdView would fetch and show an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
