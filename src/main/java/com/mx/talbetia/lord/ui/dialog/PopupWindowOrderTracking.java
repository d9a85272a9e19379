/*
 * Shows an order's logistics in a popup that covers the screen below the status bar. The
 * constructor inflates the layout, sizes the window, picks the payment label and then starts a
 * GetOrderMessageTask for the order's logistics. When that task succeeds, its callback reads
 * ORDER_DETAIL_MAP, fills in the carrier name and tracking number, and rebuilds logistics_lay with
 * one row per tracking entry. The back button dismisses the popup, and so does a release to the
 * left of the content panel. Logistics_data and list are written only by that callback.
 */
package com.mx.talbetia.lord.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderMessageTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class PopupWindowOrderTracking extends PopupWindow {
    private View mMenuView;
    private LinearLayout logistics_lay;
    private RelativeLayout return_btn;
    private TextView pay_way;
    private TextView wayto_express;
    private TextView order_num;
    /**
     * The task's response map. It stays null until the success callback assigns it.
     */
    private LinkedHashTreeMap<String, Object> Logistics_data = null;
    /**
     * The tracking entries taken from the response's logistics key. Each entry is read by its
     * context and time keys.
     */
    private ArrayList<LinkedHashTreeMap<String, String>> list = null;


    /**
     * order_pay_way picks the pay label, and order_id is sent as the id of the logistics
     * request. The request starts in this constructor, so building the popup fires it even if the
     * popup is never shown.
     */
    public PopupWindowOrderTracking(final Activity context, String order_pay_way, String order_id) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.order_tracking_dialog, null);
        return_btn = (RelativeLayout) mMenuView.findViewById(R.id.return_btn);
        pay_way = (TextView) mMenuView.findViewById(R.id.pay_way);
        wayto_express = (TextView) mMenuView.findViewById(R.id.wayto_express);
        order_num = (TextView) mMenuView.findViewById(R.id.order_num);
        logistics_lay = (LinearLayout) mMenuView.findViewById(R.id.logistics_lay);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceDialog.ButtonClickZoomInAnimation(return_btn, 0.75f);
                dismiss();
            }
        });
//		设置视图
        this.setContentView(mMenuView);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
//		获得屏幕的宽和高
        int intScreenWidth = dm.widthPixels;
        int intScreenHeight = dm.heightPixels;
//		获得状态栏的高度
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the activity's visible frame is taken as the status bar height.
        int statusBarHeight = frame.top;

        this.setWidth(intScreenWidth);
        // The popup is as wide as the screen and as tall as the screen minus that top. For
        // example, a 1920-pixel screen with a top of 72 gives a popup 1848 pixels tall.
        this.setHeight(intScreenHeight - statusBarHeight);
//		设置可点击
        this.setFocusable(true);
//		设置动画效果
        this.setAnimationStyle(R.style.RighttoLeftAnimationWindow);
//		透明背景
        ColorDrawable dw = new ColorDrawable(0x30000000);
        this.setBackgroundDrawable(dw);
//		mMenuView添加onTouchListener事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Only a finger lifted left of the content panel's left edge dismisses the popup. With
            // the panel at x=200, a release at x=150 closes it and a release at x=250 does not.
            // Returning true consumes every touch on the root view, including drags.
            public boolean onTouch(View v, MotionEvent event) {
//		    获得POP位置
                int pop_location = mMenuView.findViewById(R.id.mingdao_share_content).getLeft();
//		    获得手指所点位置
                int touch_location = (int) event.getX();
//		    如果手指在pop左侧外抬起，销毁pop
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touch_location < pop_location) {
                        dismiss();
                    }

                }

                return true;
            }
        });
        // Any non-null value other than "1" gets goods_item_layout. Null and "1" both get
        // goods_item_layout_2.
        if (order_pay_way != null && !order_pay_way.equals("1")) {
            pay_way.setText(context.getResources().getString(R.string.goods_item_layout));
        } else {
            pay_way.setText(context.getResources().getString(R.string.goods_item_layout_2));
        }
        // The order id is nested under param, next to the LOGIS request name. JsonHelper.toJson
        // turns the whole map into the single request string the task takes.
        HashMap<String, String> param_map = new HashMap<String, String>();
        param_map.put("id", order_id);
        HashMap<String, Object> bizContent = new HashMap<String, Object>();
        bizContent.put("request", "LOGIS");
        bizContent.put("param", param_map);
        String requestParam = JsonHelper.toJson(bizContent);
