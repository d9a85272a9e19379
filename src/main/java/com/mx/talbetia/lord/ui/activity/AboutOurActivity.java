/*
 * Shows the "about us" screen, with a title bar, the installed app's version name and text fetched
 * from the server. onCreate builds the views and then starts an "ABOUT" request. When the request
 * succeeds with code 1000, the first returned line becomes the heading and the remaining lines
 * become linkified body text. The back button plays a zoom animation and closes the screen.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetAboutOurTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 关于我们界面
 */
public class AboutOurActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout left_return_btn;
	private TextView the_title, title_name, about_our_title, about_our_content, about_our_version;
	private View top;
	/**
	 * Filled from the task's list inside onSucceed; onCreate clears it right after starting the
	 * request, so only the callback uses it.
	 */
	private List<String> baout_our_list = null;

	private void initview() {
		// 标题栏设置
		top = findViewById(R.string.pinterest_client_inavailable);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.baidutieba_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(com.mx.store32269.R.id.total_balance));
		title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);
		title_name.setVisibility(View.GONE);

		about_our_title = (TextView) findViewById(R.string.instagram_client_inavailable);
		about_our_content = (TextView) findViewById(R.string.yixin_client_inavailable);
		about_our_version = (TextView) findViewById(R.string.line_client_inavailable);

		// The version comes from the package manager for this app. If the lookup fails, the stack
		// trace is printed and the version view keeps its layout text.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName;
			about_our_version.setText(versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		left_return_btn.setOnClickListener(this);

	}

	/**
	 * Sends {"request":"ABOUT","param":{"uid","versioncode"}} through GetAboutOurTask. The
	 * findViewById container is passed to the task along with the JSON.
	 */
	public void getCollection() {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("request", "ABOUT");
		maps.put("param", param);
		String json = JsonHelper.toJson(maps);
		final GetAboutOurTask getAboutOurTask = new GetAboutOurTask("", this,
				(ViewGroup) findViewById(R.string.qq_client_inavailable), json);
		getAboutOurTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				baout_our_list = getAboutOurTask.baout_our_list;
				// The text is applied only for code 1000 and a non-empty list; any other outcome,
				// and onFailed, leave the views unchanged.
				if (getAboutOurTask.code == 1000 && baout_our_list != null && baout_our_list.size() != 0) {
					about_our_title.setText(baout_our_list.get(0));
					// The remaining entries are joined with newlines but without a trailing one.
					// For example, ["T","a","b"] gives the heading "T" and the body "a\nb". A
					// one-entry list sets only the heading.
					if (baout_our_list.size() >= 2) {
						StringBuffer bufferString = new StringBuffer();
						String type = "\n";
						for (int i = 1; i < baout_our_list.size(); i++) {
							if (i == baout_our_list.size() - 1) {
								type = "";
							}
							bufferString.append(baout_our_list.get(i) + type);
						}
						about_our_content.setText(bufferString);
						// Turns web addresses, email addresses and phone numbers in the body into
						// tappable links.
						Linkify.addLinks(about_our_content,
								Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);

					}
				}
			}

			@Override
			public void onFailed() {
			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store32269.R.layout.about_our_layout);

		initview();
		getCollection();
		// The success callback reassigns this field from the task before reading it.
		baout_our_list = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.baidutieba_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		}
	}

}
