/*
 * Shows the logged-in user's shopping cart and keeps the checkout totals in step with which rows
 * are selected. onStart clears the shared cart state in Database and, when a login token exists,
 * sends a cart request through GetShopCarGoodsListTask. On a successful response every row is
 * marked selected, a ShopCarGoodsAdapter is built over Database.SHOPCAR_LIST together with this
 * fragment's handler, and message 0 is posted. Handling message 0 recomputes the totals from
 * Database.isCheckedMap and Database.isCheckedMapID, syncs the select-all box and shows or hides
 * the price and points bars.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.adapter.ShopCarGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车
 */
public class FragmentShoppingCart extends Fragment implements View.OnClickListener {

    /**
     * Host callback for the "go shopping" button on the empty-cart layout; it stays null until
     * setShoppingCartClickListener is called.
     */
    private ShoppingCartClickListener shoppingCartClickListener;

    /**
     * Callback the host implements; onClick passes 0 as the identifying value when the go-shopping
     * button is pressed.
     */
    public interface ShoppingCartClickListener {
        void onShoppingCartClick(int identifying);
    }

    private Context context;
    private View view_shopping_cart;
    private Handler shopCar_handler;
    /**
     * Total price of the selected rows; it is reset and rebuilt on every message 0 and shown with
     * two decimals.
     */
    private float sum;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Sum of the "count" values of the selected rows only, shown on the checkout button as "(n)".
     */
    private int number;
    private ShopCarGoodsAdapter carGoodsAdapter;
    /**
     * Sum over selected rows whose jifen is 1 of balance times count, each row's part truncated to
     * int; it is shown in the points bar.
     */
    private int sum_balance;
    /**
     * Sum over selected rows whose jifen is 0 of balance times count, truncated to int per row.
     */
    private int sum_integral;
    // 编辑按钮
    private RelativeLayout editor_btn;
    // 编辑文字
    private TextView editor_btn_text;
    /**
     * Mode marker shared with the adapter: after a press on the edit button it holds "but_List" in
     * edit mode or "no_but_List" otherwise.
     */
    private ArrayList<String> but_List = new ArrayList<String>();
    // 左侧返回按钮
    private RelativeLayout left_return_btn_cart;
    // 当前界面标题
    private TextView the_title_cart;
    // 当前界面名称
    private TextView title_name_cart;
    // 空车
    private RelativeLayout shopcar_noshoping;
    // 走走按钮
    private TextView go_shopping;
    // 空车背景
    private ImageView shopcar_image;
    private ListView shopcar_listview;
    // 底部栏
    private RelativeLayout shopcar_bottom_lay;
    // 全选按钮
    private CheckBox shopcar_select_all;
    // 结算按钮
    private RelativeLayout shopcar_buy;
    // 购买数量值
    private TextView shopcar_buy_num;
    // 价格布局
    private RelativeLayout shopcar_price_title;
    // 价格文字
    private TextView shopcar_sum_price_title;
    // 价格数值
    private TextView shopcar_sum_price;
    //积分布局
    private RelativeLayout shopcar_integral_title;
    // 兑换文字
    private TextView shopcar_sum_price_title2;
    //兑换值
    private TextView shopcar_sum_integral;

