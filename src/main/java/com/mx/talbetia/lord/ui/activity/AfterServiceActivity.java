/*
 * Opens the after-sales page by putting the title and address extras on the intent, then handing
 * over to HtmlGraphicDetailsActivity.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;

import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.store32269.R;

/** 售后服务: the shop's after-sales page, on the web page screen of HtmlGraphicDetailsActivity. */
public class AfterServiceActivity extends HtmlGraphicDetailsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are set before super.onCreate so they exist when the parent starts. A
		// Constant.UID of "7" gives HOST + "afterservice/uid/7".
		getIntent().putExtra("title", getString(R.string.points_after_service_title));
		getIntent().putExtra("strUrl", HttpURL.HOST + "afterservice/uid/" + Constant.UID);
		super.onCreate(savedInstanceState);
	}
}
