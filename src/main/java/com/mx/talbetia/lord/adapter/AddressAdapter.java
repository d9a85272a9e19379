package com.mx.talbetia.lord.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.AddressEditActivity;
import com.mx.store32269.R;

import java.util.ArrayList;

/**
 * 收货地址列表. Each row is a string map: aid, receiver, phone, address, isdefault ("1" default).
 * Built with an id (the order screens' pick mode), a tapped row is handed back in
 * Database.ADDRESS_MAP2 and the screen closes; the row of that id is ticked ("hascheckbox": no ticks).
 * Otherwise a tapped row opens it for editing; "Edit" does so in both modes.
 */
public class AddressAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<LinkedHashTreeMap<String, String>> list;
	private String id;
	private boolean pick;

	public AddressAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public AddressAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list, String id) {
		this(context, list);
		this.id = id;
		pick = true;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_listview_item, null);
		}
		final LinkedHashTreeMap<String, String> row = list.get(position);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.address_item_check);
		check.setVisibility(pick && !"hascheckbox".equals(id) ? View.VISIBLE : View.GONE);
		check.setChecked(row.get("aid") != null && row.get("aid").equals(id));
		((TextView) convertView.findViewById(R.id.address_item_receiver)).setText(row.get("receiver"));
		((TextView) convertView.findViewById(R.id.address_item_phone)).setText(row.get("phone"));
		((TextView) convertView.findViewById(R.id.address_item_address)).setText(row.get("address"));
		convertView.findViewById(R.id.address_item_default).setVisibility("1".equals(row.get("isdefault")) ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.address_item_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit(row);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pick) {
					// 选中地址交回下单界面
					Database.ADDRESS_MAP2 = row;
					((Activity) context).finish();
				} else {
					edit(row);
				}
			}
		});
		return convertView;
	}

	private void edit(LinkedHashTreeMap<String, String> row) {
		Intent intent = new Intent(context, AddressEditActivity.class);
		intent.putExtra("from", 1);
		intent.putExtra("id", row.get("aid"));
		context.startActivity(intent);
	}
}
