/*
 * Lets the user pick one product attribute, such as a style, from checkboxes laid out in a
 * FlowLayout, and reports each choice through a Handler. The constructor finds the views, then
 * initData builds one checkbox per attribute map, checks the one whose id equals
 * selected_attributes and shows that entry's image, price, inventory and value. Tapping a box
 * makes it the only checked one, refreshes those views and sends a message. Confirm sends the id
 * at mSelectPosition; cancel and a tap above the panel send back the starting id. Every message
 * has what=1 and carries the id as the "gid" string; the popup's buttons and the outside tap also
 * dismiss it. mSelectPosition and mItemViews are shared by initData, the click handler and
 * confirm.
 */
package com.mx.talbetia.lord.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.ui.view.FlowLayout;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 实            体：自定义选择商品属性的ppw
 * <p/>
 * 功            能：该页面的ppw用于商品属性的选择，选择结果通过handler回传
 */

@SuppressLint("ViewConstructor")
public class SelectPicPopupWindow extends PopupWindow {

    /**
     * The inflated root, used as the content view and the target of the outside-tap listener.
     */
    private View mMenuView;
    private Button btn_determine, btn_cancel;
    private FlowLayout mFlowLayout;
    private TextView stye_describe, price, detail_amount;
    private ImageView commodity_images;
    /**
     * One map per attribute, read by the keys id, value, img, price and inventory.
     */
    private ArrayList<LinkedHashTreeMap<String, String>> attributesLIST;
    /**
     * The id the popup opened with. It is sent back on cancel, on an outside tap, and when the
     * chosen entry has no id.
     */
    private String selected_attributes;
    private Handler handler;
    private Context context;

    /**
     * Index of the chosen attribute, read by confirm: the preselected match of initData, or the
     * last checkbox tapped.
     */
    private int mSelectPosition = 0;
    /**
     * Every inflated item row, in list order. notifyAllItemView walks them to uncheck the others.
     */
    private List<View> mItemViews = new ArrayList<>();


    /**
     * Unchecks every box whose tag differs from the mSelectPosition field. It compares against the
     * field, not the argument, so callers must set the field first.
     */
    private void notifyAllItemView(int position) {
        for (View temp : mItemViews) {
            CheckBox view = (CheckBox) temp.findViewById(R.id.fl_item);
            int tempPosition = (int) view.getTag();
            if (tempPosition != mSelectPosition) {
                view.setChecked(false);
            }
        }
    }

    /**
     * Builds the popup and fills it at once. The handler receives every result with what=1.
     */
    public SelectPicPopupWindow(Activity context, Handler handler,
                                final ArrayList<LinkedHashTreeMap<String, String>> attributesLIST, final String selected_attributes) {

        super(context);
        this.context = context;
        this.handler = handler;
        this.selected_attributes = selected_attributes;
        this.attributesLIST = attributesLIST;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);

        btn_determine = (Button) mMenuView.findViewById(R.id.btn_determine);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        commodity_images = (ImageView) mMenuView.findViewById(R.id.commodity_images);
        price = (TextView) mMenuView.findViewById(R.id.price);
        detail_amount = (TextView) mMenuView.findViewById(R.id.detail_amount);
        stye_describe = (TextView) mMenuView.findViewById(R.id.stye_describe);
        mFlowLayout = (FlowLayout) mMenuView.findViewById(R.id.flow_1);


        // Must run after the findViewById calls above, because it writes to price, detail_amount,
        // stye_describe, commodity_images and mFlowLayout.
        initData(attributesLIST, selected_attributes);


