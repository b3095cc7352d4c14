/*
 * Settings screen of the lock app: on creation it starts the lock service, loads the preference
 * list from XML, shows a banner ad in the ad layout and forwards lifecycle calls to the StartApp
 * ad object. Turning the "isEnabled" preference on or off only shows a toast, and the service is
 * started here whatever its value. The first back press opens a rate dialog instead of leaving.
 * Once that dialog has been dismissed, later back presses close the screen.
 */
package com.pelnemex.catzipper.lockscreen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetor.zombie.zipper.screen.lock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;

public class LockScreenPreference extends PreferenceActivity {

	private AdView adview;
	private LinearLayout adLayout;
	private StartAppAd startAppAd;
	/**
	 * Set to true only by the rate dialog's dismiss listener and never reset, so the dialog blocks
	 * back navigation only until its first dismissal in this activity instance.
	 */
	Boolean clicked = false;
	Button rateUs, btnMoreApps;
	TextView tvHeading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = new Intent(this, LockScreenService.class);
		startService(mIntent);
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		StartAppAd.showSplash(this, savedInstanceState);

		addPreferencesFromResource(R.xml.prefs);

		setContentView(R.layout.ad_layout);
		StartAppAd.showSlider(this); // shows the slider
		initPreferences();

		Preference preference = findPreference("isEnabled");
		preference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Compares the string form of the new value with "true"; returning true
						// below lets the preference store the new value.
						if (newValue.toString().equals("true")) {
							Toast.makeText(getApplicationContext(),
									"Lock Service is Started", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(),
									"Lock Service is Disable",
									Toast.LENGTH_SHORT).show();
						}
						return true;
					}
				});

		Intent lockServiceIntent = new Intent(this, LockScreenService.class);
		startService(lockServiceIntent);

		// Create an ad.
		startAppAd = new StartAppAd(this); // Create Object
		// findViewById can only find adlayout after setContentView(ad_layout) above; called
		// earlier it would return null and addView would fail.
		adLayout = findViewById(R.id.adlayout);
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout.addView(adview);
		AdRequest request = new AdRequest.Builder().build();
		adview.loadAd(request);
	}

	@Override
	protected void onPause() {
		startAppAd.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		startAppAd.onResume();
		super.onResume();
	}

	private void initPreferences() {
	}

	@Override
	public void onBackPressed() {
		// Until the dialog has been dismissed once, each back press builds and shows a new dialog
		// instead of leaving.
		if (clicked) {
			startAppAd.onBackPressed();
			super.onBackPressed();
		} else {
			showDialogue();
		}
	}

	/**
	 * Opens the given URI with ACTION_VIEW, letting the system choose an app that can show it.
	 */
	private void crossPromotion(String appAddress) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(appAddress));
		startActivity(intent);
	}

	void showDialogue() {
		// Rate dialogue shown on back press until it has been dismissed once
		final Dialog myDialogue = new Dialog(this);
		View view = getLayoutInflater().inflate(R.layout.dialoguereview, null);
		myDialogue.setContentView(view);
		myDialogue.setTitle("Rate Us");
		rateUs = view.findViewById(R.id.btnRateUs);
		btnMoreApps = view.findViewById(R.id.btnMoreApps);
		tvHeading = view.findViewById(R.id.tvHeading);
		// The font is read from assets again each time the dialog is built.
		Typeface font = Typeface.createFromAsset(getAssets(), "Bloodthirsty.ttf");
		btnMoreApps.setTypeface(font);
		rateUs.setTypeface(font);
		tvHeading.setTypeface(font);
		tvHeading.setTextColor(Color.RED);
		rateUs.setTextColor(Color.RED);
		btnMoreApps.setTextColor(Color.RED);
		rateUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crossPromotion("https://play.google.com/store/apps/details?id=com.jalmetor.zombie.zipper.screen.lock");
			}
		});
		btnMoreApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				crossPromotion("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
			}
		});
		myDialogue.show();
		// Attaching the listener after show() still works, because dismissal happens later;
		// cancelling with back or an outside touch also dismisses the dialog and so sets clicked.
		myDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				clicked = true;
			}
		});
	}
}
