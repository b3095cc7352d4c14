/*
 * Full-screen lock that is opened by dragging a zipper down. The layout is inflated into a
 * RelativeLayout and added to the WindowManager as a system alert window that dismisses the
 * keyguard and shows over it. Touches on the zipper image choose one of ten unzip frames by finger
 * height; lifting the finger after the last frame finishes the activity, and any other release
 * shows the first frame again. A time-tick receiver keeps the clock current while the activity is
 * resumed. A call-state listener closes the lock when a call rings or goes off-hook, and onDestroy
 * stops that listener and removes the overlay.
 */
package com.pelnemex.catzipper.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmetor.zombie.zipper.screen.lock.R;
import com.google.android.gms.ads.AdView;

public class ZipperLockActivity extends Activity {

	WindowManager winMan;
	RelativeLayout wrapperView;
	private int mScreenHeight, mScreenWidth;
	/**
	 * These are the bounds of the middle fifth of the image width, recomputed on every touch; for
	 * a 500 px wide image they are 200 and 300.
	 */
	private int mStartWidthRange, mEndWidthRange;
	private ImageView zipImageView;
	private final int IMAGE_UNZIP[] = { R.drawable.unzip_1, R.drawable.unzip_2,
			R.drawable.unzip_3, R.drawable.unzip_4,
			R.drawable.unzip_5, R.drawable.unzip_6, R.drawable.unzip_7,
			R.drawable.unzip_8, R.drawable.unzip_9, R.drawable.unzip_10 };
	/**
	 * This is the index of the next frame: setImage(n) shows frame n and stores n + 1, so a value
	 * of 10 means the last frame has been shown.
	 */
	private int frameNumber = 0;
	/**
	 * True only when the current gesture started inside the start zone; moves are ignored
	 * otherwise.
	 */
	private boolean isDownFromStart = false;
	TextView tvTime, tvDate;
	private MyTimeChangeReceiver timeChangeReceiver;
	private MyTimeChangeReceiver receiver;
	private boolean isTimeReceiverRegistered;
	private LinearLayout adLayout;
	private AdView adview;
	private StateListener phoneStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same params go to the activity window and to the overlay view added below, so both
		// carry the keyguard-dismiss and show-when-locked flags.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				PixelFormat.TRANSLUCENT);

