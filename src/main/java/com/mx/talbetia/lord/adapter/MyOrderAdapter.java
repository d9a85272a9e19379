/*
 * Binds a list of orders, each a string-keyed map, to list rows that show the order code, a status
 * label, the formatted total, the time and the order's goods pictures three to a sub-row.
 * getItemViewType sorts rows into two view types by the "mstatus" value. getView reuses one
 * ViewHolder per inflated row and rebuilds every sub-row on each bind. Goods come from the order's
 * "goods" entry as a list of maps whose "picture" URLs reach the app-wide image loader through
 * addImage, with the url field as shared scratch state. The context passed in must be an Activity,
 * because getView casts it to get an inflater.
 */
package com.mx.talbetia.lord.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference and not copied, so the adapter reads whatever the caller later puts in
     * this list.
     */
    private ArrayList<LinkedHashTreeMap<String, Object>> list;
    private LayoutInflater mInflater = null;
    /**
     * Scratch value that getView reuses for each goods picture; it is reset before every use so
     * one goods item never gets another's URL.
     */
    private String url = "";

    public MyOrderAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list) {
        this.context = context;
        this.list = list;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Hands the URL to the shared image loader with the application-wide display options; every
     * listener callback is empty, so loading results are not acted on here.
     */
    public void addImage(String url, ImageView img) {

        MyApplication.getInstance().imageLoader.displayImage(url, img,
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
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No null or range check here: position must be below getCount(), or ArrayList.get throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns either 0 or 1
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Status "0" and any unrecognised status map to 0; "1", "2", a missing mstatus or an empty
        // list map to 1. For example, "2" gives 1 and "5" gives 0.
        int fold = 0;
        int unfold = 1;

        if (list == null || list.size() == 0) {
            return unfold;
        }
        if (list.get(position).get("mstatus") == null) {
            return unfold;
        }
        if (list.get(position).get("mstatus").toString().equals("0")) {
            return fold;
        } else if (list.get(position).get("mstatus").toString().equals("1")) {
            return unfold;
        } else if (list.get(position).get("mstatus").toString().equals("2")) {
            return unfold;
        }
        // Any mstatus other than "0", "1" or "2", such as "3", lands here.
        return fold;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A row is inflated and its child views looked up only once; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.my_order_listview_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(com.mx.store59108.R.id.order_listview);
            holder.order_num = (TextView) convertView.findViewById(com.mx.store59108.R.id.order_num);
            holder.order_status = (TextView) convertView.findViewById(com.mx.store59108.R.id.order_status);
            holder.layout2 = (LinearLayout) convertView.findViewById(R.string.multi_share);
            holder.price = (TextView) convertView.findViewById(cn.sharesdk.R.string.use_login_button);
            holder.order_time = (TextView) convertView.findViewById(com.mx.store59108.R.id.time);
            holder.to_pay = (TextView) convertView.findViewById(com.mx.store59108.R.id.to_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Colours and the to_pay button are reset on every bind, because a recycled row may still
        // hold an earlier order's state.
        holder.order_status.setTextColor(Database.colorvalue_default_maintone);
        holder.price.setTextColor(Database.colorvalue_default_maintone);
        ServiceDialog.setSDCardBitmap(holder.to_pay, "gg_an_1.png", context);
        // to_pay starts hidden, and only the mstatus "1" and "2" branches below can show it again.
        holder.to_pay.setVisibility(View.GONE);

        // The order code is written only when present and non-empty; otherwise order_num keeps the
        // text it already had.
        if (list != null && list.size() != 0 && list.get(position).get("ocode") != null && !list.get(position).get("ocode").equals("")) {
            holder.order_num.setText(list.get(position).get("ocode").toString());
        }

        // A missing mstatus skips this whole block, leaving the status text and to_pay as set
        // above.
        if (list != null && list.size() != 0 && list.get(position).get("mstatus") != null) {
            if (list.get(position).get("mstatus").toString().equals("1")) {
                holder.order_status.setText(context.getResources().getString(R.id.category_btn));
                // to_pay appears only for type "0" with a paytype that is not equal to the String
                // "1"; paytype is compared as an Object, so only a String value "1" matches.
                if (list.get(position).get("type") != null && list.get(position).get("type").toString().equals("0")) {
                    if (list.get(position).get("paytype") != null && !list.get(position).get("paytype").equals("1")) {
                        holder.to_pay.setVisibility(View.VISIBLE);
                        // In this case the status label set just above is replaced with a
                        // different string.
                        holder.order_status.setText(context.getResources().getString(R.id.order_tracking_lay));
                    } else {
                        holder.to_pay.setVisibility(View.GONE);
                    }
                }
            } else if (list.get(position).get("mstatus").toString().equals("2")) {
                holder.order_status.setText(context.getResources().getString(R.id.home_discount));
                if (list.get(position).get("type") != null && list.get(position).get("type").toString().equals("0")) {
                    if (list.get(position).get("paytype") != null && !list.get(position).get("paytype").equals("1")) {
                        // Unlike status "1", status "2" shows to_pay but keeps its own status
                        // label.
                        holder.to_pay.setVisibility(View.VISIBLE);
                    } else {
                        holder.to_pay.setVisibility(View.GONE);
                    }
                }
            } else if (list.get(position).get("mstatus").toString().equals("0")) {
                holder.order_status.setText(context.getResources().getString(R.id.search_line_title));
                holder.to_pay.setVisibility(View.GONE);
            } else {
                holder.order_status.setText(context.getResources().getString(R.id.main_pull_refresh_view2));
                holder.to_pay.setVisibility(View.GONE);
            }
        }
        // The sum is parsed exactly with BigDecimal and printed with two decimals, so "12.5"
        // becomes "12.50". A non-numeric sum makes the BigDecimal constructor throw
        // NumberFormatException.
        if (list != null && list.size() != 0 && list.get(position).get("sum") != null && !list.get(position).get("sum").equals("")) {
            String money = list.get(position).get("sum").toString();
            BigDecimal bd = new BigDecimal(money);
            String price = new DecimalFormat("0.00").format(bd);
            holder.price.setText(context.getResources().getString(R.id.imgView) + price);
        }
        if (list != null && list.size() != 0 && list.get(position).get("addtime") != null && !list.get(position).get("addtime").equals("")) {
            holder.order_time.setText(list.get(position).get("addtime").toString());
        }

        ArrayList<LinkedHashTreeMap<String, String>> goodsList = new ArrayList<>();
        if (list != null && list.size() != 0 && list.get(position).get("goods") != null && !list.get(position).get("goods").equals("")) {
            // Only the outer cast to ArrayList is checked at runtime; the element types are not
            // checked until a goods entry is read.
            goodsList = (ArrayList<LinkedHashTreeMap<String, String>>) list.get(position).get("goods");
        }else{
            goodsList = null;
        }

        // Number of sub-rows is the goods count divided by three, rounded up: 6 goods give 2
        // sub-rows and 7 goods give 2 + 1 = 3. A null goods list gives 0, so the loop below never
        // reads it.
        int size = 0;
        if (goodsList != null) {
            size = goodsList.size() / 3;
            if (goodsList.size() % 3 != 0) {
                size = size + 1;
            }
        }
        // Casting here is a precondition: a non-Activity context throws ClassCastException.
        final LayoutInflater inflater1 = ((Activity) context)
                .getLayoutInflater();
        // Sub-rows from the row's previous bind are removed first; without this they would pile up
        // each time the row is recycled.
        holder.layout2.removeAllViews();
        for (int i = 0; i < size; i++) {
            View convertView1 = inflater1.inflate(R.layout.my_order_listview_item_child, null);
            ImageView icon1 = (ImageView) convertView1.findViewById(R.string.the_order_details);
            ImageView icon2 = (ImageView) convertView1.findViewById(R.string.the_consignee);
            ImageView icon3 = (ImageView) convertView1.findViewById(R.string.the_shipping_address);
            TextView describe = (TextView) convertView1.findViewById(com.mx.store59108.R.id.describe);
            LinearLayout pic2 = (LinearLayout) convertView1.findViewById(com.mx.store59108.R.id.pic2);

            describe.setVisibility(View.INVISIBLE);
            pic2.setVisibility(View.GONE);
            // With exactly one goods item, its name is shown in describe and pic2 stays hidden;
            // with two or more, describe is removed and pic2 is shown instead.
            if (goodsList != null && goodsList.size() == 1) {
                describe.setVisibility(View.VISIBLE);
                pic2.setVisibility(View.GONE);
                if (goodsList != null && goodsList.size() != 0 && goodsList.get(0).get("name") != null && !goodsList.get(0).get("name").equals("")) {
                    describe.setText(goodsList.get(0).get("name"));
                }
            } else {
                describe.setVisibility(View.GONE);
                pic2.setVisibility(View.VISIBLE);
            }
            int index;
            // j picks one of the three picture slots in this sub-row.
            for (int j = 0; j < 3; j++) {
                // 循环获取view中的对象，在这里可以对每个对象设置数据

                index = i * 3 + j;
                // 是否已经达到总数,超过break
                if (index > goodsList.size() - 1) {
                    // Stops at the end of the goods list: with 7 goods, the third sub-row loads
                    // index 6 into icon1, then index 7 breaks, so icon2 and icon3 get no image.
                    break;
                }
                // A goods without a picture loads none, not the previous one's.
                url = "";
                // Only a non-null, non-empty picture replaces the empty URL set just above.
                if (goodsList != null && goodsList.size() != 0 && goodsList != null && goodsList.get(index).get("picture") != null && !goodsList.get(index).get("picture").equals("")) {
                    url = goodsList.get(index).get("picture");
                }
                // Slot 0, 1 or 2 decides which of the sub-row's three image views gets this goods
                // picture.
                if (j == 0) {
                    addImage(url, icon1);
                }
                if (j == 1) {
                    addImage(url, icon2);
                }
                if (j == 2) {
                    addImage(url, icon3);
                }
            }
            // The filled sub-row is attached under layout2 in goods order.
            holder.layout2.addView(convertView1);
        }


        return convertView;
    }




    /**
     * Keeps the row's looked-up child views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public RelativeLayout layout;
        public TextView order_num,order_status,price,order_time,to_pay;
        public LinearLayout layout2;
    }
}
