/*
 * Passes every broadcast it receives to one TimeAndDateSetter, built once for the two views, which
 * rewrites their text in place. The intent's action is never checked, so the filter it is
 * registered with decides which broadcasts arrive.
 */
package com.pelnemex.catzipper.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/** Rewrites the lock screen's time and date on each ACTION_TIME_TICK. */
public class MyTimeChangeReceiver extends BroadcastReceiver {

	private final TimeAndDateSetter timeAndDateSetter;

	public MyTimeChangeReceiver(TextView tvTime, TextView tvDate) {
		timeAndDateSetter = new TimeAndDateSetter(tvTime, tvDate);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		timeAndDateSetter.setTimeAndDate();
	}
}
