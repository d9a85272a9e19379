/*
 * Shows the user's warranty cards. When the "from" extra is "myactivity", it builds a JSON request
 * with "request" set to "UFIXS" and a "param" map of uid, token and versioncode, then runs
 * WarrantyCardDetailTask. The callback reads task.code and task.WARRANTY_CARD to switch between
 * the empty-state button and the list. MyAdapter draws one row per card map, and each row can
 * expand a panel listing the entries of that card's "m_log" list.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.WarrantyCardDetailTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WarrantyCardActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * the top option bar
	 */
	private RelativeLayout left_return_btn;
	private TextView title_name, the_title;
	private String FROM;
	private View top;
	private ListView listView;
	private Button no_warranty_card;
	/**
	 * Holds the last result from the task; it is null until the first success and is passed to
	 * MyAdapter when the adapter is created.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD = null;
	private UnNetWork netWork;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warranty_card);
		// FROM is also handed to MyAdapter, where the value "qrcode" limits the list to at most
		// one row.
		FROM = (String) this.getIntent().getExtras().get("from");
		initview();
	}

	private void initview() {
		top = findViewById(R.id.top2);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.id.re_left);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(R.string.income));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.result_bxk_listview);
		no_warranty_card = (Button) findViewById(R.id.no_warranty_card);
		// Only "myactivity" starts a load; with any other value the list is never filled.
		if (FROM.equals("myactivity")) {
			// The token falls back to an empty string when USER_MAP is missing or holds no
			// non-empty "token".
			String token = "";
			if (Database.USER_MAP != null
					&& Database.USER_MAP.get("token") != null
					&& Database.USER_MAP.get("token").length() != 0) {
				token = Database.USER_MAP.get("token");
			}
			getWarrantyCardDetails("", Constant.UID, token, getResources()
					.getString(R.string.hour_title), null);
		}
		left_return_btn.setOnClickListener(this);
	}

	public void getWarrantyCardDetails(String appId, String uid, String token,
			String commitUrl, ViewGroup container) {

		// The UnNetWork helper is created on the first request and reused for later ones.
		if (netWork == null) {
			netWork = new UnNetWork();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("versioncode", Constant.VERSIONCODE);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("request", "UFIXS");
		params.put("param", map);

		String jsonString = JsonHelper.toJson(params);

		// The task receives the warranty_card container and the JSON body, and it exposes its
		// result through the code and WARRANTY_CARD fields.
		final WarrantyCardDetailTask task = new WarrantyCardDetailTask(
				"", this,
				(ViewGroup) findViewById(R.id.warranty_card), jsonString);
		task.execute(new TaskCallback() {

			@Override
			public void onFailed() {
				// On failure the empty-state button replaces the list and a short toast is shown.
				no_warranty_card.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Toast.makeText(
						WarrantyCardActivity.this,
						getResources().getString(R.string.shopping_integral),
						Toast.LENGTH_SHORT).show();
				netWork.setNetWorkParameter(null,
						R.id.warranty_card, WARRANTY_CARD, 1);
			}

			@Override
			public void onSucceed() {
				// The result list is stored before code is checked, so it is kept whatever the
				// code is.
				WARRANTY_CARD = task.WARRANTY_CARD;
				// Code 1001 shows the empty state and 1000 shows the list; any other code leaves
				// the visibility unchanged.
				if (task.code == 1001) {
					no_warranty_card.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else if (task.code == 1000) {
					no_warranty_card.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// The adapter is created on the first 1000 response with the list obtained
					// then, and later responses only ask it to redraw.
					if (adapter == null) {
						adapter = new MyAdapter(WarrantyCardActivity.this,
								WARRANTY_CARD, FROM);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				// Both the success and failure paths report the same container id and the current
				// WARRANTY_CARD to netWork.
				netWork.setNetWorkParameter(null,
						R.id.warranty_card, WARRANTY_CARD, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_left:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		}
	}

	/**
	 * Binds each card map to a warranty_card_children row, and the visible row count depends on
	 * the from value.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private ArrayList<LinkedHashTreeMap<String, Object>> list;
		private String from;

		@SuppressWarnings("unchecked")
		public MyAdapter(Context context,
				ArrayList<LinkedHashTreeMap<String, Object>> list, String from) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
			this.from = from;
		}

		/**
		 * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
		 */
		public final class ViewHolder {
			public ImageView image_view;
			public TextView product_name;
			public TextView product_labeling;
			public TextView starting_time;
			public TextView warranty_time;
			public TextView product_description;
			public TextView warranty_record;
			public LinearLayout have_record;
			public Button but_hidden;
			public LinearLayout warranty_record_lay;
		}

		/*
		 * godos添加
		 */
		public void addGoods(
				final ArrayList<LinkedHashTreeMap<String, Object>> record,
				final TextView layout, final LinearLayout layout2,
				final LinearLayout have_record, Button but_hidden) {
			// Tapping warranty_record expands layout2 and fills have_record only while it has no
			// children, so repeated expands add no duplicate rows. getView clears have_record
			// before each rebind, so a recycled row is refilled with its own records.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					layout.setText(getResources().getString(
							R.string.item_popupwindows_Photo));
					layout.setBackgroundColor(Color.LTGRAY);
					layout.setTextColor(Color.WHITE);
					layout2.setVisibility(View.VISIBLE);
					// record is null when the card has no log or an empty one, because getView
					// passes null in both cases.
					if (record != null && !record.equals("")) {
						if (have_record.getChildCount() <= 0) {
							LayoutInflater inflater = getLayoutInflater();
							// Inflates one warranty_card_record view per log entry, showing its
							// "addtime" and "info" values.
							int count = record.size();
							for (int i = 0; i < count; i++) {
								View li = inflater.inflate(
										R.layout.warranty_card_record, null);
								TextView record_warranty_time = (TextView) li
										.findViewById(R.id.record_warranty_time);
								TextView record_warranty_describe = (TextView) li
										.findViewById(R.id.record_warranty_describe);
								record_warranty_time.setText(String
										.valueOf(record.get(i).get("addtime")));
								record_warranty_describe.setText(String
										.valueOf(record.get(i).get("info")));
								have_record.addView(li);
							}
						}
					} else {
						// With no records, a single placeholder row is added with
						// no_record_warranty made visible.
						if (have_record.getChildCount() <= 0) {
							View li = getLayoutInflater().inflate(
									R.layout.warranty_card_record, null);
							TextView no_record_warranty = (TextView) li
									.findViewById(R.id.no_record_warranty);
							no_record_warranty.setVisibility(View.VISIBLE);
							no_record_warranty.setText(getResources()
									.getString(R.string.item_grida_image));
							have_record.addView(li);
						}
					}
				}
			});
			// but_hidden collapses the panel and restores the text, background and grey color that
			// getView sets as a row's default.
			but_hidden.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					layout.setText(getResources().getString(
							R.string.item_popupwindows_camera));
					layout.setBackgroundResource(R.drawable.my_list_selector_orange);
					layout.setTextColor(Color.rgb(0x83, 0x82, 0x81));
					layout2.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public int getCount() {
			/** 去除null */
			return from.equals("qrcode") ? list != null ? 1 : 0 : list != null ? list
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			/** if convertview of the listiew is null */
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.warranty_card_children,
						null);
				holder.image_view = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.product_name = (TextView) convertView
						.findViewById(R.id.product_name);
				holder.product_labeling = (TextView) convertView
						.findViewById(R.id.product_labeling);
				holder.starting_time = (TextView) convertView
						.findViewById(R.id.starting_time);
				holder.warranty_time = (TextView) convertView
						.findViewById(R.id.warranty_time);
				holder.product_description = (TextView) convertView
						.findViewById(R.id.product_description);
				holder.warranty_record = (TextView) convertView
						.findViewById(R.id.warranty_record);
				holder.warranty_record_lay = (LinearLayout) convertView
						.findViewById(R.id.warranty_record_lay);
				holder.have_record = (LinearLayout) convertView
						.findViewById(R.id.have_record);
				holder.but_hidden = (Button) convertView
						.findViewById(R.id.but_hidden);
				/**
				 * The data for the key will indicate the presence of the
				 * convertview
				 */
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Recycled rows may have been left expanded, so every bind resets the collapsed style
			// and hides the record panel.
			holder.warranty_record.setText(getResources().getString(
					R.string.item_popupwindows_camera));
			holder.warranty_record
					.setBackgroundResource(R.drawable.my_list_selector_orange);
			holder.warranty_record.setTextColor(Color.rgb(0x83, 0x82, 0x81));
			holder.warranty_record_lay.setVisibility(View.GONE);

			/** obtain the list view items of maps */
			if (list.get(position).get("goods_name") != null) {
				holder.product_name.setText(String.valueOf(list.get(position)
						.get("goods_name")));
			}
			if (list.get(position).get("good_unique") != null) {
				holder.product_labeling.setText(String.valueOf(list
						.get(position).get("good_unique")));
			}
			if (list.get(position).get("addtime") != null) {
				holder.starting_time.setText(String.valueOf(list.get(position)
						.get("addtime")));
			}
			if (list.get(position).get("warrant") != null) {
				// The "warrant" value is parsed as a float and truncated, so "12.5" becomes "12",
				// followed by a tab and the warranty_date string.
				String warrant = String.valueOf((int) Float.parseFloat(String
						.valueOf(list.get(position).get("warrant"))));
				holder.warranty_time.setText(warrant + "\t"
						+ getResources().getString(R.string.warranty_date));
			}
			if (list.get(position).get("description") != null) {
				holder.product_description.setText(String.valueOf(list.get(
						position).get("description")));
			}
			// The image is cleared before the status icon is chosen, so no icon from a previous
			// row remains.
			holder.image_view.setImageResource(0);

			// A "gid" of 0 shows the offline drawable, while any other value, or a missing gid,
			// shows the online drawable.
			if (list.get(position).get("gid") != null) {
				if (Integer.valueOf(String
						.valueOf(list.get(position).get("gid"))) == 0) {
					holder.image_view.setImageResource(R.drawable.offline);
				} else {
					holder.image_view.setImageResource(R.drawable.online);
				}
			} else {
				holder.image_view.setImageResource(R.drawable.online);
			}

			ArrayList<LinkedHashTreeMap<String, Object>> record = null;
			// "m_log" must be present and not equal to an empty string. It is then cast to a list
			// of maps, and an empty list is turned into null so addGoods shows the placeholder.
			if (list.get(position).get("m_log") != null
					&& !(list.get(position).get("m_log").equals(""))) {
				LinkedHashTreeMap<String, Object> w_log = list.get(position);
				if (w_log != null && !w_log.equals("")) {
					record = (ArrayList<LinkedHashTreeMap<String, Object>>) w_log
							.get("m_log");
					if (record.size() <= 0)
						record = null;
				}
			}

			// The old record rows are cleared so that addGoods' child-count check refills the
			// panel for this position.
			holder.have_record.removeAllViews();
			addGoods(record, holder.warranty_record,
					holder.warranty_record_lay, holder.have_record,
					holder.but_hidden);

			return convertView;
		}

	}
}
