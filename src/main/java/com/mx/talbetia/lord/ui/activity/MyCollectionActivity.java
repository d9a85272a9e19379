/*
 * Shows the signed-in user's saved items in a list. onCreate sets the layout, styles the header
 * and looks up the list and an empty-state button in initview, then calls getCollection once.
 * getCollection wraps uid, token and version in a request envelope, serializes it to JSON and runs
 * GetCollectionListTask. Its callback fills the list from the task's COLLECTION_LIST on code 1000,
 * reveals the empty-state button on 1001, and on failure hands the layout to UnNetWork and shows a
 * toast.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.adapter.CollectionAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.collectionTask.GetCollectionListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    private ListView collection_listview;
    private CollectionAdapter adapter;
    private View colleciton_layout;
    private RelativeLayout left_return_btn;
    private TextView title_name;
    private TextView the_title;
    private Button no_book_goods;
    private View top;

    //初始化View
    private void initview() {
        // The header bar takes HomeActivity.TITLE_COLOR so this screen's header matches the home
        // screen's color.
        top = findViewById(R.string.pinterest_client_inavailable);
        top.setBackgroundColor(HomeActivity.TITLE_COLOR);
        colleciton_layout = (View) findViewById(com.mx.store59108.R.id.colleciton_layout);
        left_return_btn =  (RelativeLayout) findViewById(R.string.baidutieba_client_inavailable);
        // The shared header holds two text views: the_title is shown with a fixed string and
        // title_name is hidden, so only one title appears.
        left_return_btn.setVisibility(View.VISIBLE);
        the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
        the_title.setVisibility(View.VISIBLE);
        the_title.setText(getResources().getString(com.mx.store32269.R.id.ranking));
        title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);
        title_name.setVisibility(View.GONE);
        // onClick tells the back button apart by the same id used to look it up here.
        left_return_btn.setOnClickListener(this);

        collection_listview = (ListView) findViewById(com.mx.store59108.R.id.colleciton_listview);
        // no_book_goods keeps its layout visibility until a 1001 response makes it visible.
        no_book_goods = (Button) findViewById(com.mx.store59108.R.id.no_book_goods);
        //设置背景色
        colleciton_layout.setBackgroundColor(Database.colorvalue_background_main);
    }

    //加载收藏列表
    public void getCollection() {
        //访问参数
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("uid", Constant.UID);
        parameter.put("token", Database.USER_MAP.get("token"));
        parameter.put("versioncode", Constant.VERSIONCODE);

        // The envelope nests the arguments under "param" beside the call name under "request",
        // giving JSON shaped like
        // {"request":"UFL","param":{"uid":...,"token":...,"versioncode":...}}.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("request", "UFL");
        maps.put("param", parameter);
        String json = JsonHelper.toJson(maps);
        //访问网络(加载收藏列表)
        final GetCollectionListTask collectionListTask = new GetCollectionListTask("", this, (ViewGroup) this.findViewById(com.mx.store59108.R.id.colleciton_layout), json);
        collectionListTask.execute(new TaskCallback() {
            @Override
            public void onFailed() {
                // On failure UnNetWork receives the collection layout id, the task's list and 1,
                // and a short toast follows.
                new UnNetWork().setNetWorkParameter(null, com.mx.store59108.R.id.colleciton_layout, collectionListTask.COLLECTION_LIST, 1);
                Toast.makeText(MyCollectionActivity.this, MyCollectionActivity.this.getResources().getString(com.mx.store32269.R.id.bottom), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSucceed() {
                // code holds the server's result code once the task has finished; only 1000 and
                // 1001 are acted on, and any other code leaves the screen unchanged.
                if (collectionListTask.code == 1000) {  //服务器返回1000成功code码
                    //显示商品list列表
                    if (adapter == null) {
                        //获取收藏数据
                        adapter = new CollectionAdapter(MyCollectionActivity.this, collectionListTask.COLLECTION_LIST);
                        // getCollection runs only from onCreate, so the adapter is built at most
                        // once per activity instance and never needs a refresh call here.
                        collection_listview.setAdapter(adapter);
                    }

                } else if (collectionListTask.code == 1001) {    //服务器返回1001成功商品查询数据为空
                    no_book_goods.setVisibility(View.VISIBLE);   //显示无收藏提示
                }

            }
        });

    }

    //OnClick监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled: it plays the zoom animation at 0.75 scale and then
            // closes the screen.
            case R.string.baidutieba_client_inavailable:    //整个页面左上角返回按钮
                ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75F);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initview, otherwise findViewById finds none of the views.
        setContentView(com.mx.store32269.R.layout.my_collection_layout);
        initview();
        // Called after initview because the callbacks write to collection_listview and
        // no_book_goods.
        getCollection();        //加载收藏列表
    }

    @Override
    protected void onStart() {
        // No work beyond the superclass; the list is not reloaded when the screen becomes visible
        // again.
        super.onStart();

    }
}
