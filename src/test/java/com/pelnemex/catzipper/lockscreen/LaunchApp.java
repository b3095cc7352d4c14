/*
 * Starts the app the way a device's launcher would. It finds the launcher activity in the manifest
 * and runs it through setup, then creates and starts whichever service that activity asked for.
 * Finally it draws the activity's window into a bitmap and writes it out as a PNG.
 */
package com.pelnemex.catzipper.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity as Android's launcher would, creates
 * the service it asked for and saves a picture of the screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// get(0) takes the first matching activity and throws when the manifest declares no
		// launcher activity.
		ActivityInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
		main.setClassName(info.packageName, info.name);
		// setup() runs create, start, resume and visible, so the views are laid out before they
		// are drawn.
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.name).asSubclass(Activity.class), main).setup().get();
		// This is the intent the activity passed to startService; it is null if none was started,
		// and the next line would then throw.
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		// Robolectric does not run a service from startService, so the service is created and
		// given one start command here.
		Robolectric.buildService(Class.forName(serviceIntent.getComponent().getClassName())
				.asSubclass(Service.class), serviceIntent).create().startCommand(0, 1);

		View screen = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and writing fails if the target folder
		// does not exist.
		File png = new File("target/launcher.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}
}
