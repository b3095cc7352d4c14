/*
 * Every method here is empty. init registers nothing, and showSplash and showSlider display
 * nothing, whereas the StartApp SDK would show those ads.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** Stand-in for the StartApp ad SDK (not served here): it shows no ads and does nothing. */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void init(Activity activity, String developerId, String appId) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
	}

	public static void showSlider(Activity activity) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onBackPressed() {
	}
}
