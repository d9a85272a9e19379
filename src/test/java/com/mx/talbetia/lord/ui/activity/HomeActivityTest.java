/*
 * Checks through Robolectric that the package's launch intent resolves to HomeActivity. It also
 * checks that the launched screen shows a five-button tab bar with the home tab checked, asks for
 * portrait orientation, and has a tab labelled "Me".
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.RadioGroup;


import com.mx.store32269.R;
import com.mx.talbetia.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Test
	public void launcherOpensHomeWithItsTabBar() {
		TestApp.startServer();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The intent comes from the manifest's launcher entry rather than from the test, so the
		// assertion below follows whatever the manifest declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = TestApp.launch(HomeActivity.class, launch);
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.tab_bar);
		assertEquals(5, tabs.getChildCount());
		assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
		assertTrue(TestApp.texts(tabs).contains("Me"));
	}
}