		winMan = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);

		wrapperView = new RelativeLayout(getBaseContext());
		getWindow().setAttributes(params);
		View.inflate(this, R.layout.activity_zipper_lock, wrapperView);
		// The overlay holds the visible lock UI, so later view lookups go through wrapperView, and
		// the overlay must be removed in onDestroy.
		winMan.addView(wrapperView, params);
		initDigitalClock();

		zipImageView = wrapperView.findViewById(R.id.zipImageView);
		zipImageView.setBackgroundResource(IMAGE_UNZIP[0]);

		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				zipImageView.setBackgroundResource(IMAGE_UNZIP[msg.arg1]);
				frameNumber = msg.arg1;
				return false;
			}
		});

		zipImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Sizes are read from the view at every event, so the zones follow any change in
				// its layout.
				mScreenHeight = zipImageView.getHeight();
				mScreenWidth = zipImageView.getWidth();
				mStartWidthRange = (mScreenWidth / 5) * 2;
				mEndWidthRange = (mScreenWidth / 5) * 3;
				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:
					if (isDownFromStart && event.getX() > mStartWidthRange
							&& event.getX() < mEndWidthRange) {
						if (isDownFromStart) {
							// This local frameNumber shadows the field. The height is split into
							// ten slices, so with a 1000 px height a finger at y = 950 gives 950 /
							// 100 = 9, the last frame. Results of 10 or more, or below 0, match no
							// case in setImage and leave the image and field unchanged.
							int frameNumber = (int) (event.getY() / (mScreenHeight / 10));
							setImage(frameNumber);
						}
					}
					break;

				case MotionEvent.ACTION_DOWN:
					Log.e("event.getX()", "" + event.getX() + "mStartWidthRange"
							+ mStartWidthRange + "mEndWidthRange"
							+ mEndWidthRange);
					// A drag counts only if it starts in the top third of the height and the
					// middle fifth of the width; for a 1000 × 500 px image that means y below 333
					// and x between 200 and 300.
					if (event.getY() < mScreenHeight / 3
							&& event.getX() > mStartWidthRange
							&& event.getX() < mEndWidthRange) {

						isDownFromStart = true;
					} else {

						isDownFromStart = false;
					}
					break;

				case MotionEvent.ACTION_UP:

					// The field reaches 10 only after frame 9 has been shown, so the lock closes
					// only if the finger reached the bottom slice before lifting. After any
					// shorter drag, setImage(0) shows the first frame again and stores 1.
					if (frameNumber >= 10) {
						frameNumber = 0;
						isDownFromStart = true;
						finish();
					} else {
						frameNumber = 0;
						setImage(frameNumber);
					}
					break;
				}

				return true;
			}
		});

		// Getting the call state
		phoneStateListener = new StateListener();

		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	/**
	 * Shows the drawable for a frame index from 0 to 9 and stores the index plus one; any other
	 * index does nothing.
	 */
	private void setImage(int frameNumber) {

		switch (frameNumber) {
		case 0:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[0]);
			this.frameNumber = 1;
			break;
		case 1:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[1]);
			this.frameNumber = 2;
			break;
		case 2:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[2]);
			this.frameNumber = 3;
			break;
		case 3:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[3]);
			this.frameNumber = 4;
			break;
		case 4:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[4]);
			this.frameNumber = 5;
			break;
		case 5:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[5]);
			this.frameNumber = 6;
			break;
		case 6:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[6]);
			this.frameNumber = 7;
			break;
		case 7:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[7]);
			this.frameNumber = 8;
			break;
		case 8:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[8]);
			this.frameNumber = 9;
			break;

		case 9:
			zipImageView.setBackgroundResource(IMAGE_UNZIP[9]);
			this.frameNumber = 10;
			break;

		}
	}

	// Initializing Digital clock
	private void initDigitalClock() {
		tvTime = wrapperView.findViewById(R.id.tvTime);
		tvDate = wrapperView.findViewById(R.id.tvDate);
		tvTime.setTextSize(45);
		tvDate.setTextSize(30);
		Typeface font = Typeface.createFromAsset(getAssets(), "Bloodthirsty.ttf");
		tvTime.setTypeface(font);
		tvDate.setTypeface(font);
		tvTime.setTextColor(Color.RED);
		tvDate.setTextColor(Color.RED);
		timeDate();
	}

	private void timeDate() {
		// Register for Intent broadcast {TIME_TICK} for clock update
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK is broadcast once a minute, so the clock is also filled immediately
		// below rather than waiting for the first tick.
		timeChangeReceiver = new MyTimeChangeReceiver(tvTime, tvDate);
		registerReceiver(timeChangeReceiver, mIntentFilter);
		isTimeReceiverRegistered = true;
		new TimeAndDateSetter(tvTime, tvDate).setTimeAndDate();
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				phoneStateListener, PhoneStateListener.LISTEN_NONE);
		// The overlay was added to the WindowManager directly, so it would stay on screen unless
		// it is removed here.
		winMan.removeView(wrapperView);
		wrapperView.removeAllViews();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		registerReceiver(timeChangeReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));
		super.onResume();
	}

	@Override
	protected void onPause() {
		// This pairs with the registration in onResume.
		unregisterReceiver(timeChangeReceiver);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for the back key without calling super, so the default Activity back
		// handling is not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			// Off-hook and ringing both finish the activity, and onDestroy then removes the
			// overlay, so the call is not hidden behind the lock; idle and other states are
			// ignored.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				finish();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
