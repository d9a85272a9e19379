package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store32269.R;

import java.util.ArrayList;

/** 充值记录: time, amount with its gift, pay way and whether it was paid. */
public class IRRecordListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<LinkedHashTreeMap<String, Object>> list;

	public IRRecordListAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String text(int position, String key) {
		Object value = list.get(position).get(key);
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.irrecord_list_item, null);
		}
		TextView time = (TextView) convertView.findViewById(R.id.irrecord_time);
		TextView money = (TextView) convertView.findViewById(R.id.irrecord_money);
		TextView state = (TextView) convertView.findViewById(R.id.irrecord_state);
		time.setTextColor(Database.colorvalue_font_main);
		money.setTextColor(Database.colorvalue_default_maintone);
		time.setText(text(position, "addtime"));
		String gift = text(position, "free");
		money.setText("+" + text(position, "count")
				+ (gift.length() == 0 || Float.parseFloat(gift) == 0 ? "" : " (+" + gift + ")"));
		// paytype 1 支付宝, 2 微信; status 1 已支付
		state.setText((text(position, "paytype").equals("2") ? "WeChat" : "Alipay") + "  "
				+ (text(position, "status").equals("1") ? "Paid" : "Unpaid"));
		return convertView;
	}
}