    /**
     * Builds the fragment and stores the given index in its arguments bundle under the key
     * "index".
     */
    public static FragmentShoppingCart newInstance(int index) {
        FragmentShoppingCart f = new FragmentShoppingCart();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    /**
     * Keeps the host activity as the context used for images, toasts, the adapter and the checkout
     * intent.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset so that the select-all listener and the edit button treat the cart as not loaded
        // until a fresh response builds a new adapter.
        carGoodsAdapter = null;
        // 加载指定布局
        view_shopping_cart = inflater.inflate(R.layout.shopping_cart_layout,
                null);
        // 实例化控件
        InitShoppingCartPager();
        return view_shopping_cart;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 实例化控件
     */
    @SuppressLint("HandlerLeak")
    private void InitShoppingCartPager() {
        // Clears the cart shared through Database and starts both selection maps empty, so that
        // nothing left from an earlier cart is counted before the new list arrives.
        Database.SHOPCAR_LIST = null;
        Database.isCheckedMap = null;
        Database.isCheckedMapID = null;
        Database.isCheckedMap = new HashMap<String, Boolean>();
        Database.isCheckedMapID = new HashMap<String, String>();
        left_return_btn_cart = (RelativeLayout) view_shopping_cart
                .findViewById(R.string.baidutieba_client_inavailable);
        left_return_btn_cart.setVisibility(View.GONE);
        the_title_cart = (TextView) view_shopping_cart
                .findViewById(R.id.the_title);
        the_title_cart.setVisibility(View.GONE);
        title_name_cart = (TextView) view_shopping_cart
                .findViewById(R.id.title_name);
        title_name_cart.setVisibility(View.VISIBLE);
        title_name_cart.setText(getResources().getString(
                R.string.the_participate_in_title));
        editor_btn = (RelativeLayout) view_shopping_cart
                .findViewById(R.id.editor_btn);
        editor_btn.setVisibility(View.VISIBLE);
        editor_btn_text = (TextView) view_shopping_cart
                .findViewById(R.id.editor_btn_text);

        shopcar_noshoping = (RelativeLayout) view_shopping_cart
                .findViewById(R.id.shopcar_noshoping);
        go_shopping = (TextView) view_shopping_cart
                .findViewById(R.id.go_shopping);
        shopcar_image = (ImageView) view_shopping_cart
                .findViewById(R.id.shopcar_image);
        shopcar_listview = (ListView) view_shopping_cart
                .findViewById(R.id.shop_car_listview);
        shopcar_bottom_lay = (RelativeLayout) view_shopping_cart
                .findViewById(R.id.shopcar_bottom_lay);
        shopcar_select_all = (CheckBox) view_shopping_cart
                .findViewById(R.id.shopcar_select_all);
        shopcar_buy = (RelativeLayout) view_shopping_cart
                .findViewById(R.id.shopcar_buy);
        shopcar_buy_num = (TextView) view_shopping_cart
                .findViewById(R.id.shopcar_buy_num);
        shopcar_price_title = (RelativeLayout) view_shopping_cart
                .findViewById(R.id.shopcar_price_title);
        shopcar_sum_price_title = (TextView) view_shopping_cart
                .findViewById(R.id.shopcar_sum_price_title);
        shopcar_sum_price = (TextView) view_shopping_cart
                .findViewById(R.id.shopcar_sum_price);
        //积分元素
        shopcar_integral_title = (RelativeLayout) view_shopping_cart
                .findViewById(R.id.shopcar_integral_title);
        shopcar_sum_price_title2 = (TextView) view_shopping_cart
                .findViewById(R.id.shopcar_sum_price_title2);
        shopcar_sum_integral = (TextView) view_shopping_cart
                .findViewById(R.id.shopcar_sum_integral);

        // Background and text colours come from the theme values held in Database rather than from
        // the layout.
        view_shopping_cart
                .setBackgroundColor(Database.colorvalue_background_main);
        shopcar_sum_price_title
                .setTextColor(Database.colorvalue_font_main);
        shopcar_sum_price
                .setTextColor(Database.colorvalue_default_maintone);
        shopcar_sum_price_title2
                .setTextColor(Database.colorvalue_font_main);
        shopcar_sum_integral
                .setTextColor(Database.colorvalue_default_maintone);

        // The empty-cart picture and the go-shopping button background are loaded by file name
        // through ServiceDialog.
        ServiceDialog.setSDCardBitmap(shopcar_image, "gwc_mysj.png",
                ImageView.ScaleType.FIT_CENTER, context);

        ServiceDialog.setSDCardBitmap(go_shopping, "gg_an_2.png", context);
        // This runs before the change listener is attached below, so checking the box here fires
        // no callback.
        shopcar_select_all.setChecked(true);

        // 监听事件
        go_shopping.setOnClickListener(this);
        shopcar_buy.setOnClickListener(this);
        editor_btn.setOnClickListener(this);

        // 全选按钮
        shopcar_select_all
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Before the cart has loaded there is nothing to select.
                        if (Database.SHOPCAR_LIST == null || carGoodsAdapter == null) {
                            return;
                        }
                        // Selecting all marks every position true in isCheckedMap and puts the
                        // position under its own key in isCheckedMapID; the totals code counts a
                        // row only when isCheckedMapID holds its position as a value.
                        if (isChecked) {
                            for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                                Database.isCheckedMap.put(String.valueOf(i),
                                        true);
                                // 为 isCheckedMapID 这个HashMap设置 对应的 位置的值 （初始值等于位置，并且不会改变，在取值的时候用）
                                Database.isCheckedMapID.put(String.valueOf(i),
                                        String.valueOf(i));
                            }

                        } else {
                            // The handler unchecks this box whenever one row is deselected, and
                            // that also lands here; wiping every row only when none was already
                            // false keeps a single deselection from clearing the others, while a
                            // user tap on a fully selected cart clears all.
                            if (!Database.isCheckedMap.containsValue(false)) {
                                for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                                    Database.isCheckedMap.put(
                                            String.valueOf(i), false);
                                }
                                Database.isCheckedMapID.clear();
                            }
                        }
                        // Message 0 recomputes totals and the select-all state, and
                        // notifyDataSetChanged redraws the row checkboxes from isCheckedMap.
                        shopCar_handler.sendEmptyMessage(0);
                        carGoodsAdapter.notifyDataSetChanged();
                    }
                });

        // handler处理全选按钮选中状态
        shopCar_handler = new Handler() {
            // Message 0 is posted by this fragment and by the adapter, which was handed this
            // handler; it runs on the thread that created the handler in onCreateView.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // With no true entry (including an empty map) the box is unchecked, with
                        // no false entry it is checked, and a mix unchecks it; setChecked fires
                        // the listener above only when the state really changes, so the two stop
                        // after one round.
                        if (!Database.isCheckedMap.containsValue(true)) {
                            shopcar_select_all.setChecked(false);
                        } else {
                            if (!Database.isCheckedMap.containsValue(false)) {
                                shopcar_select_all.setChecked(true);
                            } else {
                                if (Database.isCheckedMap.containsValue(false)) {
                                    shopcar_select_all.setChecked(false);
                                }
                            }
                        }
                        // The totals are rebuilt from scratch on every message instead of being
                        // adjusted by increments.
                        sum = 0;
                        number = 0;
                        sum_balance = 0;
                        sum_integral = 0;
                        // Running total of "count" over every row, selected or not, which is saved
                        // to preferences further down.
                        int number1 = 0;
                        /** 用来初始化点击购物车 显示按钮的数量**/
                        if (Database.SHOPCAR_LIST != null
                                && Database.SHOPCAR_LIST.size() != 0) {
                            float Lsum = 0;
                            int Lnumber = 0;
                            int Lsum_balance = 0;
                            int Lsum_integral = 0;
                            // Example for a selected row with count "2": jifen "0", dprice "12.5"
                            // and balance "3" add 25.0 to sum and 6 to sum_integral; jifen "1",
                            // balance "1.5" and price "0" add (int) 3.0 = 3 to sum_balance and
                            // nothing to sum.
                            for (int i = 0; i < Database.SHOPCAR_LIST.size();
                                 i++) {
                                if (Database.SHOPCAR_LIST.get(i).get("count") != null&& Database.SHOPCAR_LIST.get(i).get("count").length() != 0 && !Database.SHOPCAR_LIST.get(i).get("count").equals("")) {
                                    Lnumber = Integer.valueOf(Database.SHOPCAR_LIST.get(i).get("count"));
                                }
                                number1 = number1 + Lnumber;
                                // A row counts as selected when its position string is a value in
                                // isCheckedMapID, which is filled with position-to-position
                                // entries whenever rows are selected.
                                if (Database.isCheckedMapID.containsValue(String.valueOf(i))) {
                                    // A row whose jifen is neither 0 nor 1 adds no price of its own.
                                    Lsum = 0;
                                    Lsum_balance = 0;
                                    Lsum_integral = 0;
                                    // Rows with jifen 0 are priced in money: the discounted dprice
                                    // is used when it is present and nonzero, otherwise price, and
                                    // a nonempty balance other than "0" adds points to
                                    // sum_integral.
                                    if (Database.SHOPCAR_LIST.get(i).get("jifen") != null && Database.SHOPCAR_LIST.get(i).get("jifen").length() != 0 && Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 0f) {
                                        if (Database.SHOPCAR_LIST.get(i).get("dprice") != null && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice")) != 0) {
                                            Lsum = Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice")) * Lnumber;
                                        } else {
                                            Lsum = Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) * Lnumber;
                                        }
                                        if (Database.SHOPCAR_LIST.get(i).get("balance") != null && !Database.SHOPCAR_LIST.get(i).get("balance").equals("") && !Database.SHOPCAR_LIST.get(i).get("balance").equals("0")) {
                                            Lsum_integral = (int) (Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")) * Lnumber);
                                        } else {
                                            Lsum_integral = 0;
                                        }
                                        Lsum_balance = 0;
                                    }
                                    // Rows with jifen 1 charge balance times count to sum_balance
                                    // and add price times count only when price is nonzero.
                                    if (Database.SHOPCAR_LIST.get(i).get("jifen") != null && Database.SHOPCAR_LIST.get(i).get("jifen").length() != 0 && Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 1f) {
                                        Lsum_balance = (int) (Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")) * Lnumber);
                                        if (Database.SHOPCAR_LIST.get(i).get("price") != null && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) != 0) {
                                            Lsum = Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) * Lnumber;
                                        } else {
                                            Lsum = 0;
                                        }
                                        Lsum_integral = 0;
                                    }
                                    // 算出所有选中的总价
                                    sum += Lsum;
                                    sum_balance += Lsum_balance;
                                    number += Lnumber;
                                    sum_integral += Lsum_integral;
                                }
                            }
                        }

                        // Saves the item count of the whole cart under the stored phone account
                        // name (or the empty string when none is stored); both branches write
                        // number1, which is 0 in the else case.
                        String name = PreferenceHelper.getMyPreference()
                                .getSetting().getString("phone_account", "");
                        if (number1 != 0) {
                            PreferenceHelper.getMyPreference().getEditor()
                                    .putInt(name, number1).commit();
                        } else {
                            PreferenceHelper.getMyPreference().getEditor()
                                    .putInt(name, 0).commit();
                        }

                        // The button shows the count of selected items, not number1.
                        shopcar_buy_num.setText("(" + number + ")");
                        // With neither money nor points selected both bars are hidden; when
                        // setSDCardBitmap returns true the packaged drawable is also set as the
                        // button background.
                        if (sum == 0 && sum_balance == 0) {
                            // 去掉价格布局
                            shopcar_price_title.setVisibility(View.GONE);
                            shopcar_integral_title.setVisibility(View.GONE);
                            if (ServiceDialog.setSDCardBitmap(shopcar_buy,
                                    "gg_an_1.png", context)) {
                                shopcar_buy
                                        .setBackgroundResource(R.drawable.gg_an_1);
                            }
                        } else {
                            if (ServiceDialog.setSDCardBitmap(shopcar_buy,
                                    "gg_an_2.png", context)) {
                                shopcar_buy
                                        .setBackgroundResource(R.drawable.gg_an_2);
                            }
                            shopcar_price_title.setVisibility(View.VISIBLE);
                            shopcar_integral_title.setVisibility(View.VISIBLE);
                            // Only money shows the price bar, formatted with "0.00" (25 becomes
                            // "25.00"); only points shows the points bar; both together show both
                            // bars.
                            if (sum != 0 && sum_balance == 0) {
                                shopcar_integral_title.setVisibility(View.GONE);
                                shopcar_sum_price.setText(getResources()
                                        .getString(R.id.imgView)
                                        + decimalFormat.format(sum));
                            } else if (sum == 0 && sum_balance != 0) {
                                shopcar_price_title.setVisibility(View.GONE);
                                shopcar_sum_integral.setText(String
                                        .valueOf(sum_balance) + "");
                            } else {
                                shopcar_sum_price.setText(getResources()
                                        .getString(R.id.imgView)
                                        + decimalFormat.format(sum));
                                shopcar_sum_integral.setText(String
                                        .valueOf(sum_balance) + "");
                            }

                        }

                        // An empty cart list switches to the empty-cart layout and hides the edit
                        // button, list and bottom bar.
                        if (Database.SHOPCAR_LIST.size() == 0) { // 购物车为空时显示空车布局
                            editor_btn.setVisibility(View.GONE);
                            shopcar_listview.setVisibility(View.GONE);
                            shopcar_bottom_lay.setVisibility(View.GONE);
                            shopcar_noshoping.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Sends the cart request built from the user id, login token and version code; callers must
     * have checked that Database.USER_MAP holds a token, as onStart does.
     */
    public void getShopCarGoods(String playerRrefresh_IDS,
                                ViewGroup layout_bar, boolean whetherToShowThe) {
        // The body is serialised as {"request":"UCL","param":{uid, token, versioncode}} by
        // JsonHelper.
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("uid", Constant.UID);
        bodyMap.put("token", Database.USER_MAP.get("token"));
        bodyMap.put("versioncode", Constant.VERSIONCODE);

        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("request", "UCL");
        requestMap.put("param", bodyMap);
        String body = JsonHelper.toJson(requestMap);

        // The task is handed the root view as its ViewGroup and reports through the single
        // TaskCallback below; its code field says what the server answered.
        final GetShopCarGoodsListTask carGoodsListTask = new GetShopCarGoodsListTask(
                "", context, (ViewGroup) view_shopping_cart, body);
        carGoodsListTask.execute(new TaskCallback[]{
                // 断网回调
                new TaskCallback() {
                    // On a network failure UnNetWork is set up for the shop_car_layout view with
                    // the current cart list, and the empty-cart layout is shown.
                    public void onFailed() {
                        UnNetWork unNetWor = new UnNetWork();
                        unNetWor.setNetWorkParameter(null,
                                R.id.shop_car_layout, Database.SHOPCAR_LIST,
                                1);
                        editor_btn.setVisibility(View.GONE);
                        shopcar_bottom_lay.setVisibility(View.GONE);
                        shopcar_listview.setVisibility(View.GONE);
                        shopcar_noshoping.setVisibility(View.VISIBLE);
                    }

                    // 完成回调
                    public void onSucceed() {
                        // Code 1000 means the task has filled Database.SHOPCAR_LIST, so the list
                        // and bottom bar are shown.
                        if (carGoodsListTask.code == 1000) {
                            editor_btn.setVisibility(View.VISIBLE);
                            shopcar_bottom_lay.setVisibility(View.VISIBLE);
                            shopcar_listview.setVisibility(View.VISIBLE);
                            shopcar_noshoping.setVisibility(View.GONE);
                            // A freshly loaded cart starts with every row selected, matching the
                            // select-all box that was checked in InitShoppingCartPager.
                            for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                                Database.isCheckedMap.put(String.valueOf(i),
                                        true);
                                // 为 isCheckedMapID 这个HashMap设置 对应的 位置的值 （初始值等于位置，并且不会改变，在取值的时候用）
                                Database.isCheckedMapID.put(String.valueOf(i),
                                        String.valueOf(i));
                            }

                            // The adapter shares the list, the edit-mode marker and this handler,
                            // so the rows and this fragment work on the same state; message 0 then
                            // computes the first totals.
                            carGoodsAdapter = new ShopCarGoodsAdapter(context,
                                    Database.SHOPCAR_LIST, but_List,
                                    shopCar_handler);
                            shopcar_listview.setAdapter(carGoodsAdapter);
                            shopCar_handler.sendEmptyMessage(0);
                        } else if (carGoodsListTask.code == 1001) {
                            editor_btn.setVisibility(View.GONE);
                            shopcar_bottom_lay.setVisibility(View.GONE);
                            shopcar_listview.setVisibility(View.GONE);
                            shopcar_noshoping.setVisibility(View.VISIBLE);
                            // An empty cart leaves SHOPCAR_LIST null (the task only fills it on 1000).
                            if (Database.SHOPCAR_LIST != null) {
                                Database.SHOPCAR_LIST.removeAll(Database.SHOPCAR_LIST);
                            }
                        }
                    }
                },});
    }

    /**
     * Every start reloads the cart; without a login token no request is sent and only the
     * empty-cart layout is shown.
     */
    public void onStart() {
        super.onStart();
        if (Database.USER_MAP == null
                || Database.USER_MAP.get("token") == null
                || Database.USER_MAP.get("token").length() == 0) {
            editor_btn.setVisibility(View.GONE);
            shopcar_bottom_lay.setVisibility(View.GONE);
            shopcar_listview.setVisibility(View.GONE);
            shopcar_noshoping.setVisibility(View.VISIBLE);
        } else {
            // The shared state is cleared before the request so that old positions cannot be
            // counted against the new list; until the response arrives SHOPCAR_LIST stays null and
            // the select-all and edit handlers return early.
            Database.SHOPCAR_LIST = null;
            Database.isCheckedMap = null;
            Database.isCheckedMapID = null;
            Database.isCheckedMap = new HashMap<String, Boolean>();
            Database.isCheckedMapID = new HashMap<String, String>();
            getShopCarGoods("", (ViewGroup) view_shopping_cart, false);
        }
    }

    /**
     * onClick handles the checkout, go-shopping and edit buttons, which are the only views given
     * this listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopcar_buy:
                // 按钮添加放大缩小动画
                ServiceDialog.ButtonClickZoomInAnimation(shopcar_buy, 0.9f);
                // Checkout opens MyCheckOrderActivity with "from" set to "2" only when at least
                // one row is selected; otherwise a toast is shown.
                if (((Database.isCheckedMapID != null) && (Database.isCheckedMapID
                        .size() != 0))) {
                    Intent intent = new Intent(context,
                            MyCheckOrderActivity.class);
                    intent.putExtra("from", "2");
                    startActivity(intent);
                } else {
                    Toast.makeText(context,
                            getResources().getString(R.string.text100),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.go_shopping:
                // The press animation and the callback both depend on the host having registered a
                // listener.
                if (shoppingCartClickListener != null) {
                    ServiceDialog.ButtonClickZoomInAnimation(go_shopping,
                            0.9f);
                    shoppingCartClickListener.onShoppingCartClick(0);
                }
                break;
            case R.id.editor_btn:
                // Before the cart has loaded there is nothing to edit.
                if (Database.SHOPCAR_LIST == null || carGoodsAdapter == null) {
                    break;
                }
                // Entering edit mode changes the label and hides the checkout bar; the marker in
                // but_List is what the adapter sees once notifyDataSetChanged redraws the rows.
                if (!but_List.contains("but_List")) {
                    editor_btn_text.setText(getResources().getString(
                            R.string.text50));
                    shopcar_bottom_lay.setVisibility(View.GONE);
                    but_List.add("but_List");
                    but_List.remove("no_but_List");
                } else {
                    editor_btn_text.setText(getResources().getString(
                            R.string.sold_labels));
                    shopcar_bottom_lay.setVisibility(View.VISIBLE);
                    but_List.add("no_but_List");
                    but_List.remove("but_List");
                    // Leaving edit mode selects every row again and recomputes the totals, so rows
                    // deselected while editing are counted again.
                    for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
                        Database.isCheckedMap.put(String.valueOf(i),
                                true);
                        // 为 isCheckedMapID 这个HashMap设置 对应的 位置的值 （初始值等于位置，并且不会改变，在取值的时候用）
                        Database.isCheckedMapID.put(String.valueOf(i),
                                String.valueOf(i));
                    }
                    shopcar_select_all.setChecked(true);
                    shopCar_handler.sendEmptyMessage(0);
                }
                carGoodsAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Registers the host's callback for the go-shopping button; passing null turns that button
     * into a no-op.
     */
    public void setShoppingCartClickListener(
            ShoppingCartClickListener shoppingCartClickListener) {
        this.shoppingCartClickListener = shoppingCartClickListener;
    }

}
