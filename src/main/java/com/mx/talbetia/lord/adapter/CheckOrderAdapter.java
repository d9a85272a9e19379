/*
 * Binds each map in a shared list of order items to a recycled row showing name, attribute,
 * prices, a balance amount with its unit, a quantity and a picture. The minus and plus buttons
 * read the row's "count" and "minmount", write the new count back into that same map, refresh the
 * whole list, then post a message with what 1 to the caller's handler. The message's Bundle holds
 * count, gid and position as strings. Because the caller's list is kept, not copied, it sees
 * quantity changes directly.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class CheckOrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Each map is read by the keys "name", "value", "price", "dprice", "balance", "jifen",
	 * "count", "minmount", "gid" and "picture". A null list makes getCount return 0.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	/**
	 * Scratch value shared by both click handlers and set just before each use, so it only holds
	 * the quantity of the row clicked last.
	 */
	private int count_num;
	/**
	 * Held across binds, which is why each bind resets it before choosing this row's picture.
	 */
	private String picture_url = "";
	/**
	 * Receives a what 1 message after each quantity change made by the buttons.
	 */
	private Handler handler;

	public CheckOrderAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list,Handler handler) {

		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the row's map itself, so changes made through it reach this adapter's list.
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id, so an id follows a slot, not an item, when the list
		// changes.
		return arg0;
	}

	/**
	 * Caches one row's view lookups; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		// 订单图片
		public ImageView icon;
		// 商品描述
		public TextView describe;
		// 商品属性
		public TextView attribute;
		// 原价
		public TextView old_price;
		// 折扣价
		public TextView price;
		// 积分显示
		public RelativeLayout integral_price_title;
		// 商品数量
		public TextView goods_num;
		// 商品递增
		public TextView goods_add;
		// 商品递减
		public TextView goods_decrease;
		// 订单视图
		public RelativeLayout list_view;
		// 商品积分数量
		public TextView integral_price;
		// 商品积分单位
		public TextView integral_unit;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row was offered, so the row is inflated and looked
		// up only then.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_order_check_item, null);
			viewHolder.list_view = (RelativeLayout) convertView
					.findViewById(com.mx.store59108.R.id.list_view);
			viewHolder.icon = (ImageView) convertView.findViewById(R.string.the_order_details);
			viewHolder.describe = (TextView) convertView
					.findViewById(com.mx.store59108.R.id.goods_describe);
			viewHolder.attribute = (TextView) convertView
					.findViewById(com.mx.store59108.R.id.attribute);
			viewHolder.old_price = (TextView) convertView
					.findViewById(com.mx.store59108.R.id.goods_price_old);
			viewHolder.price = (TextView) convertView
					.findViewById(com.mx.store59108.R.id.goods_price);
			viewHolder.integral_price_title = (RelativeLayout) convertView
					.findViewById(com.mx.store59108.R.id.integral_price_title);
			viewHolder.integral_unit = (TextView) convertView
					.findViewById(com.mx.store59108.R.id.integral_unit);
			viewHolder.integral_price = (TextView) convertView
					.findViewById(R.string.the_collection_btn);
			viewHolder.goods_num = (TextView) convertView
					.findViewById(com.mx.store59108.R.id.goods_num);
			viewHolder.goods_decrease = (TextView) convertView
					.findViewById(com.mx.store59108.R.id.goods_decrease);
			viewHolder.goods_add = (TextView) convertView
					.findViewById(com.mx.store59108.R.id.goods_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These views start hidden on every bind, recycled rows too; the binding below makes each
		// one visible only when its field is present and non-zero.
		viewHolder.attribute.setVisibility(View.INVISIBLE);
		viewHolder.old_price.setVisibility(View.INVISIBLE);
		viewHolder.price.setVisibility(View.INVISIBLE);
		viewHolder.integral_price_title
				.setVisibility(View.INVISIBLE);
		
		// 商品价格，商品积分数量设置字体颜色为默认色值
		viewHolder.price.setTextColor(Database.colorvalue_default_maintone);
		viewHolder.integral_price
				.setTextColor(Database.colorvalue_default_maintone);
		viewHolder.goods_num.setTextColor(Database.colorvalue_default_maintone);
		// Registering any listener makes the row view clickable; this one does nothing on click.
		viewHolder.list_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// 如果服务器返回的商品描述信息不为空或长度不为零则显示
		if (list != null && list.get(position).get("name") != null
				&& !list.get(position).get("name").equals("")
				&& list.get(position).get("name").toString().length() != 0) {
			viewHolder.describe.setText(TextViewUtil.StringFilter(list
					.get(position).get("name").toString()));

		}
		
		// 如果返回的属性字段不为空
		if (list != null && list.size() != 0&& list.get(position).get("value") != null
				&& !list.get(position).get("value").equals("")
				&& list.get(position).get("value").toString().length() != 0) {
			viewHolder.attribute.setVisibility(View.VISIBLE);
			viewHolder.attribute.setText(list.get(position).get("value")
					.toString());

		}

		// 原价格不为空且长度不为零且价格不为0
		if (list != null
				&& list.get(position).get("price") != null
				&& !list.get(position).get("price").toString().equals("")
				&& list.get(position).get("price").toString().length() != 0
				&& Float.parseFloat(list.get(position).get("price").toString()) != 0) {
			
			//有折扣价的情况
			if (list != null
					&& list.get(position).get("dprice") != null
					&& !list.get(position).get("dprice").toString().equals("")
					&& list.get(position).get("dprice").toString().length() != 0
					&& Float.parseFloat(list.get(position).get("dprice").toString()) != 0) {

				// Reached only when both price and dprice parse to non-zero numbers. For example,
				// price "20" and dprice "15" show the resource prefix plus 15 as the price and the
				// prefix plus 20 as the struck-through old price. Text that is not a number makes
				// parseFloat throw NumberFormatException.
				viewHolder.price.setVisibility(View.VISIBLE);
				viewHolder.price.setText(context.getResources().getString(R.id.imgView)
						+ list.get(position).get("dprice").toString());
				viewHolder.old_price.setVisibility(View.VISIBLE);
				viewHolder.old_price.setText(context.getResources()
						.getString(R.id.imgView)
						+ list.get(position).get("price").toString());
				// 中划线
				viewHolder.old_price.getPaint().setFlags(
						viewHolder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				// Here dprice is missing, empty or zero, so only the regular price is shown; the
				// old price stays hidden from the reset at the top.
				viewHolder.price.setText(context.getResources().getString(R.id.imgView)
						+ list.get(position).get("price").toString());
				viewHolder.price.setVisibility(View.VISIBLE);
			}

		}

		//积分红豆结算选择
		if (list != null && list.get(position).get("balance") != null
				&& list.get(position).get("balance").toString().length() != 0
				&& Float.parseFloat(list.get(position).get("balance")
						.toString()) != 0) {
			// Shown only when balance is a non-zero number. The cast truncates the value, so
			// "12.7" shows 12.
			viewHolder.integral_price_title
					.setVisibility(View.VISIBLE);
				viewHolder.integral_price.setText(""
						+ (int) Float.parseFloat(list.get(position)
								.get("balance").toString()));
				if (list != null && list.get(position).get("jifen") != null
						&& !list.get(position).get("jifen").toString().equals("")
						&& Float.parseFloat(list.get(position).get("jifen")
								.toString()) == 0) {
					// The unit text is chosen by jifen: one resource string for 0, another for 1.
					// Any other value leaves the unit text as it was.
					viewHolder.integral_unit.setText(context.getResources().getString(R.id.shop_adress));
				} else if (list != null && list.get(position).get("jifen") != null
						&& !list.get(position).get("jifen").toString().equals("")
						&& Float.parseFloat(list.get(position).get("jifen")
								.toString()) == 1) {
					viewHolder.integral_unit.setText(context.getResources().getString(R.id.text10));
				}
		}

		// 商品数量
		int goods_order_num;
		// The count is parsed as a float and truncated, defaulting to 1 when it is missing or
		// equal to "". The check against "" compares the raw object, so it matches only a String
		// value.
		if (list != null && list.get(position).get("count") != null
				&& !list.get(position).get("count").equals("")) {
			goods_order_num = (int) Float.parseFloat(list.get(position)
					.get("count").toString());
		} else {
			goods_order_num = 1;
		}
		
		// 起购量
		int goods_min_carge;
		if (list != null && list.get(position).get("minmount") != null
				&& !list.get(position).get("minmount").equals("")) {
			goods_min_carge = (int) Float.parseFloat(list.get(position)
					.get("minmount").toString());
		} else {
			goods_min_carge = 1;
		}
		// Shows the larger of count and minmount; for example, count 2 with minmount 5 shows 5.
		if (goods_order_num > goods_min_carge) {
			viewHolder.goods_num.setText(goods_order_num + "");
		} else {
			viewHolder.goods_num.setText(goods_min_carge + "");
		}
		
		// 产品数量递减
		final TextView goodsDecrease = viewHolder.goods_decrease;
		// The listener captures this bind's final position and is reinstalled on every bind, so a
		// recycled row acts on its current item.
		viewHolder.goods_decrease
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ServiceDialog.ButtonClickZoomInAnimation(
								goodsDecrease, 0.75f);
						// The quantity is recomputed from the map, not from the text on screen,
						// because the clicks update the map.
						int goods_count;
						int min;
						if (list != null
								&& list.get(position).get("count") != null
								&& !list.get(position).get("count").equals("")) {
							goods_count = (int) Float.parseFloat(list.get(
									position).get("count").toString());
							
						} else {
							goods_count = 1;
						}
						if (list != null
								&& list.get(position).get("minmount") != null
								&& !list.get(position).get("minmount").equals("")) {
							min = (int) Float.parseFloat(list.get(
									position).get("minmount").toString());
							
						} else {
							min = 1;
						}
						if (goods_count > min) {
							count_num = goods_count;
						} else {
							count_num = min;
						}
						// 数量不能低于起购量，未设起购量时至少为1
						int min1;

						// A minmount of zero or less is raised to 1, so the count can never go
						// below 1.
						if (min>0) {
							min1 = min;
						} else {
							min1 = 1;
						}
						// Example: count 5 and minmount 3 give count_num 5; 4 >= 3, so the count
						// becomes "4". At count 3 nothing changes and no message is sent.
						if (count_num - 1 >= min1) {
							// 返回商品数量
							String count = String.valueOf(count_num-1);
							// The new count is stored as a String in the shared map, and the next
							// bind parses it again.
							list.get(position).put("count", count);
							// 返回商品id
							String gid = String.valueOf(list.get(position).get("gid"));
							Message message = new Message();
							Bundle data = new Bundle();
							data.putString("count", count);
							data.putString("gid", gid);
							data.putString("position", String.valueOf(position));
							message.setData(data);
							message.what = 1;
							// The list is redrawn from the updated map at once. The handler gets
							// the message later, on its looper, after this click returns.
							CheckOrderAdapter.this.notifyDataSetChanged();
							handler.sendMessage(message);
						}
					}
				});
		
		// 产品数量递增
		final TextView goodsAdd = viewHolder.goods_add;
		viewHolder.goods_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Adding has no upper limit and starts from the larger of count and minmount. For
				// example, count 1 with minmount 3 becomes "4".
				ServiceDialog.ButtonClickZoomInAnimation(goodsAdd, 0.75f);
				int goods_count;
				int min;
				if (list != null
						&& list.get(position).get("count") != null
						&& !list.get(position).get("count").equals("")) {
					goods_count = (int) Float.parseFloat(list.get(
							position).get("count").toString());
					
				} else {
					goods_count = 1;
				}
				if (list != null
						&& list.get(position).get("minmount") != null
						&& !list.get(position).get("minmount").equals("")) {
					min = (int) Float.parseFloat(list.get(
							position).get("minmount").toString());
					
				} else {
					min = 1;
				}
				if (goods_count > min) {
					count_num = goods_count;
				} else {
					count_num = min;
				}
				// 返回商品数量
				String count = String.valueOf(count_num+1);
				list.get(position).put("count", count);
				
				// 返回商品id
				String gid = String.valueOf(list.get(position).get("gid"));
				// obtainMessage takes the message from the pool and targets it at this handler;
				// the payload matches the decrease case.
				Message message = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("count", count);
				data.putString("gid", gid);
				data.putString("position", String.valueOf(position));
				message.setData(data);
				message.what = 1;
				CheckOrderAdapter.this.notifyDataSetChanged();
				handler.sendMessage(message);
			}
		});
		// An item without a picture loads none, not the previous row's.
		picture_url = "";
		// The picture URL is used only when it is non-null and non-empty; otherwise the empty
		// string from the reset is passed on.
		if (list != null && list.get(position).get("picture") != null
				&& !list.get(position).get("picture").equals("")
				&& list.get(position).get("picture").toString().length() != 0) {
			picture_url = list.get(position).get("picture").toString();
		}

		// Display options come from the application singleton. Every loading callback below is
		// empty, so success and failure are left to those options.
		MyApplication.getInstance().imageLoader.displayImage(picture_url,
				viewHolder.icon, MyApplication.getInstance().options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri,
												  View view, Bitmap loadedImage) {
					}
				});
		return convertView;
	}

}