        // Cancel reports the starting id unchanged, so the receiver keeps its original attribute.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ServiceDialog.ButtonClickZoomInAnimation(btn_cancel, 0.75f);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("gid", selected_attributes);
                message.setData(bundle);
                message.what = 1;
                handler.sendMessage(message);// 发送消息
                dismiss();
            }
        });
        btn_determine.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ServiceDialog.ButtonClickZoomInAnimation(btn_determine, 0.95f);
                Message message = new Message();
                Bundle bundle = new Bundle();
                // Sends the id at mSelectPosition, or falls back to the starting id when that
                // entry's id is null or empty. If nothing matched in initData and no box was
                // tapped, mSelectPosition is still 0, so the first entry's id is sent.
                if (attributesLIST != null && attributesLIST.get(mSelectPosition) != null && attributesLIST.get(mSelectPosition).get("id") != null
                        && !attributesLIST.get(mSelectPosition).get("id").equals("")) {
                    bundle.putString("gid", attributesLIST.get(mSelectPosition).get("id"));
                } else {
                    bundle.putString("gid", selected_attributes);
                }
                message.setData(bundle);
                message.what = 1;
                handler.sendMessage(message);// 发送消息
                dismiss();
            }
        });
//		设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
//		设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
//		设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
//		设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
//		设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationWindow);
//		实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
//		设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
//		mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A release above the top of the content panel counts as outside. For example,
                // with the panel top at 600, a release at y=400 sends the starting id and
                // dismisses, the same as cancel. Every touch on the root is consumed.
                int height = mMenuView.findViewById(R.id.mingdao_share_content)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("gid", selected_attributes);
                        message.setData(bundle);
                        message.what = 1;
                        handler.sendMessage(message);// 发送消息
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Loads the image through the shared imageLoader and options of MyApplication. The listener
     * reapplies the given scale type at each stage. It turns adjustViewBounds on when loading
     * completes and off when loading is cancelled, and leaves it unchanged on start and on
     * failure.
     */
    private void setPicture(String imgURL, ImageView icon, final ImageView.ScaleType scaleType) {
        MyApplication.getInstance().imageLoader.displayImage(imgURL, icon, MyApplication.getInstance().options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
                ImageView img_temp = (ImageView) view;
                img_temp.setScaleType(scaleType);
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                ImageView img_temp = (ImageView) view;
                img_temp.setScaleType(scaleType);
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                ImageView img_temp = (ImageView) view;
                img_temp.setAdjustViewBounds(true);
                img_temp.setScaleType(scaleType);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                ImageView img_temp = (ImageView) view;
                img_temp.setAdjustViewBounds(false);
                img_temp.setScaleType(scaleType);
            }
        });
    }

    /**
     * Adds one checkbox per attribute, in list order, to mFlowLayout. Each box's tag is its list
     * index, which the click handler uses to find the entry. Each entry whose id equals
     * selected_attributes is checked, and mSelectPosition ends on the last such match. With a null
     * or empty selected_attributes, nothing is preselected and the header views keep the layout's
     * text.
     */
    public void initData(ArrayList<LinkedHashTreeMap<String, String>> attributesLIST, String selected_attributes) {

        final LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < attributesLIST.size(); i++) {
            // The row is inflated against mFlowLayout so it gets that parent's layout params, but
            // it is not attached there; it is added below once it is set up.
            final View itemview = inflater.inflate(R.layout.item_single_select, mFlowLayout, false);
            final CheckBox chk_item = (CheckBox) itemview.findViewById(R.id.fl_item);
            //将点击CheckBox的事件委托给另一个类来处理
            chk_item.setOnClickListener(new OnChkClickEvent());
            if (attributesLIST != null && attributesLIST.get(i) != null && attributesLIST.get(i).get("value") != null && !attributesLIST.get(i).get("value").equals("")) {
                chk_item.setText(attributesLIST.get(i).get("value"));
            } else {
                chk_item.setText("");
            }
            chk_item.setTag(i);
            //如果遍历商品的属性发现有默认属性，则显示为选中状态
            if (attributesLIST != null && attributesLIST.get(i) != null && selected_attributes != null && !selected_attributes.equals("")) {
                if (attributesLIST.get(i).get("id") != null && attributesLIST.get(i).get("id").equals(selected_attributes)) {
                    chk_item.setChecked(true);
                    mSelectPosition = i;
                    //根据id确定数组中的位序，进而获取库存和价格
                    if (attributesLIST.get(i).get("img") != null && !attributesLIST.get(i).get("img").equals("")) {
                        setPicture(attributesLIST.get(i).get("img"), commodity_images, ImageView.ScaleType.FIT_CENTER);
                    }
                    if (attributesLIST.get(i).get("price") != null && !attributesLIST.get(i).get("price").equals("")) {
                        // The price is shown after the imgView string resource as its prefix. For
                        // example, a price of "25" appears right after that text.
                        price.setText(context.getResources().getString(R.string.imgView) + attributesLIST.get(i).get("price"));
                    }
                    if (attributesLIST.get(i).get("inventory") != null && !attributesLIST.get(i).get("inventory").equals("")) {
                        detail_amount.setText(attributesLIST.get(i).get("inventory"));//库存
                    }
                    if (attributesLIST.get(i).get("value") != null && !attributesLIST.get(i).get("value").equals("")) {
                        stye_describe.setText(context.getResources().getString(R.string.message) + attributesLIST.get(i).get("value"));
                    } else {
                        // With no value, only the message string is shown.
                        stye_describe.setText("" + context.getResources().getString(R.string.message));
                    }

                }
            }
            mItemViews.add(itemview);
            mFlowLayout.addView(itemview);
        }

    }


    //checkbox的点击监听，刷新选中属性的图片、价格、库存并通知handler
    private class OnChkClickEvent implements View.OnClickListener {
        /**
         * CheckBox flips its own checked state before onClick runs, so isChecked already reflects
         * the tap.
         */
        @Override
        public void onClick(View v) {
            CheckBox chk_temp = (CheckBox) v;
            // A newly checked box becomes the selection, unchecks all the others, refreshes the
            // header views and reports its id at once. The popup stays open until confirm, cancel
            // or an outside tap.
            if (chk_temp.isChecked()) {
                mSelectPosition = (int) chk_temp.getTag();
                notifyAllItemView(mSelectPosition);
                if (attributesLIST != null && attributesLIST.get(mSelectPosition) != null) {
                    if (attributesLIST.get(mSelectPosition).get("img") != null && !attributesLIST.get(mSelectPosition).get("img").equals("")) {
                        setPicture(attributesLIST.get(mSelectPosition).get("img"), commodity_images, ImageView.ScaleType.FIT_CENTER);
                    }
                    if (attributesLIST.get(mSelectPosition).get("price") != null && !attributesLIST.get(mSelectPosition).get("price").equals("")) {
                        price.setText(context.getResources().getString(R.string.imgView) + attributesLIST.get(mSelectPosition).get("price"));
                    }
                    if (attributesLIST.get(mSelectPosition).get("inventory") != null && !attributesLIST.get(mSelectPosition).get("inventory").equals("")) {
                        detail_amount.setText(attributesLIST.get(mSelectPosition).get("inventory"));//库存
                    }
                    if (attributesLIST.get(mSelectPosition).get("value") != null && !attributesLIST.get(mSelectPosition).get("value").equals("")) {
                        stye_describe.setText(context.getResources().getString(R.string.message) + attributesLIST.get(mSelectPosition).get("value"));
                    } else {
                        stye_describe.setText("" + context.getResources().getString(R.string.message));
                    }

                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                // The same fallback as confirm: the starting id is sent when the entry has no
                // usable id.
                if (attributesLIST != null && attributesLIST.get(mSelectPosition) != null && attributesLIST.get(mSelectPosition).get("id") != null
                        && !attributesLIST.get(mSelectPosition).get("id").equals("")) {
                    bundle.putString("gid", attributesLIST.get(mSelectPosition).get("id"));
                } else {
                    bundle.putString("gid", selected_attributes);
                }
                message.setData(bundle);
                message.what = 1;
                handler.sendMessage(message);// 发送消息
            } else {
                // Tapping the box that is already checked unchecks it. It is checked again here,
                // so one box always stays selected, and no message is sent.
                mSelectPosition = (int) chk_temp.getTag();
                chk_temp.setChecked(true);
            }
        }
    }


}
