/*
 * Records the screen in front in a static field, updated whenever a screen starts or returns.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mx.talbetia.lord.constant.Database;

/** Base of the app's screens: the screen in front is Database.currentActivity. */
public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Database.currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again here because onCreate runs only once, and coming back to this screen from
		// another must make it current again.
		Database.currentActivity = this;
	}
}
