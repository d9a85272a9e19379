/*
 * Shows the user's small-change balance and links to recharge and the recharge history. InitView
 * looks up, colors and wires the views; onStart loads the balance when a token exists, otherwise
 * it opens LoginActivity once and closes the screen if the user comes back still without a token.
 * getGoldRechargeList sends a "MONEY" request through PBCheckOrderTask. From its CHECK_ORDER_MAP
 * it takes "paytype", which decides whether the recharge button shows and is passed to
 * GotoRechargeActivity, and "total", which is shown with two decimals after a prefix string.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.orderTask.PBCheckOrderTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 我的页面点击进入，显示我的零钱信息
 * 可查看零钱的余额，进入充值及充值记录页面
 */
public class MySmallChangeActivity extends BaseActivity implements View.OnClickListener {

    private View view_panicbuying;
    private RelativeLayout left_return_btn;
    private TextView the_title;
    private ImageView gold;
    private TextView my_gold;
    private TextView my_gold_num;
    private TextView goto_recharge;
    private TextView recharge_record;
    private TextView title_name;
    /**
     * The pattern "0.00" always prints two decimals and at least one integer digit; for example,
     * 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat decimalFormat;    //使用DecimalFormat 来进行各种格式转换,for example:0.00
    /**
     * Stays "" until a successful response supplies "paytype"; forwarded to the recharge screen as
     * the "pay_type" extra.
     */
    private String pay_type = "";  //支付方式
    /** Set once LoginActivity has been opened for want of a token. */
    private boolean loginOpened;

    public MySmallChangeActivity() {
        decimalFormat = new DecimalFormat("0.00");
    }

    //初始化View
    private void InitView() {
        view_panicbuying = (View) findViewById(R.string.modify_failure);
        left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
        the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
        title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);
        gold = (ImageView) findViewById(com.mx.store59108.R.id.gold);
        my_gold = (TextView) findViewById(com.mx.store59108.R.id.my_gold);
        my_gold_num = (TextView) findViewById(com.mx.store59108.R.id.my_gold_num);
        goto_recharge = (TextView) findViewById(com.mx.store59108.R.id.goto_recharge);
        recharge_record = (TextView) findViewById(com.mx.store59108.R.id.recharge_record);

         /*
         *设置页面标题样式
         */
        title_name.setVisibility(View.GONE);
        the_title.setVisibility(View.VISIBLE);
        // title_name is hidden and the_title is shown with a fixed string, so the shared header
        // shows a single title.
        the_title.setText(getResources().getString(R.id.integral_image));

        /*
        *设置页面背景颜色
        */
        view_panicbuying.setBackgroundColor(Database.colorvalue_background_main);
            /*
             *设置页面字体颜色
            */
        my_gold.setTextColor(Database.colorvalue_font_main);
        my_gold_num.setTextColor(Database.colorvalue_font_main);

         /*
          *设置页面字体背景图片
         */
        ServiceDialog.setSDCardBitmap(gold, "yydb_gold.png", ImageView.ScaleType.FIT_CENTER, this);
        ServiceDialog.setSDCardBitmap(goto_recharge, "gg_an_1.png", this);
        ServiceDialog.setSDCardBitmap(recharge_record, "gg_an_2.png", this);

         /*
          *添加点击事件监听器
         */

