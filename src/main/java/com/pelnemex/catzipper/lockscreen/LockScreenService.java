/*
 * Starts the lock screen whenever the screen turns off. onCreate registers the receiver and
 * onDestroy removes it, so it listens only while the service exists. Each broadcast reads the
 * isEnabled preference again, and when it is true the receiver starts ZipperLockActivity.
 */
package com.pelnemex.catzipper.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Keeps a screen-off receiver registered while it runs; the screen going off brings up the lock
 * screen when the isEnabled preference is on.
 */
public class LockScreenService extends Service {

	// Screen-off is sent only to receivers registered in code.
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing key counts as off. Reading the value on every broadcast lets the settings
			// check box take effect without restarting the service.
			if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isEnabled", false)) {
				Intent lockIntent = new Intent(context, ZipperLockActivity.class);
				// The start comes from a service context, not an activity, so the activity needs a
				// new task.
				lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lockIntent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after it is killed; onCreate then registers the
		// receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
