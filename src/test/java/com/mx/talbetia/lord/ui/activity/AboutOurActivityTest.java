/*
 * Checks the About screen, whose texts come from the server, and the after-sales screen, which
 * only loads a web page. Both tests start the server first because the screens request data as
 * soon as they are set up.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.sharesdk.R;

import com.mx.talbetia.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AboutOurActivityTest {
	@Test
	public void showsTheShopsAboutTextAndTheVersion() throws Exception {
		TestApp.startServer();
		AboutOurActivity about = Robolectric.buildActivity(AboutOurActivity.class, new Intent()).setup().get();
		TextView title = (TextView) about.findViewById(R.string.instagram_client_inavailable);
		// The title is filled by the screen's server request, so the test waits for it before
		// asserting.
		TestApp.waitFor(() -> title.getText().length() > 0);
		assertEquals("About our shop", title.getText().toString());
		assertEquals("We sell good things at fair prices since 2010.\nPhone: 4000000000\nMail: service@shop.example",
				((TextView) about.findViewById(R.string.yixin_client_inavailable)).getText().toString());
		// The version shown must match the package's versionName read from the package manager.
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals(version, ((TextView) about.findViewById(R.string.line_client_inavailable)).getText().toString());
	}

	@Test
	public void afterSalesOpensTheShopsPage() {
		TestApp.startServer();
		AfterServiceActivity page = Robolectric.buildActivity(AfterServiceActivity.class, new Intent()).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(com.mx.store32269.R.string.integral_details);
		// The page URL is HttpURL.HOST plus the after-sales path with the shop id 32269, and
		// Robolectric's WebView shadow records the last URL loaded.
		assertEquals(com.mx.talbetia.lord.net.http.HttpURL.HOST + "afterservice/uid/32269", Shadows.shadowOf(web).getLastLoadedUrl());
	}
}
