/*
 * Runs the app end to end under Robolectric as a launch command. It relies on TestApp to start the
 * server, build the launcher activity and drive the main looper. It grants permissions before
 * launch, then waits the configured time so the screen's network tasks can finish. It then dumps
 * the visible texts and draws the decor view into a PNG.
 */
package com.mx.talbetia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import com.mx.talbetia.lord.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the shop server stand-in, launches the app through its
 * launcher intent, prints the texts on the screen and saves a screenshot to target/start.png.
 * Set -Dstart.wait=SECONDS to keep the server up and the app running for that long.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		TestApp.startServer();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// These permissions are granted before launch so the home screen's permission checks pass
		// instead of waiting on a request.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The launcher intent resolves the activity from the manifest. HomeActivity is the class
		// built, so the printed component name shows what the manifest declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = TestApp.launch(HomeActivity.class, launch);
		// Long.getLong returns 3 when the property is absent or not a number, so the default wait
		// is 3000 ms.
		TestApp.settle(Long.getLong("start.wait", 3) * 1000);
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + launch.getComponent().getClassName() + "\n" + TestApp.texts(root));
		// The bitmap takes the decor view's size after layout. NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// try-with-resources closes the file even if compressing fails. The target directory must
		// already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
