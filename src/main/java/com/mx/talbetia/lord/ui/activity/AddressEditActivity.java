/*
 * Adds a new delivery address or edits an existing one, depending on the int "from" extra: 0 means
 * add and 1 means edit. In edit mode, onStart loads the address with "UAI" until one load
 * succeeds, and the delete button sends "UAD" after a confirmation dialog. Save checks the fields
 * in a fixed order and shows at most one toast per press. It then posts "UAA" to add or "UAU" to
 * update, and closes the screen on success.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.DialoListener;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.addressTask.AddAddresstTask;
import com.mx.talbetia.lord.network.task.addressTask.DeleteAddresstTask;
import com.mx.talbetia.lord.network.task.addressTask.GetAddresstMessageTask;
import com.mx.talbetia.lord.ui.dialog.common.dialog.CommonDialog;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;

/**
 * 地址编辑界面
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout left_return_btn, right_delete_btn, choose_address_btn;
	private TextView the_title;
	private View top;
	/**
	 * 0 selects add mode and 1 selects edit mode; any other value matches neither branch, so the
	 * title and save text are not set and no request name is sent on save.
	 */
	private int from;
	private Button save;
	private EditText name_editext, mobile_editext, choose_address, address_editext;
	private CheckBox default_address;
	/**
	 * default_address_box mirrors the checkbox. toast marks that a validation message has already
	 * been shown during the current save press.
	 */
	private boolean default_address_box, toast;
	/**
	 * Set once UAI has filled the fields, so a later onStart keeps the user's unsaved edits.
	 */
	private boolean loaded;
	private String id;

	private void initview() {
		// 标题栏设置
		top = findViewById(R.string.pinterest_client_inavailable);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
		left_return_btn = (RelativeLayout) findViewById(R.string.baidutieba_client_inavailable);
		right_delete_btn = (RelativeLayout) findViewById(com.mx.store59108.R.id.right_delete_btn);
		choose_address_btn = (RelativeLayout) findViewById(R.string.pinterest);
		default_address = (CheckBox) findViewById(R.string.dropbox);
		save = (Button) findViewById(R.string.vkontakte);
		name_editext = (EditText) findViewById(R.string.googleplus);
		mobile_editext = (EditText) findViewById(R.string.foursquare);
		choose_address = (EditText) findViewById(R.string.flickr);
		address_editext = (EditText) findViewById(R.string.tumblr);

		// Mode decides the title and save label; only edit mode shows the delete button.
		if (from == 0) {
			the_title.setText(getResources().getString(com.mx.store32269.R.id.right_qrcode_btn));
			save.setText(getResources().getString(com.mx.store32269.R.id.single_integral_price));
			right_delete_btn.setVisibility(View.GONE);
		} else if (from == 1) {
			the_title.setText(getResources().getString(com.mx.store32269.R.id.qrcode_btn_text));
			save.setText(getResources().getString(com.mx.store32269.R.id.single_old_price));
			right_delete_btn.setVisibility(View.VISIBLE);
		}

		ServiceDialog.setSDCardBitmap(save, "gg_an_1.png", this);
		left_return_btn.setOnClickListener(this);
		right_delete_btn.setOnClickListener(this);
		choose_address_btn.setOnClickListener(this);
		save.setOnClickListener(this);
		// Keeping default_address_box in step with the checkbox means that setChecked(true) after
		// a UAI load also sets the flag that save sends.
		default_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				default_address_box = isChecked;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store32269.R.layout.adress_edit_layout);
		// A missing extra defaults to 0, which opens the screen in add mode.
		from = getIntent().getIntExtra("from", 0);
		id = getIntent().getStringExtra("id");
		default_address_box = false;
		toast = false;
		initview();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// In edit mode the address is fetched by id with "UAI" until it has filled the fields once;
		// returning to the screen later keeps any unsaved input.
		if (from == 1 && !loaded) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("id", id);
			param.put("token", Database.USER_MAP.get("token"));
			param.put("uid", Constant.UID);
			param.put("versioncode", Constant.VERSIONCODE);
			HashMap<String, Object> maps = new HashMap<String, Object>();
			maps.put("request", "UAI");
			maps.put("param", param);
			String json = JsonHelper.toJson(maps);
			final GetAddresstMessageTask addresstMessageTask = new GetAddresstMessageTask("", this,
					(ViewGroup) findViewById(R.string.linkedin), json);
			addresstMessageTask.execute(new TaskCallback() {

				@Override
				public void onSucceed() {
					// A null map leaves the fields empty and loaded false, so the next onStart
					// fetches again.
					if (addresstMessageTask.ADDRESS_MAP != null) {
						loaded = true;
						name_editext.setText(addresstMessageTask.ADDRESS_MAP.get("receiver"));
						mobile_editext.setText(addresstMessageTask.ADDRESS_MAP.get("phone"));
						address_editext.setText(addresstMessageTask.ADDRESS_MAP.get("address"));
						// This only ever checks the box; a value other than "1" leaves the
						// checkbox as it was.
						if (addresstMessageTask.ADDRESS_MAP.get("isdefault").equals("1")) {
							default_address.setChecked(true);
						}
					}
				}

				// loaded stays false after a failure, so returning to the screen retries the
				// fetch.
				@Override
				public void onFailed() {
					Toast.makeText(AddressEditActivity.this,
							getResources().getString(com.mx.store32269.R.id.single_integral_image), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.baidutieba_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;

		case R.string.pinterest:
			ServiceDialog.ButtonClickZoomInAnimation(choose_address_btn, 0.75f);
			break;

		case com.mx.store59108.R.id.right_delete_btn:
			ServiceDialog.ButtonClickZoomInAnimation(right_delete_btn, 0.75f);
			CommonDialog.two(AddressEditActivity.this, getResources().getString(com.mx.store32269.R.id.home_search_edit),
					getResources().getString(com.mx.store32269.R.id.download_icon), true,
					getResources().getString(com.mx.store32269.R.id.event_goods_title),
					getResources().getString(com.mx.store32269.R.id.selected_view), new DialoListener() {
						@Override
						public void no() {
						}

						// Confirming posts {"request":"UAD"} with this address id and the token.
						// Success shows a toast and closes the screen; failure shows a toast and
						// keeps it open.
						@Override
						public void yes() {
							HashMap<String, String> param = new HashMap<String, String>();
							param.put("id", id);
							param.put("token", Database.USER_MAP.get("token"));
							param.put("uid", Constant.UID);
							param.put("versioncode", Constant.VERSIONCODE);
							HashMap<String, Object> maps = new HashMap<String, Object>();
							maps.put("request", "UAD");
							maps.put("param", param);
							String json = JsonHelper.toJson(maps);
							DeleteAddresstTask addresstTask = new DeleteAddresstTask("", AddressEditActivity.this,
									(ViewGroup) findViewById(R.string.linkedin), json);
							addresstTask.execute(new TaskCallback() {
								@Override
								public void onSucceed() {
									Toast.makeText(AddressEditActivity.this,
											getResources().getString(com.mx.store32269.R.id.item_lay), Toast.LENGTH_SHORT).show();
									finish();
								}

								@Override
								public void onFailed() {
									Toast.makeText(AddressEditActivity.this,
											getResources().getString(com.mx.store32269.R.id.the_pay_title), Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
			break;

		case R.string.vkontakte: {
			ServiceDialog.ButtonClickZoomInAnimation(save, 0.9f);
			// 校验输入后提交地址（新增或修改）
			toast = false;
			String name = name_editext.getText().toString();
			String mobile = mobile_editext.getText().toString();
			String address = address_editext.getText().toString();
			// Order of checks: name empty, mobile empty, mobile shorter than 11 characters,
			// address empty. For example, name "A" with mobile "123" shows only the short-mobile
			// message, and the address is not checked.
			if (!toast && name.length() == 0) {
				Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store32269.R.id.qrcode_btn), Toast.LENGTH_SHORT)
						.show();
				toast = true;
			}
			if (!toast) {
				if (mobile.length() == 0) {
					Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store32269.R.id.left_search_btn),
							Toast.LENGTH_SHORT).show();
					toast = true;
				} else if (mobile.length() < 11) {
					Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store32269.R.id.the_latest_goods_title),
							Toast.LENGTH_SHORT).show();
					toast = true;
				}
			}
			if (!toast && address.length() == 0) {
				Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store32269.R.id.search_edit_text),
						Toast.LENGTH_SHORT).show();
				toast = true;
			}
			if (!toast) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("uid", Constant.UID);
				param.put("token", Database.USER_MAP.get("token"));
				param.put("phone", mobile);
				param.put("address", address);
				param.put("receiver", name);
				// Only edit mode sends the id, so the server can tell which address to update.
				if (from == 1) {
					param.put("id", id);
				}
				// The checkbox state is sent as "1" or "0".
				if (default_address_box) {
					param.put("isdefault", "1");
				} else {
					param.put("isdefault", "0");
				}
				param.put("versioncode", Constant.VERSIONCODE);
				HashMap<String, Object> maps = new HashMap<String, Object>();
				// The same param map goes to "UAA" when adding and to "UAU" when updating.
				if (from == 0) {
					maps.put("request", "UAA");
				} else if (from == 1) {
					maps.put("request", "UAU");
				}
				maps.put("param", param);
				String json = JsonHelper.toJson(maps);
				AddAddresstTask addAddresstTask = new AddAddresstTask("", this,
						(ViewGroup) findViewById(R.string.linkedin), json);
				// Success shows a toast and finishes, which returns to AddressActivity; its
				// onStart then reloads the list.
				addAddresstTask.execute(new TaskCallback() {

					@Override
					public void onSucceed() {
						Toast.makeText(AddressEditActivity.this,
								getResources().getString(com.mx.store32269.R.id.search_edit_btn), Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFailed() {
						Toast.makeText(AddressEditActivity.this, getResources().getString(com.mx.store32269.R.id.bottom), Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
			break;
		}
		}
	}

}