        left_return_btn.setOnClickListener(this);
        goto_recharge.setOnClickListener(this);
        // The back, recharge and record views all route to onClick, which tells them apart by view
        // id.
        recharge_record.setOnClickListener(this);

    }

    //加载零钱余额
    public void getGoldRechargeList() {
        //访问参数
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("token", Database.USER_MAP.get("token"));
        parameter.put("uid", Constant.UID);
        // Besides token, uid and version, the request sends filter "1".
        parameter.put("filter", "1");
        parameter.put("versioncode", Constant.VERSIONCODE);

        HashMap<String, Object> maps = new HashMap<>();
        maps.put("request", "MONEY");
        maps.put("param", parameter);
        String json = JsonHelper.toJson(maps);
        //访问网络(请求零钱余额)
        final PBCheckOrderTask getGoldRecharge = new PBCheckOrderTask("", this, null, json, HttpURL.HTTP_LOGIN17);
        getGoldRecharge.execute(new TaskCallback() {
            @Override
            public void onFailed() {
                //连接失败
                my_gold_num.setText(getResources().getString(R.id.imgView) + "0");
            }

            @Override
            public void onSucceed() {
                if (getGoldRecharge.code == 1000) {        //服务器返回1000成功code码
                    // When CHECK_ORDER_MAP is null, nothing on the screen changes, so the balance
                    // text keeps its layout value.
                    if (getGoldRecharge.CHECK_ORDER_MAP != null && !getGoldRecharge.CHECK_ORDER_MAP.equals("")) {
                        if (getGoldRecharge.CHECK_ORDER_MAP.get("paytype") != null && !getGoldRecharge.CHECK_ORDER_MAP.get("paytype").equals("")) {
                            pay_type = getGoldRecharge.CHECK_ORDER_MAP.get("paytype").toString();
                            // The recharge button shows only for a non-empty paytype other than
                            // "1". For example, "2" shows it, while "1" makes it INVISIBLE, which
                            // keeps its space in the layout. A missing paytype leaves its
                            // visibility as it was.
                            if (pay_type != null && !pay_type.equals("") && pay_type.length() != 0 && !pay_type.equals("1")) {
                                goto_recharge.setVisibility(View.VISIBLE);
                            } else {
                                goto_recharge.setVisibility(View.INVISIBLE);
                            }
                        }

                        // total must parse as a float of at least 0 to be shown: "15.5" displays
                        // as the prefix plus "15.50", while "-1" or an empty value displays "0".
                        if (getGoldRecharge.CHECK_ORDER_MAP.get("total") != null && !getGoldRecharge.CHECK_ORDER_MAP.get("total").equals("")
                                && Float.parseFloat(getGoldRecharge.CHECK_ORDER_MAP.get("total").toString()) >= 0) {
                            float aFloat = Float.parseFloat(getGoldRecharge.CHECK_ORDER_MAP.get("total").toString());
                            my_gold_num.setText(getResources().getString(R.id.imgView) + decimalFormat.format(aFloat));
                        } else {
                            my_gold_num.setText(getResources().getString(R.id.imgView) + "0");
                        }
                    }
                } else {
                    // Every code other than 1000 shows a balance of 0.
                    my_gold_num.setText(getResources().getString(R.id.imgView) + "0");
                }
            }
        });
    }

    //OnClick监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.sharesdk.R.string.baidutieba_client_inavailable:    //整个页面左上角返回按钮
                ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75F);
                finish();
                break;
            case com.mx.store59108.R.id.goto_recharge:        //去充值
                ServiceDialog.ButtonClickZoomInAnimation(goto_recharge, 0.95F);
                // The token is checked again at click time: with a token the recharge screen opens
                // with the current pay_type, and without one the login screen opens instead.
                if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
                    Intent intent = new Intent(this, GotoRechargeActivity.class);
                    intent.putExtra("pay_type", pay_type);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();   //前往登录页面
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case com.mx.store59108.R.id.recharge_record:      //充值记录
                ServiceDialog.ButtonClickZoomInAnimation(recharge_record, 0.95F);
                // Same token check as for recharge: the history list opens only with a non-empty
                // token, otherwise login opens.
                if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
                    startActivity(new Intent(this, IRechargeRecordListActivity.class));
                } else {
                    Intent intent = new Intent();  //前往登录页面
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_smallchange_lay);
        // The balance is not requested here; onStart, which follows onCreate, decides between
        // loading it and sending the user to login.
        InitView();
    }

    /**
     * 重写onStart方法
     * 当页面被用户恢复使用时重新加载页面
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The balance is reloaded every time the screen becomes visible. Without a token
        // LoginActivity opens on top once; coming back still without a token closes this screen.
        if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
            getGoldRechargeList();  //加载零钱余额
        } else if (loginOpened) {
            finish();
        } else {
            // Set before starting LoginActivity so that the onStart on return takes the finish
            // branch if login did not produce a token.
            loginOpened = true;
            Intent intent = new Intent();   //前往登录页面
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        }

    }
}
