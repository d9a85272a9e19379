package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.GoodsDetailActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 积分商品列表: picture, name, the points it costs (plus its price when it has one); a tap opens
 * the goods.
 */
public class IntegralGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<LinkedHashTreeMap<String, String>> list;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public IntegralGoodsAdapter(Context context,
			ArrayList<LinkedHashTreeMap<String, String>> list, String type) {
		this.context = context;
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

	private static float number(String value) {
		return value == null || value.length() == 0 ? 0 : Float.parseFloat(value);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.integral_goods_item, null);
		}
		final LinkedHashTreeMap<String, String> goods = list.get(position);
		ImageView picture = (ImageView) convertView.findViewById(R.id.integral_goods_picture);
		TextView name = (TextView) convertView.findViewById(R.id.integral_goods_name);
		TextView points = (TextView) convertView.findViewById(R.id.integral_goods_points);
		name.setTextColor(Database.colorvalue_font_main);
		points.setTextColor(Database.colorvalue_default_maintone);
		name.setText(TextViewUtil.StringFilter(goods.get("name")));
		String text = (int) number(goods.get("balance")) + "\t"
				+ context.getResources().getString(R.id.start_early_second);
		if (number(goods.get("price")) > 0) {
			text += " + " + context.getResources().getString(R.id.imgView)
					+ decimalFormat.format(number(goods.get("price")));
		}
		points.setText(text);
		ServiceDialog.setPicture(goods.get("picture") == null ? "" : goods.get("picture"),
				picture, ImageView.ScaleType.CENTER_CROP);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (goods.get("id") != null && !goods.get("id").equals("")) {
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("id", goods.get("id"));
					intent.putExtra("pid", "");
					intent.putExtra("uid", Constant.UID);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
