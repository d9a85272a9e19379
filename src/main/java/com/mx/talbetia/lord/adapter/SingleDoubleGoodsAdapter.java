/*
 * Turns a list of goods maps into rows for a list view. Depending on showType, a row holds either
 * one goods or two goods side by side. Both getCount and getView read showType: in grid mode row r
 * covers goods 2r and 2r+1. getView fills each tile through addGoods, which sets name, prices and
 * points, wires a click that opens the goods detail screen, and loads the picture through
 * setPicture. Image containers are sized from their measured width by one-shot pre-draw listeners,
 * which write the shared width fields.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.GoodsDetailActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商品型列表
 */
public class SingleDoubleGoodsAdapter extends BaseAdapter {
    public final static int SHOW_LIST = 1;    //商品型列表
    public final static int SHOW_GIRD = 2;    //商品型网格
    /**
     * Decides both the row count and which layout is inflated. Set it before rows are built: a
     * recycled row's holder has only the views of the mode it was created in.
     */
    private int showType = SHOW_LIST;
    /**
     * Always two decimals: 8.5 formats as 8.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private LayoutInflater mInflater = null;
    private Context context;
    /**
     * Holds the last container width measured by any pre-draw listener; every row overwrites it.
     */
    private int width;
    /**
     * The width plus 0.5, cast to int; because width is already an int, this leaves it unchanged.
     */
    private int sum_width;
    /**
     * Each map is one goods, with string values under keys such as name, price, dprice, balance,
     * jifen, id and picture.
     */
    private ArrayList<LinkedHashTreeMap<String, String>> list;

    /**
     * Caches the views of one row. The plain group is the left tile and the _2 group the right
     * tile of grid mode; the single_ group serves list mode. Only the group for the mode the row
     * was inflated in is filled.
     */
    public class ViewHolder {
        public LinearLayout home_goodsitem_lay;//家居型商品
        public RelativeLayout layout;
        public RelativeLayout lay;
        public ImageView icon;
        public TextView content;
        public TextView price;
        public TextView price2;
        public TextView integral_price;
        public ImageView integral_image;

        public RelativeLayout layout_2;
        public RelativeLayout lay_2;
        public ImageView icon_2;
        public TextView content_2;
        public TextView price_2;
        public TextView price2_2;
        public TextView integral_price_2;
        public ImageView integral_image2;

        //单列型
        public RelativeLayout single_onclick;//大布局
        public RelativeLayout single_lay;

        public ImageView single_goods_image;
        public TextView single_goods_content;
        public TextView single_price;
        public TextView single_old_price;//原价
        public TextView single_integral_price;//积分兑换型
        public ImageView single_integral_image;//积分兑换图片VIP标识
    }

