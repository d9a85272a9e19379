package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.MyPBCheckOrderActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.ArrayList;

/**
 * My draw records: each row is one draw I joined, with my numbers; an announced one shows the
 * winner and the lucky number, and a won one offers to claim the prize and to share it (handler
 * message 1 with cid, bid and token).
 */
public class PBuyingListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	private Handler handler;

	public PBuyingListAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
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
		return value == null ? "" : value.toString();
	}

	/** A number the server sends as text or as a JSON number, as an int (0 when absent). */
	private int number(int position, String key) {
		String value = text(position, key);
		return value.length() == 0 ? 0 : (int) Float.parseFloat(value);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pbuying_list_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.pb_record_image);
		TextView state = (TextView) convertView.findViewById(R.id.pb_record_state);
		TextView winner = (TextView) convertView.findViewById(R.id.pb_record_winner);
		TextView lucky = (TextView) convertView.findViewById(R.id.pb_record_lucky);
		View announced = convertView.findViewById(R.id.pb_record_announced);
		View claim = convertView.findViewById(R.id.pb_record_claim);
		View share = convertView.findViewById(R.id.pb_record_share);

		((TextView) convertView.findViewById(R.id.pb_record_name)).setText(TextViewUtil.StringFilter(text(position, "name")));
		((TextView) convertView.findViewById(R.id.pb_record_issue)).setText(context.getResources().getString(R.id.kefu_map) + text(position, "issue"));
		((TextView) convertView.findViewById(R.id.pb_record_total)).setText(String.format(context.getResources().getString(R.id.gotomap), number(position, "price")));
		((TextView) convertView.findViewById(R.id.pb_record_count)).setText(number(position, "count") + context.getResources().getString(R.id.id_list_dir));
		((TextView) convertView.findViewById(R.id.pb_record_numbers)).setText(text(position, "mynumber").replace(",", "  "));
		ServiceDialog.setPicture(text(position, "picture"), image, ImageView.ScaleType.FIT_CENTER);

		boolean isAnnounced = text(position, "status").equals("2");
		if (isAnnounced) {
			state.setText(context.getResources().getString(R.id.choose_back));
			state.setBackgroundResource(R.drawable.ellipse_green_background_bg);
			announced.setVisibility(View.VISIBLE);
			winner.setText(text(position, "bcidphone"));
			lucky.setText(text(position, "number").length() == 0 ? "" : "" + number(position, "number"));
		} else {
			state.setText(context.getResources().getString(R.id.filenum));
			state.setBackgroundResource(R.drawable.shape_corner_red2);
			announced.setVisibility(View.GONE);
		}
		boolean won = isAnnounced && text(position, "win").equals("1");
		claim.setVisibility(won && !text(position, "claimed").equals("1") ? View.VISIBLE : View.GONE);
		share.setVisibility(won ? View.VISIBLE : View.GONE);

		// 领奖：填写收货地址
		claim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDialog.ButtonClickZoomInAnimation(v, 0.85f);
				Intent intent = new Intent(context, MyPBCheckOrderActivity.class);
				intent.putExtra("bid", text(position, "bid"));
				context.startActivity(intent);
			}
		});
		// 晒单
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDialog.ButtonClickZoomInAnimation(v, 0.85f);
				Bundle bundle = new Bundle();
				bundle.putString("cid", text(position, "cid"));
				bundle.putString("bid", text(position, "bid"));
				bundle.putString("token", Database.USER_MAP == null ? null : Database.USER_MAP.get("token"));
				Message msg = handler.obtainMessage(1);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
