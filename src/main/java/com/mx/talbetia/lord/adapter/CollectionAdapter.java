/*
 * Binds each map in the list to a row that shows the goods name, an optional attribute, price
 * fields and balance fields, and wires the row's buttons. Tapping the delete button slides the row
 * sideways by the measured width of the delete icon. Tapping the remove icon sends a removal
 * request with DeleteCollectionTask, and the add button sends an add request with AddGoodsTask.
 * Tapping the row opens GoodsDetailActivity. All rows share the adapter fields: openPositions
 * records which rows are slid open, sum holds the slide distance, and delete_pic1/content_area1
 * hold the views from the latest delete-button tap, which the delete icon's handler then animates.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.collectionTask.DeleteCollectionTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;
import com.mx.talbetia.lord.ui.activity.GoodsDetailActivity;
import com.mx.talbetia.lord.ui.activity.ShoppingCartActivity;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectionAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context context;
	private ArrayList<LinkedHashTreeMap<String, String>> list;
	/**
	 * Set from the row view of the most recent delete-button tap. The delete icon's click handler
	 * animates these two views, not the views of the row it belongs to.
	 */
	private ImageView delete_pic1;
	private RelativeLayout content_area1;
	/**
	 * Holds the delete icon of the row bound most recently. The pre-draw listener reads it to
	 * measure the slide distance, so every row shares one width.
	 */
	private ImageView delete_pic2;
	private int width;
	/**
	 * The slide distance in pixels that the open and close animations use. Since width is already
	 * an int, adding 0.5f and casting leaves it unchanged: a width of 96 gives 96.5f, which casts
	 * back to 96. It stays 0 until the first pre-draw has run.
	 */
	private int sum;
	/**
	 * Positions are stored as strings so that remove() matches by value. With Integer values,
	 * ArrayList.remove(int) would remove by index instead.
	 */
	private ArrayList<String> openPositions = new ArrayList<String>();
	/**
	 * Set by each add-button tap. If "jifen" is missing or is neither 0 nor 1, neither check runs,
	 * and the value left by the previous tap decides whether the request is sent.
	 */
	private boolean canAdd = true;

	/**
	 * The adapter keeps the caller's list itself, so a successful removal in the remove-icon
	 * handler also shrinks the caller's list.
	 */
	public CollectionAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are not reached for it.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so it changes for later rows once an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final View views;
		// Only a freshly inflated row looks up its child views. A recycled row takes them from the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_collection_listview_item, null);
			viewHolder.click_lay = (RelativeLayout) convertView.findViewById(R.id.click_lay);
			viewHolder.content_area = (RelativeLayout) convertView.findViewById(R.id.content_area);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.attribute = (TextView) convertView.findViewById(R.id.attribute);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.price2 = (TextView) convertView.findViewById(R.id.price2);
			viewHolder.cost_integral = (TextView) convertView.findViewById(R.id.cost_integral);
			viewHolder.cost_integral_unit = (TextView) convertView.findViewById(R.id.cost_integral_unit);
			viewHolder.send_integral_unit = (TextView) convertView.findViewById(R.id.send_integral_unit);
			viewHolder.send_integral = (TextView) convertView.findViewById(R.id.send_integral);
			viewHolder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
			viewHolder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
			viewHolder.delete_pic = (ImageView) convertView.findViewById(R.id.delete_pic);
			viewHolder.pic_delete = (ImageView) convertView.findViewById(R.id.pic_delete);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ViewHolder holder = viewHolder;
		views = convertView;
		// Every visual property is reset here because a recycled row still shows whatever the last
		// item bound to it set.
		holder.name.setTextColor(Database.colorvalue_font_main);
		holder.attribute.setTextColor(Database.colorvalue_font_main);
		holder.price2.setTextColor(Database.colorvalue_font_main);
		holder.price.setTextColor(Database.colorvalue_default_maintone);
		holder.cost_integral.setTextColor(Database.colorvalue_default_maintone);
		holder.send_integral.setTextColor(Database.colorvalue_default_maintone);
		ServiceDialog.setSDCardBitmap(holder.add_btn, "gg_an_1.png", context);
		ServiceDialog.setSDCardBitmap(holder.delete_btn, "gg_an_2.png", context);
		// All optional fields start hidden. The branches below make visible only the fields that
		// apply to this item.
		holder.attribute.setVisibility(View.INVISIBLE);
		holder.price.setVisibility(View.GONE);
		holder.price2.setVisibility(View.GONE);
		holder.cost_integral.setVisibility(View.GONE);
		holder.cost_integral_unit.setVisibility(View.GONE);
		holder.send_integral_unit.setVisibility(View.GONE);
		holder.send_integral.setVisibility(View.GONE);
		holder.name.setText(TextViewUtil.StringFilter(list.get(position).get("name")));
		// The attribute text is shown only when "value" is non-null and non-empty. Otherwise it
		// stays INVISIBLE, so it still takes up its space in the layout.
		if (list != null && list.size() != 0 && list.get(position).get("value") != null && !list.get(position).get("value").equals("") && list.get(position).get("value").length() != 0) {
			holder.attribute.setVisibility(View.VISIBLE);
			holder.attribute.setText(list.get(position).get("value"));
		}
		delete_pic2 = (ImageView) convertView.findViewById(R.id.delete_pic);
		// Measure the delete icon once to know how far the row slides
		delete_pic2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {

				// The listener removes itself on the first pre-draw so the measurement runs once
				// per registration. getMeasuredWidth is valid at that point, but it is still 0 in
				// getView.
				delete_pic2.getViewTreeObserver().removeOnPreDrawListener(this);

				width = delete_pic2.getMeasuredWidth();
				sum = (int) (width + 0.5f);
				return true;
			}
		});
		// Binding a row marks it closed and snaps both views to translationX 0 with a zero-length
		// move. This keeps a recycled row that was open for another item from appearing open.
		openPositions.remove(String.valueOf(position));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(holder.delete_pic, "translationX", 0, 0), ObjectAnimator.ofFloat(holder.content_area, "translationX", 0, 0));
		set.setDuration(300).start();
		// A non-empty "jifen" of 0 shows money prices, and "balance" is shown as points granted.
		if (list.get(position).get("jifen") != null && list.get(position).get("jifen").length() != 0) {
			// Float.parseFloat throws NumberFormatException for text that is not numeric, so
			// "jifen", "dprice", "price" and "balance" must hold numbers whenever they are
			// non-empty.
			if (Float.parseFloat(list.get(position).get("jifen")) == 0) {
				// A non-zero "dprice" shows a two-price layout. For example, dprice "80" and price
				// "100" put 80 in price and 100 in price2, and price2 is drawn struck through.
				if (list.get(position).get("dprice") != null && list.get(position).get("dprice").length() != 0 && Float.parseFloat(list.get(position).get("dprice")) != 0) {
					holder.price.setText(context.getResources().getString(R.id.imgView) + list.get(position).get("dprice"));
					holder.price2.setText(context.getResources().getString(R.id.imgView) + list.get(position).get("price"));
					holder.price2.getPaint().setFlags(holder.price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.price.setVisibility(View.VISIBLE);
					holder.price2.setVisibility(View.VISIBLE);
				} else {
					holder.price2.setVisibility(View.GONE);
					// With no usable "dprice", the price field shows "price" only when it is
					// non-zero. A price of "0" hides it.
					if (list.get(position).get("price") != null && list.get(position).get("price").length() != 0 && Float.parseFloat(list.get(position).get("price")) != 0) {
						holder.price.setText(context.getResources().getString(R.id.imgView) + list.get(position).get("price"));
						holder.price.setVisibility(View.VISIBLE);
					} else {
						holder.price.setText("");
						holder.price.setVisibility(View.GONE);
					}
				}
				
				// A non-zero "balance" goes into send_integral together with its unit. A balance
				// of "0" or an empty one hides both.
				if (list.get(position).get("balance") != null && list.get(position).get("balance").length() != 0 && Float.parseFloat(list.get(position).get("balance")) != 0) {
					holder.send_integral.setText("" + list.get(position).get("balance"));
					holder.send_integral_unit.setVisibility(View.VISIBLE);
					holder.send_integral.setVisibility(View.VISIBLE);
				} else {
					holder.send_integral_unit.setVisibility(View.GONE);
					holder.send_integral.setVisibility(View.GONE);
				}
			}
		}
		// For "jifen" equal to 1, "balance" goes into cost_integral and a non-zero "price" into
		// price. A value such as "2" matches neither branch, so every price and balance field
		// stays hidden from the resets above.
		if (list.get(position).get("jifen") != null && list.get(position).get("jifen").length() != 0 && Float.parseFloat(list.get(position).get("jifen")) == 1) {
			
				if (list.get(position).get("balance") != null && list.get(position).get("balance").length() != 0 && Float.parseFloat(list.get(position).get("balance")) != 0) {
					holder.cost_integral.setText("" + list.get(position).get("balance"));
					holder.cost_integral.setVisibility(View.VISIBLE);
					holder.cost_integral_unit.setVisibility(View.VISIBLE);
				} else {
					holder.cost_integral.setText("");
					holder.cost_integral.setVisibility(View.GONE);
					holder.cost_integral_unit.setVisibility(View.GONE);
				}
				if (list.get(position).get("price") != null && list.get(position).get("price").length() != 0 && Float.parseFloat(list.get(position).get("price")) != 0) {
					holder.price.setText(context.getResources().getString(R.id.imgView) + list.get(position).get("price"));
					holder.price.setVisibility(View.VISIBLE);
				} else {
					holder.price.setText("");
					holder.price.setVisibility(View.GONE);
				}
			
		}
		// Final copies are kept so the anonymous click listeners can capture them.
		final Button deletebtn = holder.delete_btn;
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDialog.ButtonClickZoomInAnimation(deletebtn, 0.9f);
				delete_pic1 = (ImageView) views.findViewById(R.id.delete_pic);
				content_area1 = (RelativeLayout) views.findViewById(R.id.content_area);
				// The first tap slides the icon and the content from 0 to sum and records the
				// position as open. The next tap slides them back and clears the record.
				if (!openPositions.contains(String.valueOf(position))) {
					openPositions.add(String.valueOf(position));
					AnimatorSet set = new AnimatorSet();
					set.playTogether(ObjectAnimator.ofFloat(delete_pic1, "translationX", 0, sum), ObjectAnimator.ofFloat(content_area1, "translationX", 0, sum));
					set.setDuration(300).start();
				} else {
					openPositions.remove(String.valueOf(position));
					AnimatorSet set = new AnimatorSet();
					set.playTogether(ObjectAnimator.ofFloat(delete_pic1, "translationX", sum, 0), ObjectAnimator.ofFloat(content_area1, "translationX", sum, 0));
					set.setDuration(300).start();
				}
			}
		});
		holder.delete_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimatorSet set = new AnimatorSet();
				// Moves both views from sum to -sum, which carries them past their rest position
				// to the opposite side. The views are delete_pic1 and content_area1, so they are
				// null until a delete button has been tapped.
				set.playTogether(ObjectAnimator.ofFloat(delete_pic1, "translationX", sum, -sum), ObjectAnimator.ofFloat(content_area1, "translationX", sum, -sum));
				set.setDuration(300).start();
				openPositions.remove(String.valueOf(position));
			}
		});
		holder.pic_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openPositions.remove(String.valueOf(position));
				// Builds a request map with "request" set to "UFD" and a "param" map holding uid,
				// token and the item's "id", then serializes it with JsonHelper.
				Map<String, String> param = new HashMap<String, String>();
				param.put("uid", Constant.UID);
				param.put("token", Database.USER_MAP.get("token"));
				param.put("id", list.get(position).get("id"));
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("request", "UFD");
				request.put("param", param);
				
				String jsonPerameter = JsonHelper.toJson(request);
				// The task receives the colleciton_layout view of Database.currentActivity, so
				// that activity must contain a view with that id.
				DeleteCollectionTask delete = new DeleteCollectionTask("", context, (ViewGroup) Database.currentActivity.findViewById(R.id.colleciton_layout), jsonPerameter);
				delete.execute(new TaskCallback() {
					@Override
					public void onSucceed() {
						// The item is removed at the position captured when this row was bound.
						// notifyDataSetChanged then rebinds the visible rows, so their listeners
						// capture the shifted positions.
						list.remove(position);
						notifyDataSetChanged();
					}

					@Override
					public void onFailed() {
						Toast.makeText(context, context.getResources().getString(R.id.the_pay_title), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		final Button addbtn = holder.add_btn;
		holder.add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDialog.ButtonClickZoomInAnimation(addbtn, 0.9f);
				// The add request is gated by the item's own fields. For "jifen" 0 it needs a
				// non-zero "price", and for "jifen" 1 a non-zero "balance". Otherwise the add
				// button shows a toast and sets canAdd to false.
				if (list.get(position).get("jifen") != null && list.get(position).get("jifen").length() != 0) {
					if (Float.parseFloat(list.get(position).get("jifen")) == 0) {
						if (list.get(position).get("price") != null && list.get(position).get("price").length() != 0 && Float.parseFloat(list.get(position).get("price")) != 0) {
							canAdd = true;
						} else {
							Toast.makeText(context, context.getResources().getString(R.id.detail_info), Toast.LENGTH_SHORT).show();
							canAdd = false;
						}
					}
				}
				if (list.get(position).get("jifen") != null && list.get(position).get("jifen").length() != 0 && Float.parseFloat(list.get(position).get("jifen")) == 1) {
					if (list.get(position).get("balance") != null && list.get(position).get("balance").length() != 0 && Float.parseFloat(list.get(position).get("balance")) != 0) {
						canAdd = true;
					} else {
						Toast.makeText(context, context.getResources().getString(R.id.detail_info), Toast.LENGTH_SHORT).show();
						canAdd = false;
					}
				}
				if (canAdd) {
					// Builds a request map with "request" set to "UCA" and uid, gid, pid and token
					// in "param". It is serialized the same way as the removal request.
					Map<String, String> param = new HashMap<String, String>();
					param.put("uid", Constant.UID);
					param.put("gid", list.get(position).get("gid"));
					// A missing or empty "pid" is sent as an empty string, so the key is always
					// present.
					if (list != null && list.size() != 0 && list.get(position).get("pid") != null && !list.get(position).get("pid").equals("") && list.get(position).get("pid").length() != 0) {
						param.put("pid", list.get(position).get("pid"));
					} else {
						param.put("pid", "");
					}
					param.put("token", Database.USER_MAP.get("token"));
					Map<String, Object> request = new HashMap<String, Object>();
					request.put("request", "UCA");
					request.put("param", param);
					
					String jsonPerameter = JsonHelper.toJson(request);
					AddGoodsTask addTask = new AddGoodsTask("", context, (ViewGroup) Database.currentActivity.findViewById(R.id.colleciton_layout), jsonPerameter);
					addTask.execute(new TaskCallback() {
						@Override
						public void onSucceed() {
							// Per-account counter of goods added to the cart
							String name = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
							// The counter is stored under the account value read just above. Both
							// branches end with one more than before: an absent or 0 count becomes
							// 1, and a stored 3 becomes 4.
							int time = PreferenceHelper.getMyPreference().getSetting().getInt(name, 0);
							if (time != 0) {
								PreferenceHelper.getMyPreference().getEditor().putInt(name, time + 1).commit();
							} else {
								PreferenceHelper.getMyPreference().getEditor().putInt(name, 1).commit();
							}
							// The dialog either just dismisses, or closes the current activity and
							// opens ShoppingCartActivity.
							CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(context);
							builder.setMessage(context.getResources().getString(R.id.graphic_details));
							builder.setPositiveButton(context.getResources().getString(R.id.collection), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.setNegativeButton(context.getResources().getString(R.id.gd_webView), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The current activity is finished before the cart starts, so
									// going back from the cart does not return to this screen.
									Database.currentActivity.finish();
									Intent cart = new Intent(context, ShoppingCartActivity.class);
									context.startActivity(cart);
								}
							});
							builder.create().show();
						}

						@Override
						public void onFailed() {
							Toast.makeText(context, context.getResources().getString(R.id.collection_img), Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});
		final RelativeLayout click_lay2 = holder.click_lay;
		holder.click_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDialog.ButtonClickZoomInAnimation(click_lay2, 0.98f);
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				// The detail screen receives "gid" under the "id" key, along with "pid", which
				// falls back to an empty string in the same way as the add request.
				intent.putExtra("id", list.get(position).get("gid"));
				if (list != null && list.size() != 0 && list.get(position).get("pid") != null && !list.get(position).get("pid").equals("") && list.get(position).get("pid").length() != 0) {
					intent.putExtra("pid", list.get(position).get("pid"));
				} else {
					intent.putExtra("pid", "");
				}
				context.startActivity(intent);
			}
		});
		// The picture URL is loaded through the shared loader and display options held by
		// MyApplication. Every callback of the listener is empty, so loading has no further effect
		// on the row.
		MyApplication.getInstance().imageLoader.displayImage(list.get(position).get("picture"), holder.icon, MyApplication.getInstance().options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row. It is stored as the row's tag so that recycled
	 * rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		public RelativeLayout click_lay;
		public RelativeLayout content_area;
		public TextView send_integral_unit;
		public TextView send_integral;
		public TextView cost_integral_unit;
		public TextView cost_integral;
		public ImageView icon;
		public TextView price;
		public TextView price2;
		public TextView name;
		public Button add_btn;
		public Button delete_btn;
		public ImageView delete_pic;
		public TextView attribute;
		public ImageView pic_delete;

	}
}
