/*
 * Lists the user's orders page by page, lets rows be opened or deleted, and keeps the rows in the
 * shared Database.ORDER_LIST. onStart clears that list and the adapter and requests the first
 * page; scrolling to the footer requests the next page using the last row's "oid". The has_orders
 * and orderStart flags make sure only one page request is pending at a time and stop paging after
 * an empty or failed response. Swipe-menu clicks route by the row's "mstatus" to either open,
 * which starts MyOrderDetailActivity, or delete, which sends a DELORD request and removes the row
 * locally on success.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.adapter.MyOrderAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenu;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuCreator;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuItem;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuListView;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.orderTask.CancelOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;

/**
 * 我的：我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private MyOrderAdapter adapter;
    private SwipeMenuListView my_order_listview;
    private View myorder_layout;
    private RelativeLayout left_return_btn;
    private TextView the_title;
    private TextView noGoods;
    private LinearLayout loading_lay;
    /**
     * Becomes false after a 1001 (empty) response or a failed request, which blocks further page
     * requests until onStart resets it.
     */
    private boolean has_orders = true;
    /**
     * True while a page request is pending, so a second idle scroll at the bottom does not send a
     * duplicate request.
     */
    private boolean orderStart = false;
    /**
     * Footer view that holds both the "loading" row (loading_lay) and the "no more" text
     * (noGoods).
     */
    private View view_loading;
    private View top;
    /**
     * Shown when the list is still null or empty after a successful response.
     */
    private Button no_order;

    /**
     * Converts dp to pixels with the screen density and truncates the result; for example, 90 dp
     * at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
    //初始化View
    private void initview() {
        top = findViewById(com.mx.store59108.R.id.order_list_top);
        myorder_layout = findViewById(com.mx.store59108.R.id.my_order_layout);
        top.setBackgroundColor(HomeActivity.TITLE_COLOR);
        left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
        the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
        the_title.setText(getResources().getString(R.id.search_edit));
        no_order = (Button) findViewById(com.mx.store59108.R.id.no_order);
        left_return_btn.setOnClickListener(this);
        //加载更多
        view_loading = getLayoutInflater().inflate(R.layout.loading_lay, null);
        loading_lay = (LinearLayout) view_loading.findViewById(R.string.havenot_gold);
        noGoods = (TextView) view_loading.findViewById(R.string.latest_announcement);
        //设置页面背景色
        myorder_layout.setBackgroundColor(Database.colorvalue_background_main);
        my_order_listview = (SwipeMenuListView) findViewById(com.mx.store59108.R.id.my_order_listview);
        // The footer is added here, before setAdapter runs in the response handler, because older
        // Android versions accept list footers only before an adapter is set. It also counts in
        // getCount, so reaching the bottom means the footer is visible.
        my_order_listview.addFooterView(view_loading);
        my_order_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling has stopped at the last position, orders
                // exist, more may follow and no request is pending. For example, 10 orders plus
                // the footer give getCount 11, so the last visible position 10 triggers it.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1   //滑到底部
                        && Database.ORDER_LIST != null
                        && has_orders                                            //有订单？
                        && !orderStart) {                                        //订单是否正在加载
                    // Set before the request goes out so that further idle events cannot start a
                    // second request.
                    orderStart = true;
                    loading_lay.setVisibility(View.VISIBLE);  //“加载中。。。”
                    if (Database.ORDER_LIST.size() != 0 && Database.ORDER_LIST.get(Database.ORDER_LIST.size() - 1) != null
                            && Database.ORDER_LIST.get(Database.ORDER_LIST.size() - 1).size() != 0
                            && !Database.ORDER_LIST.get(Database.ORDER_LIST.size() - 1).equals("")) {

                        // The last loaded order's "oid" is sent as id with the action "DOWN" to
                        // ask for the following page; onStart's first request sends "" for both.
                        getOrderList(Database.ORDER_LIST.get(Database.ORDER_LIST.size() - 1).get("oid").toString(), Constant.UID, "DOWN");

                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // The menu depends on menu.getViewType(): type 1 gets a grey "Open" item, type 0 gets a
        // red delete icon, both 90 dp wide, and any other type gets no item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create different menu items for different item views.
                switch (menu.getViewType()) {
                    case 1:
                        createMenu1(menu);
                        break;
                    case 0:
                        createMenu2(menu);
                }
            }

            // create menu for type 0
            private void createMenu2(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }

            // create menu for type 1
            private void createMenu1(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("Open");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        my_order_listview.setMenuCreator(creator);
        // The action depends on the row's "mstatus", not on which menu item was tapped, because
        // index is ignored. "0" deletes, "1" or "2" opens the detail page, and anything else,
        // including a missing status, deletes.
        my_order_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                if (Database.ORDER_LIST != null && Database.ORDER_LIST.size() != 0
                        && Database.ORDER_LIST.get(position).get("mstatus") != null
                        && Database.ORDER_LIST.get(position).get("mstatus").equals("0")) {
                    delete(position);
                } else if (Database.ORDER_LIST != null && Database.ORDER_LIST.size() != 0
                        && Database.ORDER_LIST.get(position).get("mstatus") != null
                        && Database.ORDER_LIST.get(position).get("mstatus").equals("1")) {
                    open(position);
                } else if (Database.ORDER_LIST != null && Database.ORDER_LIST.size() != 0
                        && Database.ORDER_LIST.get(position).get("mstatus") != null
                        && Database.ORDER_LIST.get(position).get("mstatus").equals("2")) {
                    open(position);
                } else {
                    delete(position);
                }
            }
        });
        my_order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The animation runs before the oid check, so a tap on the footer also animates
                // without opening anything.
                ServiceDialog.ButtonClickZoomInAnimation(view, 0.95F);
                // A row opens its detail page only if it has a non-empty oid; the footer (position
                // == size) is no order.
                if (Database.ORDER_LIST != null && position < Database.ORDER_LIST.size()
                        && Database.ORDER_LIST.get(position).get("oid") != null
                        && !Database.ORDER_LIST.get(position).get("oid").equals("")) {
                    //我的订单
                    open(position);
                }

            }
        });

    }

    /**
     * Expects ORDER_LIST to hold a map with a non-null "oid" at position, and passes that oid as a
     * string extra named "oid" to the detail screen.
     */
    private void open(int position) {
        Intent intent = new Intent(MyOrderActivity.this, MyOrderDetailActivity.class);
        intent.putExtra("oid", Database.ORDER_LIST.get(position).get("oid").toString());
        startActivity(intent);
    }

    //加载订单列表
    public void getOrderList(String id, String uid, String action) {

        //访问参数
        HashMap<String, String> parameter = new HashMap<>();
        // The uid argument is not read: the request always carries Constant.UID, together with the
        // token, cursor id, action and version.
        parameter.put("token", Database.USER_MAP.get("token"));
        parameter.put("uid", Constant.UID);
        parameter.put("id", id);
        parameter.put("action", action);
        parameter.put("versioncode", Constant.VERSIONCODE);

        HashMap<String, Object> maps = new HashMap<>();
        maps.put("request", "UOL");
        maps.put("param", parameter);
        String json = JsonHelper.toJson(maps);
        //访问网络(加载订单列表)
        final GetOrderListTask orderListTask = new GetOrderListTask("", this, (ViewGroup) this.findViewById(com.mx.store59108.R.id.my_order_layout), json);
        orderListTask.execute(new TaskCallback() {
            @Override
            public void onFailed() {
                // A failure stops paging until the next onStart, shows the "no more" text in place
                // of the loading row, and clears orderStart.
                has_orders = false;
                orderStart = false;
                noGoods.setVisibility(View.VISIBLE);
                loading_lay.setVisibility(View.GONE);
                // UnNetWork receives the order layout id, the shared list and 1.
                new UnNetWork().setNetWorkParameter(null, com.mx.store59108.R.id.my_order_layout, Database.ORDER_LIST, 1);
                Toast.makeText(MyOrderActivity.this, MyOrderActivity.this.getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSucceed() {
                // Cleared first, whatever the code, so that another page can be requested once
                // this response is handled.
                orderStart = false;
                if (orderListTask.code == 1000) {          //服务器返回1000成功code码
                    //显示订单list列表
                    if (adapter == null) {
                        //获取订单数据
                        adapter = new MyOrderAdapter(MyOrderActivity.this, Database.ORDER_LIST);
                        // The first successful response after onStart builds the adapter over
                        // Database.ORDER_LIST; later pages only notify it to redraw.
                        my_order_listview.setAdapter(adapter);

                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (orderListTask.code == 1001) {  //服务器返回1001成功订单查询数据为空
                    // 1001 is an empty result, so paging stops and the footer shows the "no more"
                    // text.
                    has_orders = false;
                    noGoods.setVisibility(View.VISIBLE);
                }
                // Checked after either code, so an empty or missing list after the first page
                // shows the no_order button.
                if (Database.ORDER_LIST == null || Database.ORDER_LIST.size() == 0) {
                    no_order.setVisibility(View.VISIBLE);
                }
                // The loading row is hidden on every success path, including codes other than 1000
                // and 1001.
                loading_lay.setVisibility(View.GONE);
            }
        });
    }

    //OnClick监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.sharesdk.R.string.baidutieba_client_inavailable:    //整个页面左上角返回按钮
                // The back button plays a 0.75-scale zoom animation and then closes the screen.
                ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75F);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_layout);
        // No request is sent here; loading happens in onStart, which also runs right after
        // onCreate.
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible, for example on return from the detail page, the
        // shared list, adapter and both flags are reset. The orders are then reloaded from the
        // first page, and because adapter is null the next success installs a new adapter.
        Database.ORDER_LIST = null;
        adapter = null;
        has_orders = true;
        orderStart = false;

        // Both footer rows are hidden until a scroll or a response shows them again.
        loading_lay.setVisibility(View.GONE);
        noGoods.setVisibility(View.GONE);

        //加载订单
        getOrderList("", Constant.UID, "");
    }

    private void delete(final int position) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("token", Database.USER_MAP.get("token"));
        parameter.put("uid", Constant.UID);
        if (Database.ORDER_LIST != null && Database.ORDER_LIST.size() != 0 && Database.ORDER_LIST.get(position).get("ocode") != null
                && !Database.ORDER_LIST.get(position).get("ocode").equals("")) {
            // The server identifies the order by its "ocode"; a row without one sends an empty
            // order_code.
            parameter.put("order_code", Database.ORDER_LIST.get(position).get("ocode").toString());
        } else {
            parameter.put("order_code", "");
        }
        parameter.put("versioncode", Constant.VERSIONCODE);

        HashMap<String, Object> maps = new HashMap<>();
        maps.put("request", "DELORD");
        maps.put("param", parameter);
        String json = JsonHelper.toJson(maps);
        //访问网络(删除订单)
        final CancelOrderTask deleteOrderTask = new CancelOrderTask(this.getResources().getString(R.id.todays_recommendation_title), this, null, json, "3");
        deleteOrderTask.execute(new TaskCallback() {
            @Override
            public void onFailed() {
                Toast.makeText(MyOrderActivity.this, MyOrderActivity.this.getResources().getString(R.id.the_pay_title), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSucceed() {
                if (deleteOrderTask.code == 1000) {
                    // On success the row is removed by the position captured when the menu was
                    // tapped, and the list redraws without a new request.
                    Database.ORDER_LIST.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(MyOrderActivity.this, MyOrderActivity.this.getResources().getString(R.id.item_lay), Toast.LENGTH_SHORT).show();
                } else if (deleteOrderTask.code != 1000) {
                    Toast.makeText(MyOrderActivity.this, MyOrderActivity.this.getResources().getString(R.id.the_pay_title), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