    public SingleDoubleGoodsAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list) {
        this.context = context;
        this.list = list;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        if (list != null) {
            if (showType == SHOW_LIST) {
                return list.size();
            } else {
                // Grid rows are pairs rounded up: 4 goods give 2 rows, 5 goods give 5/2+1 = 3.
                if (list.size() % 2 == 0) {
                    return list.size() / 2;
                } else {
                    return list.size() / 2 + 1;
                }
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Reads the list at this index as given, without the row-to-goods mapping that getView
        // uses in grid mode.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Loads the picture through the application's shared image loader and options. Every callback
     * reapplies the requested scale type. A finished load also turns adjustViewBounds on and a
     * cancelled one turns it off; start and failure leave that setting as it was.
     */
    private void setPicture(String url,final ImageView imageView,final ImageView.ScaleType scaleType){
        MyApplication.getInstance().imageLoader.displayImage(url, imageView, MyApplication.getInstance().options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                ImageView imageview = (ImageView)view;
                if(imageview!=null){
                    imageview.setScaleType(scaleType);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                ImageView imageview = (ImageView)view;
                if(imageview!=null){
                    imageview.setScaleType(scaleType);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ImageView imageview = (ImageView)view;
                if(imageview!=null) {
                    imageview.setAdjustViewBounds(true);
                    imageview.setScaleType(scaleType);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                ImageView imageview = (ImageView) view;
                if (imageview != null) {
                    imageview.setAdjustViewBounds(false);
                    imageview.setScaleType(scaleType);
                }
            }
        });
    }

    /**
     * 单列双列型商品显示
     *
     * @param position
     * @param layout
     * @param f_name
     * @param f_new_price
     * @param f_old_price
     * @param f_IntegralPrice
     * @param f_icon
     */
    public void addGoods(final int position, final RelativeLayout layout, TextView f_name, TextView f_new_price,
                         TextView f_old_price, TextView f_IntegralPrice, ImageView f_icon) {
        // Colours come from shared Database values and are set again on every bind, since the
        // views may be recycled from another goods.
        f_new_price.setTextColor(Database.colorvalue_default_maintone);
        f_name.setTextColor(Database.colorvalue_font_main);
        f_old_price.setTextColor(Database.colorvalue_font_main);
        f_IntegralPrice.setTextColor(Database.colorvalue_font_main);

        // Both secondary price views start hidden; the branches below show them only when their
        // data is present.
        f_old_price.setVisibility(View.INVISIBLE);
        f_IntegralPrice.setVisibility(View.INVISIBLE);

        //商品名称
        if (this.list != null && this.list.get(position).get("name") != null && !this.list.get(position).get("name").equals("") && this.list.get(position).get("name").length() != 0) {
            // The name passes through TextViewUtil.StringFilter; a null or empty name clears the
            // text so a recycled row shows nothing stale.
            f_name.setText(TextViewUtil.StringFilter(this.list.get(position).get("name")));
        } else {
            f_name.setText("");
        }
        // Each number is parsed only when present, non-empty and above zero, otherwise it stays 0.
        // A non-numeric string makes Float.parseFloat throw NumberFormatException. balance is
        // truncated to an int, so 12.9 becomes 12.
        float dprice = 0;
        float pirce2 = 0;
        int balance = 0;
        if (this.list != null && this.list.get(position).get("dprice") != null && this.list.get(position).get("dprice").length() != 0 && Float.parseFloat(this.list.get(position).get("dprice")) > 0) {
            dprice = Float.parseFloat(this.list.get(position).get("dprice"));
        }
        if (this.list != null && this.list.get(position).get("price") != null && this.list.get(position).get("price").length() != 0 && Float.parseFloat(this.list.get(position).get("price")) > 0) {
            pirce2 = Float.parseFloat(this.list.get(position).get("price"));
        }
        if (this.list != null && this.list.get(position).get("balance") != null && this.list.get(position).get("balance").length() != 0 && Float.parseFloat(this.list.get(position).get("balance")) > 0) {
            balance = (int) Float.parseFloat(this.list.get(position).get("balance"));
        }
        // jifen 0 is a normal item and jifen 1 a points item. Any other value, or a missing one,
        // clears the price text.
        if (this.list != null && this.list.get(position).get("jifen") != null && this.list.get(position).get("jifen").length() != 0 && Float.parseFloat(this.list.get(position).get("jifen")) == 0) {
            //非积分
            f_IntegralPrice.setVisibility(View.INVISIBLE);
            // When both prices are set, dprice is shown as the current price and price as the
            // struck-through original: dprice 8.5 and price 10 show 8.50 and 10.00.
            if (dprice != 0 && pirce2 != 0) {
                f_new_price.setText(context.getResources().getString(R.id.imgView) + decimalFormat.format(dprice));
                f_old_price.setVisibility(View.VISIBLE);
                f_old_price.setText(context.getResources().getString(R.id.imgView) + decimalFormat.format(pirce2));
                // ORs the strike-through flag into the paint's existing flags, keeping the others.
                f_old_price.getPaint().setFlags(f_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);    //textview加删除线
            } else {
                // Without dprice, the regular price alone is shown; with neither price, the text
                // is cleared.
                f_old_price.setVisibility(View.INVISIBLE);
                //没有原价
                if (pirce2 != 0) {
                    f_new_price.setText(context.getResources().getString(R.id.imgView) + decimalFormat.format(pirce2));
                } else {
                    f_new_price.setText("");
                }
            }

        } else if (this.list != null && this.list.get(position).get("jifen") != null && this.list.get(position).get("jifen").length() != 0 && Float.parseFloat(this.list.get(position).get("jifen")) == 1) {
            //积分兑换型
            f_old_price.setVisibility(View.INVISIBLE);
            // Points goods show the balance after a label string: balance 200 gives the label
            // followed by :200.
            if (balance != 0) {
                f_new_price.setText(context.getResources().getString(R.id.start_early_second) + ":" + balance);
            } else {
                f_new_price.setText("");
            }
            // A cash part is added only when both points and price are set: balance 200 and price
            // 5 show a second line of + followed by the currency string and 5.00.
            if (balance != 0 && pirce2 != 0) {
                f_IntegralPrice.setVisibility(View.VISIBLE);
                f_IntegralPrice.setText("+ " + context.getResources().getString(R.id.imgView) + decimalFormat.format(pirce2));
            } else {
                f_IntegralPrice.setVisibility(View.INVISIBLE);
            }
        } else {
            f_new_price.setText("");
        }

        // Each bind sets a new listener that replaces the old one, so a recycled row opens the
        // goods it currently shows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list != null && !list.equals("") && list.get(position) != null) {
                    // Only goods with a non-empty id react. The tile is passed to
                    // ServiceDialog.ButtonClickZoomInAnimation with 0.97, then GoodsDetailActivity
                    // starts with the id, an empty pid and the current Constant.UID.
                    if (list.get(position).get("id") != null && !list.get(position).get("id").equals("")) {
                        ServiceDialog.ButtonClickZoomInAnimation(layout, (float) 0.97);

                        Intent intent = new Intent();
                        intent.setClass(context, GoodsDetailActivity.class);
                        intent.putExtra("id", list.get(position).get("id"));
                        intent.putExtra("pid", "");
                        intent.putExtra("uid", Constant.UID);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // With no picture, an empty URL is passed on, so the loader still runs and its callbacks
        // still apply the scale type.
        String url = "";
        if (this.list != null && this.list.get(position).get("picture") != null && !this.list.get(position).get("picture").equals("")) {
            url = list.get(position).get("picture");
        }
        //商品图片
        setPicture(url,f_icon,ImageView.ScaleType.CENTER_CROP);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are built only when no recycled view is given. The holder stored as the tag lets
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            if (showType == SHOW_LIST) {
                //商品型列表
                convertView = mInflater.inflate(R.layout.home_single_item, null);

                holder.single_onclick = (RelativeLayout) convertView.findViewById(R.string.detailed_address);

                holder.single_lay = (RelativeLayout) convertView.findViewById(R.string.re_acquisition3);
                holder.single_goods_image = (ImageView) convertView.findViewById(R.string.contact_address);//商品图片
                holder.single_integral_image = (ImageView) convertView.findViewById(R.string.failed_get_address);//积分兑换图片VIP标识
                holder.single_goods_content = (TextView) convertView.findViewById(R.string.zip_code);//商品名称
                holder.single_price = (TextView) convertView.findViewById(R.string.set_default_address);//价格
                holder.single_old_price = (TextView) convertView.findViewById(R.string.save);//原价
                holder.single_integral_price = (TextView) convertView.findViewById(R.string.submit_goods_information);//积分兑换型

                //调整高度
                final RelativeLayout lay_one = holder.single_lay;
                // Runs once, before the first draw after layout. It removes itself first, so
                // changing the height does not fire it again. It then sets the container's height
                // to its measured width, making it square.
                lay_one.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        lay_one.getViewTreeObserver().removeOnPreDrawListener(this);
                        width = lay_one.getMeasuredWidth();
                        sum_width = (int) (width + 0.5f);
                        RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) lay_one
                                .getLayoutParams();
                        params0.height = sum_width;
                        lay_one.setLayoutParams(params0);
                        return true;
                    }
                });

            } else {
                //单行家居型列表
                convertView = mInflater.inflate(R.layout.home_goods_item3, null);
                holder.home_goodsitem_lay = (LinearLayout) convertView.findViewById(R.string.cargo_shipping);//整个背景

                holder.layout = (RelativeLayout) convertView.findViewById(R.string.online_payment2);
                holder.lay = (RelativeLayout) convertView.findViewById(cn.sharesdk.R.string.share_to_mingdao);
                holder.icon = (ImageView) convertView.findViewById(R.string.the_order_details);
                holder.content = (TextView) convertView.findViewById(R.string.method_of_payment);
                holder.price = (TextView) convertView.findViewById(cn.sharesdk.R.string.use_login_button);//价格
                holder.price2 = (TextView) convertView.findViewById(R.string.online_payment);//原价
                holder.integral_price = (TextView) convertView.findViewById(R.string.the_collection_btn);//积分兑换型
                holder.integral_image = (ImageView) convertView.findViewById(R.string.gold);//积分兑换图片VIP标识

                holder.layout_2 = (RelativeLayout) convertView.findViewById(R.string.cash_on_delivery);
                holder.lay_2 = (RelativeLayout) convertView.findViewById(R.string.in_distribution);
                holder.icon_2 = (ImageView) convertView.findViewById(R.string.express_mail_free);
                holder.content_2 = (TextView) convertView.findViewById(R.string.the_carrier);
                holder.price_2 = (TextView) convertView.findViewById(R.string.leave_message);//价格
                holder.price2_2 = (TextView) convertView.findViewById(R.string.leave_message2);//原价
                holder.integral_price_2 = (TextView) convertView.findViewById(R.string.please_leave_message_input);//积分兑换型
                holder.integral_image2 = (ImageView) convertView.findViewById(R.string.submit_orders);//积分兑换图片VIP标识


                //调整高度
                final RelativeLayout lay_one = holder.lay;
                final RelativeLayout lay_two = holder.lay_2;
                // Both tiles take their height from the left tile's width, treating the two as
                // equally wide. At density 2.0, a width of 300 px keeps 300, while 250 px is
                // raised to the 290 px floor.
                lay_one.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        lay_one.getViewTreeObserver().removeOnPreDrawListener(this);
                        width = lay_one.getMeasuredWidth();
                        sum_width = (int) (width + 0.5f);
                        // 145 dp becomes pixels for this screen: 290 px at
                        // density 2.0. Both tiles are square but never shorter than this.
                        int h = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, context.getResources().getDisplayMetrics()));//单位DP
                        RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) lay_one
                                .getLayoutParams();
                        //显示图片的长宽
                        if (sum_width < h) {
                            params0.height = h;
                        } else {
                            params0.height = sum_width;
                        }
                        lay_one.setLayoutParams(params0);


                        //处理lay_two
                        RelativeLayout.LayoutParams params0_2 = (RelativeLayout.LayoutParams) lay_two
                                .getLayoutParams();
                        //显示图片的长宽
                        if (sum_width < h) {
                            params0_2.height = h;
                        } else {
                            params0_2.height = sum_width;
                        }
                        lay_two.setLayoutParams(params0_2);
                        return true;
                    }
                });

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Everything below runs on every bind, new or recycled, so each view's visibility and
        // content are set afresh.
        if (showType != SHOW_LIST) {
            //单行带左右状态(列表型布局应用)
            //自适应居中图片---积分兑换VIP
            ServiceDialog.setSDCardBitmap(holder.integral_image, "gg_vip.png", ImageView.ScaleType.FIT_CENTER, context);
            ServiceDialog.setSDCardBitmap(holder.integral_image2, "gg_vip.png", ImageView.ScaleType.FIT_CENTER, context);

            // Row position covers goods position*2 on the left and position*2+1 on the right. Each
            // tile is hidden before it is filled.
            for (int i = 0; i < 2; i++) {
                int position2 = 0;
                if (i == 0) {
                    position2 = position * 2;
                    holder.layout.setVisibility(View.INVISIBLE);
                    holder.integral_image.setVisibility(View.INVISIBLE);
                } else {
                    position2 = position * 2 + 1;
                    holder.layout_2.setVisibility(View.INVISIBLE);
                    holder.integral_image2.setVisibility(View.INVISIBLE);
                }


                // Only the right tile can run past the end, on the last row of an odd count: with
                // 5 goods, row 2 fills goods 4, hides the right tile and returns.
                if (position2 > list.size() - 1) {
                    holder.layout_2.setVisibility(View.INVISIBLE);
                    return convertView;
                }

                if (i == 0) {
                    addGoods(position2, holder.layout, holder.content, holder.price, holder.price2, holder.integral_price, holder.icon);
                    holder.layout.setVisibility(View.VISIBLE);

                    // The badge shows only for a normal goods (jifen 0) with a non-zero balance,
                    // so points goods (jifen 1) never show it.
                    if (this.list != null && this.list.get(position2).get("jifen") != null && this.list.get(position2).get("jifen").length() != 0 && Float.parseFloat(this.list.get(position2).get("jifen")) == 0 && this.list.get(position2).get("balance") != null && this.list.get(position2).get("balance").length() != 0 && Float.parseFloat(this.list.get(position2).get("balance")) != 0) {
                        holder.integral_image.setVisibility(View.VISIBLE);
                    }

                } else {
                    addGoods(position2, holder.layout_2, holder.content_2, holder.price_2, holder.price2_2, holder.integral_price_2, holder.icon_2);
                    holder.layout_2.setVisibility(View.VISIBLE);

                    if (this.list != null && this.list.get(position2).get("jifen") != null && this.list.get(position2).get("jifen").length() != 0 && Float.parseFloat(this.list.get(position2).get("jifen")) == 0 && this.list.get(position2).get("balance") != null && this.list.get(position2).get("balance").length() != 0 && Float.parseFloat(this.list.get(position2).get("balance")) != 0) {
                        holder.integral_image2.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            //单列带状态型(列表应用)
            //自适应居中图片---积分兑换VIP
            ServiceDialog.setSDCardBitmap(holder.single_integral_image, "gg_vip.png", ImageView.ScaleType.FIT_CENTER, context);
            // Hidden first so a recycled row does not keep the badge of its previous goods.
            holder.single_integral_image.setVisibility(View.INVISIBLE);

            if (this.list != null && this.list.get(position).get("jifen") != null && this.list.get(position).get("jifen").length() != 0 && Float.parseFloat(this.list.get(position).get("jifen")) == 0 && this.list.get(position).get("balance") != null && this.list.get(position).get("balance").length() != 0 && Float.parseFloat(this.list.get(position).get("balance")) != 0) {
                holder.single_integral_image.setVisibility(View.VISIBLE);
            }
            // In list mode the row index is the goods index, and the whole row is the click
            // target.
            addGoods(position, holder.single_onclick, holder.single_goods_content, holder.single_price, holder.single_old_price, holder.single_integral_price, holder.single_goods_image);
        }

        return convertView;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Only stores the mode; the row count and layouts follow it the next time the list view asks
     * for them.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

}
