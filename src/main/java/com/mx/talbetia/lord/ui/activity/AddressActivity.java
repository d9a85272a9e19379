/*
 * Lists the user's delivery addresses and opens the address editor in add mode. Each time the
 * screen starts, it posts a "UAL" request with the user's token. Code 1000 shows the list through
 * an AddressAdapter. Code 1001 shows the empty-state layout and clears the task's list. The "from"
 * and "id" intent extras decide whether the adapter is given an address id.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.mx.talbetia.lord.adapter.AddressAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.addressTask.GetAddressListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;

/**
 * 收货地址列表界面
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout left_return_btn, right_add_btn;
	private TextView the_title;
	private Button add2;
	private ListView adress_listview;
	private View top;
	private LinearLayout noaddress_lay;
	/**
	 * Intent extras read in onCreate. When from is "0", id is passed to the adapter along with the
	 * list.
	 */
	private String from, id;
	private AddressAdapter adapter;

	private void initview() {
		// 标题栏设置
		top = findViewById(R.string.pinterest_client_inavailable);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.baidutieba_client_inavailable);
		right_add_btn = (RelativeLayout) findViewById(com.mx.store59108.R.id.right_add_btn);
		right_add_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
		the_title.setText(getResources().getString(com.mx.store32269.R.id.goods_list));
		add2 = (Button) findViewById(R.string.mingdao);

		adress_listview = (ListView) findViewById(R.string.yixin);
		adress_listview.setVisibility(View.VISIBLE);
		noaddress_lay = (LinearLayout) findViewById(R.string.yixinmoments);

		left_return_btn.setOnClickListener(this);
		right_add_btn.setOnClickListener(this);
		add2.setOnClickListener(this);

	}

	/**
	 * Builds {"request":"UAL","param":{"token","uid","versioncode"}}, taking the token from
	 * Database.USER_MAP.
	 */
	public void getAddressList() {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", Database.USER_MAP.get("token"));
		param.put("uid", Constant.UID);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("request", "UAL");
		maps.put("param", param);
		String json = JsonHelper.toJson(maps);
		final GetAddressListTask addressListTask = new GetAddressListTask("", this,
				(ViewGroup) findViewById(R.string.instagram), json);
		addressListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				if (addressListTask.code == 1000) {
					noaddress_lay.setVisibility(View.GONE);
					adress_listview.setVisibility(View.VISIBLE);
					// Each success builds a new adapter, so the list shows the latest server data
					// rather than updating an old adapter.
					if (from != null && from.equals("0")) {
						adapter = new AddressAdapter(AddressActivity.this, addressListTask.ADDRESS_LIST, id);
						adress_listview.setAdapter(adapter);
					} else {
						adapter = new AddressAdapter(AddressActivity.this, addressListTask.ADDRESS_LIST);
						adress_listview.setAdapter(adapter);
					}
				} else if (addressListTask.code == 1001) {
					noaddress_lay.setVisibility(View.VISIBLE);
					adress_listview.setVisibility(View.GONE);
					if (addressListTask.ADDRESS_LIST != null) {
						addressListTask.ADDRESS_LIST.removeAll(addressListTask.ADDRESS_LIST);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailed() {
				// On failure, the address container id and the task's list are handed to UnNetWork
				// with the mode value 1.
				UnNetWork unNetWork = new UnNetWork();
				unNetWork.setNetWorkParameter(null, R.string.instagram, addressListTask.ADDRESS_LIST, 1);

			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store32269.R.layout.adress_layout);
		initview();
		// Here "from" is read as a String, while this screen sends "from" to the editor as an int.
		from = getIntent().getStringExtra("from");
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The request runs in onStart, so the list reloads whenever the screen becomes visible
		// again, for example after returning from the editor.
		getAddressList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.baidutieba_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;

		case com.mx.store59108.R.id.right_add_btn:
			ServiceDialog.ButtonClickZoomInAnimation(right_add_btn, 0.75f);
			Intent intent = new Intent(AddressActivity.this, AddressEditActivity.class);
			// The int 0 puts AddressEditActivity in add mode; the editor reads it with
			// getIntExtra.
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		case R.string.mingdao:

			ServiceDialog.ButtonClickZoomInAnimation(add2, 0.9f);
			Intent intent2 = new Intent(AddressActivity.this, AddressEditActivity.class);
			intent2.putExtra("from", 0);
			startActivity(intent2);
			break;
		}
	}
}
