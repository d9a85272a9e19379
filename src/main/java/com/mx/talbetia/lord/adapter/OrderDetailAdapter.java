/*
 * Binds one goods line of an order to a row showing picture, filtered name, attribute, price (with
 * the original price struck through when a discounted price exists), points balance with its unit,
 * and quantity. Every item is a map of strings read by key, and numeric fields are parsed with
 * Float.parseFloat when bound. getView inflates a row once, keeps its views in a ViewHolder, and
 * on each bind first hides the optional fields, then shows those the item has data for. The
 * picture URL is held in a field that is reset on each bind before the shared image loader is
 * called.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so later changes by the caller are what getView reads.
     */
    private ArrayList<LinkedHashTreeMap<String, String>> list;
    private LayoutInflater mInflater = null;
    /**
     * Scratch URL reused across binds; reset in getView so a row without a picture asks for no
     * image.
     */
    private String picture_url = "";
    /**
     * One shared two-decimal formatter used for every price, so 19.9 prints as "19.90" and 25 as
     * "25.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public OrderDetailAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list) {
        this.context = context;
        this.list = list;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // position must be in range; a null list or bad index throws here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // The quantity buttons are hidden only at inflation; nothing later in this adapter makes
        // them visible, so they stay hidden when rows are recycled.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.my_order_check_item, null);
            holder.list_view = (RelativeLayout) convertView.findViewById(com.mx.store59108.R.id.list_view);
            holder.icon = (ImageView) convertView.findViewById(R.string.the_order_details);
            holder.describe = (TextView) convertView.findViewById(com.mx.store59108.R.id.goods_describe);
            holder.attribute = (TextView) convertView.findViewById(com.mx.store59108.R.id.attribute);
            holder.old_price = (TextView) convertView.findViewById(com.mx.store59108.R.id.goods_price_old);
            holder.price = (TextView) convertView.findViewById(com.mx.store59108.R.id.goods_price);
            holder.integral_price_title = (RelativeLayout) convertView.findViewById(com.mx.store59108.R.id.integral_price_title);
            holder.integral_unit = (TextView) convertView.findViewById(com.mx.store59108.R.id.integral_unit);
            holder.integral_price = (TextView) convertView.findViewById(R.string.the_collection_btn);
            holder.goods_num = (TextView) convertView.findViewById(com.mx.store59108.R.id.goods_num);

            holder.goods_decrease = (TextView) convertView.findViewById(com.mx.store59108.R.id.goods_decrease);
            holder.goods_add = (TextView) convertView.findViewById(com.mx.store59108.R.id.goods_add);

            holder.goods_decrease.setVisibility(View.GONE);
            holder.goods_add.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These start hidden on every bind, so a recycled row shows none of its earlier item's
        // attribute, prices or points. The branches below make fields visible when the item has
        // data for them.
        holder.attribute.setVisibility(View.INVISIBLE);
        holder.old_price.setVisibility(View.INVISIBLE);
        holder.price.setVisibility(View.INVISIBLE);
        holder.integral_price_title.setVisibility(View.INVISIBLE);
        // Text colours are set again on every bind from the shared main tone.
        holder.price.setTextColor(Database.colorvalue_default_maintone);
        holder.integral_price.setTextColor(Database.colorvalue_default_maintone);
        holder.goods_num.setTextColor(Database.colorvalue_default_maintone);

        // The listener does nothing, but setting it makes list_view clickable, so taps on it are
        // taken by the empty handler.
        holder.list_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The name goes through TextViewUtil.StringFilter before display, and only when non-empty;
        // otherwise describe keeps its previous text.
        if (list != null && list.get(position).get("name") != null && !list.get(position).get("name").equals("") && list.get(position).get("name").toString().length() != 0) {
            holder.describe.setText(TextViewUtil.StringFilter(list.get(position).get("name").toString()));
        }

        // attribute is shown only when "value" is present and non-empty; otherwise it stays hidden
        // from the reset above.
        if (list != null && list.size() != 0 && list.get(position).get("value") != null && !list.get(position).get("value").equals("") && list.get(position).get("value").length() != 0) {
            holder.attribute.setVisibility(View.VISIBLE);
            holder.attribute.setText(list.get(position).get("value"));
        }

        // A price of "0" counts as no price and leaves both price fields hidden. A non-numeric
        // price makes Float.parseFloat throw NumberFormatException.
        if (list != null && list.get(position).get("price") != null && !list.get(position).get("price").toString().equals("") && list.get(position).get("price").toString().length() != 0
                && Float.parseFloat(list.get(position).get("price").toString()) != 0) {

            // A non-zero discounted price becomes the main price: price "25" with dprice "19.9"
            // shows 19.90 as the price and 25.00 struck through as the old price.
            if (list != null && list.get(position).get("dprice") != null && !list.get(position).get("dprice").toString().equals("") && list.get(position).get("dprice").toString().length() != 0
                    && Float.parseFloat(list.get(position).get("dprice").toString()) != 0) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(context.getResources().getString(R.id.imgView) + decimalFormat.format(Float.parseFloat(list.get(position).get("dprice").toString())));
                holder.old_price.setVisibility(View.VISIBLE);
                holder.old_price.setText(context.getResources().getString(R.id.imgView) + decimalFormat.format(Float.parseFloat(list.get(position).get("price").toString())));
                // Strike-through is OR-ed into the existing paint flags, which leaves the other
                // flags as they were.
                holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Without a usable dprice only the main price is shown, and old_price stays
                // hidden.
                holder.price.setText(context.getResources().getString(R.id.imgView) + decimalFormat.format(Float.parseFloat(list.get(position).get("price").toString())));
                holder.price.setVisibility(View.VISIBLE);
            }
        }

        // A zero or missing balance keeps the points block hidden.
        if (list != null && list.get(position).get("balance") != null && list.get(position).get("balance").toString().length() != 0
                && Float.parseFloat(list.get(position).get("balance").toString()) != 0) {
            holder.integral_price_title.setVisibility(View.VISIBLE);
            // The balance is truncated toward zero for display, so "12.8" shows as "12".
            holder.integral_price.setText((int) Float.parseFloat(list.get(position).get("balance").toString()) + "");

            // jifen 0 selects one unit label and 1 another; any other value leaves integral_unit
            // with whatever text it had.
            if (list != null && list.get(position).get("jifen") != null && !list.get(position).get("jifen").toString().equals("") && Float.parseFloat(list.get(position).get("jifen").toString()) == 0) {
                holder.integral_unit.setText(context.getResources().getString(R.id.shop_adress));
            } else if (list != null && list.get(position).get("jifen") != null && !list.get(position).get("jifen").toString().equals("") && Float.parseFloat(list.get(position).get("jifen").toString()) == 1) {
                holder.integral_unit.setText(context.getResources().getString(R.id.text10));
            }
        }
        // The quantity is written only when present and non-empty; otherwise goods_num keeps its
        // previous text.
        if (list != null && list.get(position).get("count") != null && !list.get(position).get("count").equals("") && list.get(position).get("count").toString().length() != 0) {
            holder.goods_num.setText(list.get(position).get("count").toString());
        }

        // An item without a picture loads none, not the previous row's.
        picture_url = "";
        if (list != null && list.get(position).get("picture") != null && !list.get(position).get("picture").equals("") && list.get(position).get("picture").toString().length() != 0) {
            picture_url = list.get(position).get("picture").toString();
        }

        // The loader is called on every bind, even when picture_url is empty, so each row makes a
        // fresh request for its own image.
        MyApplication.getInstance().imageLoader.displayImage(picture_url, holder.icon,
                MyApplication.getInstance().options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view,
                                                FailReason failReason) {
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
     * Caches each row's child views so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView describe, attribute, price, old_price, integral_price, goods_num, goods_decrease, goods_add, integral_unit;
        public RelativeLayout list_view;
        public RelativeLayout integral_price_title;
    }
}
