/*
 * Runs the app through Robolectric: the settings screen, the service, the lock screen, its zipper
 * drag, the clock and phone calls. Robolectric records started services and activities instead of
 * running them. The helpers therefore build each one from its recorded intent, and they run the
 * main looper so that broadcasts and posted work are delivered before assertions are checked.
 */
package com.pelnemex.catzipper.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import com.jalmetor.zombie.zipper.screen.lock.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenAppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private static void idle() {
		// Runs all tasks queued on the main looper, which is where the service's receiver gets
		// sent broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LockScreenPreference openSettings() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent resolves to the manifest's launcher activity, LockScreenPreference,
		// and setup() runs it through resume.
		return Robolectric.buildActivity(LockScreenPreference.class, launch).setup().get();
	}

	/** Starts the service as the settings screen asks, with the lock on. */
	private void startService() {
		openSettings();
		// commit() writes synchronously, so the receiver sees the lock as on at the very next
		// broadcast.
		prefs.edit().putBoolean("isEnabled", true).commit();
		// The intent is the one that opening the settings screen recorded. create() alone is
		// enough because onCreate registers the receiver.
		Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create();
	}

	/** The screen goes off with the lock on; the lock screen starts from the service's intent. */
	private ActivityController<ZipperLockActivity> lockScreen() {
		startService();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		ActivityController<ZipperLockActivity> controller = Robolectric
				.buildActivity(ZipperLockActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		idle();
		return controller;
	}

	private static int frame(ZipperLockActivity lock) {
		// Identifies the zipper's current frame by the drawable resource its background was
		// created from.
		return shadowOf(zip(lock).getBackground()).getCreatedFromResId();
	}

	private static View zip(ZipperLockActivity lock) {
		return lock.wrapperView.findViewById(R.id.zipImageView);
	}

	private static void touch(View view, int action, float x, float y) {
		// downTime, eventTime and metaState are all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Down at (downX, downY), a move to (moveX, moveY) and up there. */
	private static void drag(View view, float downX, float downY, float moveX, float moveY) {
		touch(view, MotionEvent.ACTION_DOWN, downX, downY);
		touch(view, MotionEvent.ACTION_MOVE, moveX, moveY);
		touch(view, MotionEvent.ACTION_UP, moveX, moveY);
	}

	/** The views show this minute as "HH:mm" and today as "EEE, d MMM". */
	private static void assertShowsNow(TextView time, TextView date) {
		Date now = new Date();
		// The expected text is formatted with the English locale, the default timezone and this
		// test's clock, so a minute boundary between the update and this check would fail it.
		assertEquals(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now), time.getText().toString());
		assertEquals(new SimpleDateFormat("EEE, d MMM", Locale.ENGLISH).format(now), date.getText().toString());
	}

	@Test
	public void settingsScreenShowsCheckBoxAndBannerAndStartsService() {
		LockScreenPreference settings = openSettings();
		assertTrue(settings.findPreference("isEnabled") instanceof CheckBoxPreference);
		// The preference list shows exactly one row, the check box.
		assertEquals(1, settings.getListView().getChildCount());
		LinearLayout adLayout = settings.findViewById(R.id.adlayout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void checkBoxTogglesLockWithToastAndStoresIt() {
		LockScreenPreference settings = openSettings();
		// A click on position 0 toggles the check box. The second click below turns it back off.
		settings.getListView().performItemClick(null, 0, 0);
		assertEquals("Lock Service is Started", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getBoolean("isEnabled", false));
		settings.getListView().performItemClick(null, 0, 0);
		assertEquals("Lock Service is Disable", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("isEnabled", true));
	}

	@Test
	public void firstBackShowsRatingDialogThenBackCloses() {
		LockScreenPreference settings = openSettings();
		// The first back press shows the rating dialog instead of finishing the activity.
		settings.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(settings.isFinishing());
		TextView heading = dialog.findViewById(R.id.tvHeading);
		assertEquals(Color.RED, heading.getCurrentTextColor());
		dialog.dismiss();
		// Lets the dismiss callbacks run before the second back press, which then finishes the
		// activity.
		idle();
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void rateButtonsOpenStoreAddresses() {
		LockScreenPreference settings = openSettings();
		settings.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnRateUs).performClick();
		Intent rate = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate intent's data carries the package name as its id query parameter.
		assertEquals(app.getPackageName(), rate.getData().getQueryParameter("id"));
		dialog.findViewById(R.id.btnMoreApps).performClick();
		Uri more = shadowOf(settings).getNextStartedActivity().getData();
		assertEquals("/store/apps/developer", more.getPath());
	}

	@Test
	public void screenOffStartsLockScreenOnlyWhenEnabled() {
		startService();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(ZipperLockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// With the lock turned off, the same service receives a second screen-off and must start
		// nothing.
		prefs.edit().putBoolean("isEnabled", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// getNextStartedActivity removes each intent it returns, so null means nothing else was
		// started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void lockScreenAddsOverlayWithFirstFrameAndClock() {
		ZipperLockActivity lock = lockScreen().get();
		assertTrue(lock.wrapperView.isAttachedToWindow());
		assertEquals(R.drawable.unzip_1, frame(lock));
		assertShowsNow(lock.tvTime, lock.tvDate);
	}

	@Test
	public void dragDownTheZipperAdvancesFramesAndUnlocks() {
		ZipperLockActivity lock = lockScreen().get();
		View zip = zip(lock);
		float middle = zip.getWidth() / 2f;
		touch(zip, MotionEvent.ACTION_DOWN, middle, 1);
		// At 0.95 of the height the finger has passed the nine-tenths line, which shows the last
		// frame, unzip_10.
		touch(zip, MotionEvent.ACTION_MOVE, middle, zip.getHeight() * 0.95f);
		assertEquals(R.drawable.unzip_10, frame(lock));
		touch(zip, MotionEvent.ACTION_UP, middle, zip.getHeight() * 0.95f);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void dragCountsOnlyInsideLaneFromTopThirdAndPastNineTenths() {
		ZipperLockActivity lock = lockScreen().get();
		View zip = zip(lock);
		int width = zip.getWidth(), height = zip.getHeight();
		// The lane bounds use integer division before the result becomes a float. For example, a
		// width of 500 gives start 200, end 300 and middle 250, and a height of 1000 gives a
		// top-third limit of 333 and an unlock line at 900. Each of the first five drags starts or
		// ends on an excluded edge.
		float start = width / 5 * 2, end = width / 5 * 3, middle = width / 2f, bottom = height - 1;
		drag(zip, start, 1, middle, bottom);
		drag(zip, end, 1, middle, bottom);
		drag(zip, middle, 1, start, bottom);
		drag(zip, middle, 1, end, bottom);
		drag(zip, middle, height / 3, middle, bottom);
		assertFalse(lock.isFinishing());
		drag(zip, middle, height / 3 - 1, middle, height / 10 * 9 - 1);
		assertFalse(lock.isFinishing());
		// A drag that does not unlock leaves the zipper on its first frame.
		assertEquals(R.drawable.unzip_1, frame(lock));
		drag(zip, middle, height / 3 - 1, middle, height / 10 * 9);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void timeTickRewritesClock() {
		ZipperLockActivity lock = lockScreen().get();
		// The views are cleared so the assertion can pass only if the tick rewrites them.
		lock.tvTime.setText("");
		lock.tvDate.setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertShowsNow(lock.tvTime, lock.tvDate);
	}

	@Test
	public void timeAndDateArePaddedAndIndexedAndNullViewsAreLeftAlone() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// An offset that puts local time at about 05:05, so both fields need their zero.
			int minuteOfDay = (int) (System.currentTimeMillis() / 60000 % 1440);
			TimeZone.setDefault(new SimpleTimeZone((305 - minuteOfDay) * 60000, "test"));
			TextView time = new TextView(app), date = new TextView(app);
			new TimeAndDateSetter(time, date).setTimeAndDate();
			assertShowsNow(time, date);
		} finally {
			// The default timezone is process-wide, so it is restored even when the assertion
			// fails.
			TimeZone.setDefault(zone);
		}
		TextView date = new TextView(app);
		// With a null time view, the test expects the date view to be left unwritten as well.
		new TimeAndDateSetter(null, date).setTimeAndDate();
		assertEquals("", date.getText().toString());
	}

	@Test
	public void backKeyOnLockScreenDoesNothing() {
		ZipperLockActivity lock = lockScreen().get();
		// Both the down and the up event of the back key are sent, and neither may close the lock
		// screen.
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(lock.isFinishing());
	}

	@Test
	public void ringingOrAnsweredCallFinishesLockScreenAndIdleLeavesIt() {
		ZipperLockActivity lock = lockScreen().get();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) lock.getSystemService(Application.TELEPHONY_SERVICE));
		// An idle call state leaves the lock screen open, while off-hook below closes it.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(lock.isFinishing());
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(lock.isFinishing());
		ZipperLockActivity ringing = lockScreen().get();
		shadowOf((TelephonyManager) ringing.getSystemService(Application.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(ringing.isFinishing());
		ActivityController<ZipperLockActivity> closed = lockScreen();
		// Once the activity is destroyed, its phone listener must be listening for no events.
		closed.pause().stop().destroy();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf((TelephonyManager) closed.get()
				.getSystemService(Application.TELEPHONY_SERVICE)).getEventFlags());
	}

	@Test
	public void closingLockScreenRemovesOverlay() {
		ActivityController<ZipperLockActivity> controller = lockScreen();
		controller.pause().stop().destroy();
		// Lets any removal work posted during destroy run before the overlay is checked.
		idle();
		assertFalse(controller.get().wrapperView.isAttachedToWindow());
	}
}