//              创建获得订单信息的 task
        final GetOrderMessageTask logisticsDataTask = new GetOrderMessageTask("", context, null, requestParam, "2");
//				数据请求结束的回调，刷新物流信息
        TaskCallback taskCallback = new TaskCallback() {
            // A failed request changes nothing, so the labels and the list keep whatever the
            // layout shows.
            @Override
            public void onFailed() {
            }

            // The result is read from the task's ORDER_DETAIL_MAP field. The task variable is
            // final so that this anonymous callback can reach it.
            @SuppressWarnings("unchecked")
            @Override
            public void onSucceed() {
                if (logisticsDataTask.ORDER_DETAIL_MAP != null && logisticsDataTask.ORDER_DETAIL_MAP.size() != 0
                        && !logisticsDataTask.ORDER_DETAIL_MAP.equals("")) {
                    Logistics_data = logisticsDataTask.ORDER_DETAIL_MAP;

                    // Each header label is set only when its key holds a non-empty value. A
                    // missing comname or typenu leaves that label as it was.
                    if (Logistics_data != null && !Logistics_data.equals("") && Logistics_data.get("comname") != null
                            && !Logistics_data.get("comname").equals("") && Logistics_data.get("comname").toString().length() != 0) {
                        wayto_express.setText(Logistics_data.get("comname").toString());
                    }
                    if (Logistics_data != null && !Logistics_data.equals("") && Logistics_data.get("typenu") != null
                            && !Logistics_data.get("typenu").equals("") && Logistics_data.get("typenu").toString().length() != 0) {
                        order_num.setText(Logistics_data.get("typenu").toString());
                    }
                    if (Logistics_data != null && !Logistics_data.equals("") && Logistics_data.get("logistics") != null
                            && !Logistics_data.get("logistics").equals("") && Logistics_data.get("logistics").toString().length() != 0) {
                        // The logistics value is cast without a check to a list of string maps.
                        // Its elements are read only below.
                        list = (ArrayList<LinkedHashTreeMap<String, String>>) Logistics_data.get("logistics");
                    }
                    if (list != null && !list.equals("") && list.size() != 0) {
                        // All old rows are removed before new ones are added, so a second
                        // successful callback replaces the list instead of doubling it.
                        LayoutInflater layoutInflater = context.getLayoutInflater();
//                      将所有的子组件都删掉
                        logistics_lay.removeAllViews();
//                      逐条显示物流信息
                        for (int i = 0; i < list.size(); i++) {
                            View view = layoutInflater.inflate(R.layout.logistics_listview_item_child, null);
                            ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
                            TextView line_1 = (TextView) view.findViewById(R.id.line_1);
                            TextView line_2 = (TextView) view.findViewById(R.id.line_2);
                            TextView content = (TextView) view.findViewById(R.id.content);
                            TextView time = (TextView) view.findViewById(R.id.time);
                            // Row 0 gets the positioning icon, a white background, its own text
                            // color and no connecting line above. The last row hides the line
                            // below. With three entries, row 0 hides line_1, row 2 hides line_2
                            // and row 1 keeps both; a single entry hides both lines.
                            if (i == 0) {
                                imageview.setImageDrawable(context.getResources().getDrawable(R.drawable.positioning_pic));
                                view.setBackgroundResource(R.color.white);
                                line_1.setVisibility(View.INVISIBLE);
                                content.setTextColor(Color.parseColor("#201f1f"));
                                time.setTextColor(Color.parseColor("#201f1f"));
                            }
                            if (i == list.size() - 1) {
                                line_2.setVisibility(View.INVISIBLE);
                            }

                            // A null entry, or an empty context or time, is shown as blank text.
                            if (list.get(i) != null && !list.get(i).equals("") && list.get(i).get("context") != null && !list.get(i).get("context").equals("") &&
                                    list.get(i).get("context").length() != 0) {
                                content.setText(list.get(i).get("context"));
                            } else {
                                content.setText("");
                            }
                            if (list.get(i) != null && !list.get(i).equals("") && list.get(i).get("time") != null && !list.get(i).get("time").equals("") &&
                                    list.get(i).get("time").length() != 0) {
                                time.setText(list.get(i).get("time"));
                            } else {
                                time.setText("");
                            }
                            logistics_lay.addView(view);
                        }

                    }
                }
            }
        };
        logisticsDataTask.execute(taskCallback);
    }
}
