package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.store32269.R;

/** 售后服务: the shop's after-sales page. */
public class AfterServiceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_service_layout);
		((TextView) findViewById(com.mx.store59108.R.id.the_title)).setText(R.string.points_after_service_title);
		findViewById(R.id.after_service_top).setBackgroundColor(HomeActivity.TITLE_COLOR);
		findViewById(R.id.after_service_back).setOnClickListener(this);
		WebView webview = (WebView) findViewById(R.id.after_service_web);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(HttpURL.HOST + "afterservice/uid/" + Constant.UID);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
