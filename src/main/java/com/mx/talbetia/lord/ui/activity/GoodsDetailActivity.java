/*
 * Shows one product's details and lets the user pick an attribute, add it to favorites or the
 * cart, buy it, share it or contact the shop. onCreate clears the shared Database product statics,
 * reads the product id and optional attribute id from the intent, wires the views in init and then
 * requests the details with getGoodsDetail. The success callback reads Database.GOODS_INFO and
 * Database.GOODS_PIC_LIST to fill the picture pager, prices, stock, address, warranty,
 * description, attributes and share data, and to load a WebView. Choosing an attribute in the
 * popup posts message 1 to handler, which requests the product again. The bottom buttons rely on
 * state that the load leaves in fields.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.GetGoodsDetailTask;
import com.mx.talbetia.lord.network.task.collectionTask.AddCollectionTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;
import com.mx.talbetia.lord.ui.dialog.SelectPicPopupWindow;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.share.ShareUtil;
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情
 */
@SuppressLint("HandlerLeak") 
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
	private View detail_layout, top;
	private TextView the_title;// 顶部栏的标题
	private RelativeLayout left_return_btn, right_share_btn, the_integral_price, shop_adress_lay, warranty_in,
			send_integral_title, shop_attributes_lay;
	private ImageView right_share_title;
	private LinearLayout kefuButton, collection;
	private ImageView kefu_img, collection_img,imageView2;
	private TextView name; // 商品名称
	private TextView price; // 商品价格
	private TextView send_integral; // 赠送的积分
	private TextView original_price;
	private TextView integral_price; // 积分兑换
	private TextView info; // 商品信息
	private TextView saled; // 已售
	private TextView shop_attributes; // 属性<商品属性1、商品属性2、商品属性3>
	private TextView adress; // 地址
	private TextView amount; // 剩余数量
	private TextView warranty_date; // 保修时间
	private TextView graphic_details; // 图文详情
	private TextView addto_cart, buy_btn; // 加入购物车,立即购买
	private ImageView sold_labels;

	/**
	 * Holds one ImageView per product picture, rebuilt on each successful load; its size also sets
	 * the number of indicator dots.
	 */
	private List<View> pageViews = null;
	/**
	 * Indicator dots, index-aligned with pageViews; the page listener uses the last index to
	 * detect the final picture.
	 */
	private ImageView[] imageViews;
	private ViewPager adViewPager;
	private AdPageAdapter adapter;

	/**
	 * Product id from the intent extra "id"; sent as "id" or "gid" in every request and used in
	 * the detail-page URLs.
	 */
	private String id;
	/**
	 * Values parsed from the "price", "dprice" and "balance" fields of GOODS_INFO; each stays at
	 * its previous value when its field is null or empty.
	 */
	private float fprice = 0, now_price = 0, balance_price = 0;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * Attribute options from the "pro" field, passed to SelectPicPopupWindow; null when the
	 * product has none, which keeps the popup from opening.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> attributesLIST = null;// 产品属性值
	/**
	 * Attribute id sent as "pid" to the detail, favorite and cart requests; starts from the intent
	 * extra "pid" and is replaced by proM's "id" after each load.
	 */
	private String selected_attributes = "";// 切换选择属性值
	/**
	 * Receives the attribute choice from SelectPicPopupWindow; created in init, so init must run
	 * before any popup opens.
	 */
	private Handler handler;
	private SelectPicPopupWindow menuWindow;// 点击属性弹框
	private String shopphone = "";// 店铺咨询电话
	private String shopaddress = "";// 店铺地址
	/**
	 * Gates favorite, cart and buy: while false, the first tap on one of those buttons sets it to
	 * true and opens the attribute popup instead of acting, so the next tap goes ahead. It becomes
	 * true when the product has no "pro" field, after any tap on the attribute row and when a
	 * choice arrives in handler.
	 */
	private boolean attribute_bool = false;// 判断是否需要选择商品属性
	private WebView webview;// 图文详情网页

	private String mShareContent = "";// 分享内容
	private String mSharePicurl = ""; // 分享图标
	private String mShareUrl = "";// 分享链接
	/**
	 * Price that decides whether cart and buy are allowed (both refuse at zero or below): the
	 * points balance for points goods, otherwise the discount or list price.
	 */
	private float shopping_cart_price = 0;// 商品金额数量
	/**
	 * Stock from the "amount" field, truncated to an int; 0 when the field is missing, empty or
	 * not above zero, which blocks cart and buy.
	 */
	private int amount_num = 0; // 商品剩余数量

	/**
	 * 初始化组件及定义
	 */
	private void init() {
		detail_layout = (View) findViewById(R.string.game_integral);// 商品详情总布局

		top = (View) findViewById(R.string.shopping_integral);// 顶部
		// Takes the header color from a static on HomeActivity, so the header matches the app-wide
		// title color.
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);

		left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);// 返回按钮

		right_share_btn = (RelativeLayout) findViewById(com.mx.store59108.R.id.right_share_btn);// 分享按钮
		right_share_btn.setVisibility(View.VISIBLE);
		right_share_title = (ImageView) findViewById(com.mx.store59108.R.id.right_share_title);

		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);// 标题
		the_title.setText(getResources().getString(R.id.original_price));

		adViewPager = (ViewPager) findViewById(cn.sharesdk.R.string.kakaostory_client_inavailable);// 广告栏
		name = (TextView) findViewById(R.string.not_provide);// 商品名称
		price = (TextView) findViewById(R.string.the_price);// 商品价格
		send_integral_title = (RelativeLayout) findViewById(R.string.event_details);
		send_integral = (TextView) findViewById(R.string.the_map);
		the_integral_price = (RelativeLayout) findViewById(R.string.the_guest_service);
		integral_price = (TextView) findViewById(R.string.the_collection_btn);
		original_price = (TextView) findViewById(R.string.goods_details);
		saled = (TextView) findViewById(R.string.goods_details4);// 已售出数量
		amount = (TextView) findViewById(R.string.finish);// 剩余数量

		shop_adress_lay = (RelativeLayout) findViewById(R.string.snapped_up);
		adress = (TextView) findViewById(R.string.award_points);

		warranty_in = (RelativeLayout) findViewById(R.string.the_original_price);// 保修
		warranty_date = (TextView) findViewById(R.string.months);

		info = (TextView) findViewById(R.string.canot_add_to_cart);
		shop_attributes_lay = (RelativeLayout) findViewById(R.string.the_library);
		shop_attributes = (TextView) findViewById(R.string.the_warranty_date);

		graphic_details = (TextView) findViewById(R.string.hasbeen_add_cart);
		kefuButton = (LinearLayout) findViewById(R.string.goods_loading_in);// 客服
		kefu_img = (ImageView) findViewById(R.string.continue_tobuy);
		collection = (LinearLayout) findViewById(R.string.stay_in_this);
		collection_img = (ImageView) findViewById(R.string.failed_addto_cart);
		addto_cart = (TextView) findViewById(R.string.has_joined_collection);
		buy_btn = (TextView) findViewById(R.string.join_collection_failure);

		sold_labels = (ImageView) findViewById(R.string.the_editor);

		// These stay hidden until a load returns a GOODS_INFO whose "uid" equals Constant.UID.
		collection.setVisibility(View.GONE);// 默认隐藏收藏
		addto_cart.setVisibility(View.GONE);// 默认隐藏加入购物车

		detail_layout.setBackgroundColor(Database.colorvalue_background_main);// 商品详情总布局
		name.setTextColor(Database.colorvalue_font_main);// 商品名称
		price.setTextColor(Database.colorvalue_default_maintone);// 商品价格
		integral_price.setTextColor(Database.colorvalue_default_maintone);// 商品积分
		saled.setTextColor(Database.colorvalue_default_maintone);// 已售出数量
		amount.setTextColor(Database.colorvalue_default_maintone);// 剩余数量
		ServiceDialog.setSDCardBitmap(right_share_title, "wddd_fx_top.png", ImageView.ScaleType.FIT_CENTER, this);
		ServiceDialog.setSDCardBitmap(kefu_img, "wddd_kf.png", ImageView.ScaleType.FIT_CENTER, this);
		ServiceDialog.setSDCardBitmap(collection_img, "wddd_sc.png", ImageView.ScaleType.FIT_CENTER, this);
		ServiceDialog.setSDCardBitmap(addto_cart, "gg_an_1.png", this);
		ServiceDialog.setSDCardBitmap(buy_btn, "gg_an_2.png", this);

		left_return_btn.setOnClickListener(this);
		right_share_btn.setOnClickListener(this);
		graphic_details.setOnClickListener(this);
		kefuButton.setOnClickListener(this);
		collection.setOnClickListener(this);
		addto_cart.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
		shop_attributes.setOnClickListener(this);

		// Message 1 carries the chosen attribute id under "gid". The prefix is shown together with
		// that id, even when the id is null or empty; only a non-empty id triggers a new request.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 1:
						// Setting this before the request lets cart and buy proceed right after a
						// choice, without another trip through the popup.
						attribute_bool = true;
						String gid = msg.getData().getString("gid");

						shop_attributes.setText(getResources().getString(R.id.message) + gid);
						if (gid == null || gid.equals("")) {

						} else {
							// Clears the shared product data so that only the reply to the new
							// request fills the page; choice is true, so the chosen attribute's
							// name is shown instead of the default prompt.
							Database.GOODS_INFO.clear();
							Database.GOODS_PIC_LIST.clear();
							getGoodsDetail(id, Constant.UID, gid, true);
							
						}

						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * 初始化指示图标
	 */
	private void initCirclePoint() {
		// Removes the previous dots so that a reload does not add a second row next to the first.
		ViewGroup group = (ViewGroup) findViewById(R.string.immediately_change);
		if (group != null) {
			group.removeAllViews();
		}
		if (imageViews != null) {
			imageViews = null;
		}
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView2 = new ImageView(this);
			// Each dot is 10x10 pixels with 5 pixels on its left and right, so three pictures take
			// 3 * (10 + 5 + 5) = 60 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(10, 10));
			params.setMargins(5, 0, 5, 0);
			imageView2.setLayoutParams(params);
			imageViews[i] = imageView2;
			// The first dot starts as checked because the pager shows page 0 after a new adapter
			// is set.
			if (i == 0)
				imageViews[i].setBackgroundResource(R.drawable.ad_radio_checked);
			else
				imageViews[i].setBackgroundResource(R.drawable.ad_radio_normal2);

			group.addView(imageViews[i]);
		}
	}

	/**
	 * 初始化广告图片
	 */
	private void initPageAdapter() {
		// Builds a new list each time, so views from an earlier load are not reused.
		if (pageViews != null) {
			pageViews = null;
		}
		pageViews = new ArrayList<View>();
		// Creates one view per picture URL; an empty list gives a pager with no pages and no dots.
		for (int j = 0; j < Database.GOODS_PIC_LIST.size(); j++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);// 自动调节图片比例大小
			setPicture(Database.GOODS_PIC_LIST.get(j), img, ImageView.ScaleType.FIT_CENTER);
			pageViews.add(img);
		}
		// The adapter is only created here; the success callback attaches it to adViewPager after
		// initCirclePoint.
		adapter = new AdPageAdapter(pageViews);
	}

	/**
	 * 广告页面适配器
	 */
	private final class AdPageAdapter extends PagerAdapter {
		/**
		 * The same list object as pageViews; each page is the view itself, which is why
		 * isViewFromObject compares by identity.
		 */
		private List<View> views = null;

		public AdPageAdapter(List<View> list) {
			this.views = list;
		}

		/**
		 * Removes the view at the given position from the pager; instantiateItem adds that same
		 * view back when the page returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Adds the page view to the pager and attaches its click handler each time the page is
		 * created; the click opens ImagePagerActivity with the full picture list.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {

			((ViewPager) container).addView(views.get(position), 0);

			views.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Does nothing when there are no pictures; otherwise it plays a 0.96 scale
					// press effect before opening the viewer.
					if (Database.GOODS_PIC_LIST == null || Database.GOODS_PIC_LIST.size() == 0
							|| Database.GOODS_PIC_LIST.equals("")) {
					} else {
						ServiceDialog.ButtonClickZoomInAnimation(views.get(position), 0.96f);

						Intent intent = new Intent();
						intent.setClass(GoodsDetailActivity.this, ImagePagerActivity.class);
						intent.putExtra("from", "GoodsDetail");
						intent.putExtra("pictureList", Database.GOODS_PIC_LIST);
						startActivity(intent);
					}

				}
			});

			// Returns the view itself as the page key, matching the identity test in
			// isViewFromObject.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 广告页面监听
	 */
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last scroll state reported by the pager; onPageScrolled reads it to tell a user drag
		 * from a settling scroll.
		 */
		int state;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			state = arg0;
		}

		/**
		 * Opens the HTML detail page when the user keeps dragging on the last picture. The check
		 * position != 0 keeps a single-picture product from opening it. With 4 pictures, dragging
		 * while on index 3 fires it; scrolling on index 2 does not.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 在最后一页继续拖动时打开图文详情
			if (position == imageViews.length - 1 && position != 0) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {

					Intent intent = new Intent();
					intent.setClass(GoodsDetailActivity.this, HtmlGraphicDetailsActivity.class);
					String title = getResources().getString(R.id.detail_saled);
					String url = HttpURL.HTTP_LOGIN8 + Constant.UID + "/id/" + id;
					intent.putExtra("title", title);
					intent.putExtra("strUrl", url);
					startActivity(intent);
					// Resetting to idle stops later scroll callbacks from opening the page again
					// until the next drag starts.
					state = ViewPager.SCROLL_STATE_IDLE;// 一次拖动只打开一次

				}
			}
		}

		/**
		 * Marks the selected dot as checked and resets all other dots, so exactly one dot stays
		 * highlighted.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.ad_radio_checked);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.ad_radio_normal2);
				}
			}
		}

	}

	/**
	 * 详情界面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadweb(String uid, String id) {
		// Loads the detail page with the uid from GOODS_INFO; the detail button and last-page drag
		// build the same URL with Constant.UID instead.
		webview = (WebView) findViewById(R.string.goto_shopping_settlement);
		// 设置WebView是否支持Javascript
		webview.getSettings().setJavaScriptEnabled(true);

		// The URL has the form HTTP_LOGIN8 + uid + "/id/" + id; for uid "u1" and id "42" the
		// suffix is "u1/id/42".
		webview.loadUrl("" + HttpURL.HTTP_LOGIN8 + uid + "/id/" + id);
		// The client is set after loadUrl is called; its override keeps any link the page follows
		// inside this WebView instead of an external browser.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Loads the requested URL in the same view and returns true, so the WebView does not
			// handle the navigation a second time.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				// 相应完成返回true
				return true;
			}
		});

	}

	/**
	 * Loads one picture through the application's Universal Image Loader instance and shared
	 * display options.
	 */
	private void setPicture(String url, ImageView view, final ImageView.ScaleType scaleType) {
		// Each callback reapplies the given scale type, because the loader's display options may
		// change it while it loads.
		MyApplication.getInstance().imageLoader.displayImage(url, view, MyApplication.getInstance().options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						ImageView img = (ImageView) arg1;
						if (img != null) {
							img.setScaleType(scaleType);
						}
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						ImageView img = (ImageView) arg1;
						if (img != null) {
							img.setScaleType(scaleType);
						}
					}

					// Adjusting view bounds only after a successful load lets the view resize to
					// the bitmap's aspect ratio.
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						ImageView img = (ImageView) arg1;
						if (img != null) {
							img.setAdjustViewBounds(true);
							img.setScaleType(scaleType);
						}
					}

					// A cancelled load turns view bounds adjustment back off, so a reused view
					// does not keep the size of an earlier image.
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						ImageView img = (ImageView) arg1;
						if (img != null) {
							img.setAdjustViewBounds(false);
							img.setScaleType(scaleType);
						}
					}
				});
	}

	/**
	 * 商品详情查询
	 */

	public void getGoodsDetail(String id, String uid, String pid, final boolean choice) {
		// Needs the telephony service for the device id and line number sent with the request.
		TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		// Parameters of the "INFO" request. pid is the attribute id and may be null when the
		// intent had no "pid" extra.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", uid);
		param.put("id", id);
		param.put("pid", pid);
		param.put("imei", tm.getDeviceId());
		// When no line number is available, "phone" is sent as an empty string rather than left
		// out.
		if (tm.getLine1Number() != null && tm.getLine1Number() != "") {
			param.put("phone", tm.getLine1Number());
		} else {
			param.put("phone", "");
		}
		param.put("versioncode", Constant.VERSIONCODE);

		// The request body is a map with "request" set to "INFO" and "param" set to the
		// parameters, serialized to JSON by JsonHelper.
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "INFO");
		map.put("param", param);
		final String json = JsonHelper.toJson(map);

		// The task gets this activity and the root layout, and reports back through the callback
		// below.
		GetGoodsDetailTask task = new GetGoodsDetailTask("", GoodsDetailActivity.this, (ViewGroup) findViewById(R.string.game_integral), json);
		task.execute(new TaskCallback() {

			@Override
			public void onSucceed() {

				// The order matters: initPageAdapter fills pageViews, initCirclePoint sizes the
				// dots from it, and the adapter is attached only once both exist.
				initPageAdapter();
				initCirclePoint();
				adViewPager.setAdapter(adapter);// 设置适配器
				adViewPager.setOnPageChangeListener(new AdPageChangeListener());

				// Favorites and cart are shown only when the product's "uid" equals Constant.UID;
				// otherwise they keep the hidden state set in init.
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("uid") == null
						|| !Database.GOODS_INFO.get("uid").equals(Constant.UID)) {

				} else {
					collection.setVisibility(View.VISIBLE);
					addto_cart.setVisibility(View.VISIBLE);

				}
				// 加载图文列表
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("uid") == null
						|| Database.GOODS_INFO.get("uid").equals("")) {

				} else {
					// The WebView loads only when GOODS_INFO has a non-empty "uid".
					loadweb(Database.GOODS_INFO.get("uid").toString(), id);
				}

				// 产品名称
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("name") == null
						|| Database.GOODS_INFO.get("name").equals("")) {
				} else {
					name.setText(Database.GOODS_INFO.get("name").toString());
				}

				// 产品价格
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("price") == null
						|| Database.GOODS_INFO.get("price").equals("")) {
				} else {
					// Float.parseFloat throws on text that is not a number; the callback has no
					// catch of its own.
					fprice = Float.parseFloat(Database.GOODS_INFO.get("price").toString());
				}
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("dprice") == null
						|| Database.GOODS_INFO.get("dprice").equals("")) {
				} else {
					now_price = Float.parseFloat(Database.GOODS_INFO.get("dprice").toString());
				}
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("balance") == null
						|| Database.GOODS_INFO.get("balance").equals("")) {
				} else {
					balance_price = Float.parseFloat(Database.GOODS_INFO.get("balance").toString());
				}
				// jifen selects the price mode. The outer test passes when jifen is missing, empty
				// or any nonzero value, and the inner test shows points pricing only for exactly
				// 1. jifen 0 takes the cash branch, and a missing jifen changes no price views and
				// leaves shopping_cart_price as it was.
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("jifen") == null
						|| Database.GOODS_INFO.get("jifen").equals("") || Database.GOODS_INFO.get("jifen").toString().length() == 0
						|| Float.parseFloat(Database.GOODS_INFO.get("jifen").toString()) != 0) {

					if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("jifen") == null
							|| Database.GOODS_INFO.get("jifen").equals("")
							|| Database.GOODS_INFO.get("jifen").toString().length() == 0
							|| Float.parseFloat(Database.GOODS_INFO.get("jifen").toString()) != 1) {
					} else {

						// Example with jifen "1", balance "120" and price "99.5": integral_price
						// shows 120, price shows the prefix plus "99.50", and shopping_cart_price
						// becomes 120.
						shopping_cart_price = balance_price;// 商品金额数量
						the_integral_price.setVisibility(View.VISIBLE);
						send_integral_title.setVisibility(View.GONE);
						// The balance is cast to int for display, so 120.7 shows as 120.
						if (balance_price != 0) {
							integral_price.setText("" + (int) balance_price);
						} else {
							integral_price.setText("" + 0);
						}
						if (fprice != 0) {
							price.setText(getResources().getString(R.id.imgView) + decimalFormat.format(fprice));
						} else {
							price.setVisibility(View.GONE);
						}
					}

				} else {

					// Cash mode. With dprice 79 and price 99, price shows "79.00", the
					// struck-through original shows "99.00" and shopping_cart_price is 79.
					the_integral_price.setVisibility(View.GONE);
					send_integral_title.setVisibility(View.GONE);

					// If either price is zero, only the list price is shown; with price 0 this
					// makes shopping_cart_price 0.
					if (now_price != 0 && fprice != 0) {
						shopping_cart_price = now_price;// 商品金额数量
						price.setText(getResources().getString(R.id.imgView) + decimalFormat.format(now_price));
						original_price.setVisibility(View.VISIBLE);
						original_price.setText(getResources().getString(R.id.warranty_in)
								+ getResources().getString(R.id.imgView) + decimalFormat.format(fprice));
						// The strike-through flag is added to the paint's own flags.
						original_price.getPaint().setFlags(original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
					} else {
						// With no discount, fprice is both the shown price and the price cart and
						// buy check against.
						shopping_cart_price = fprice;// 商品金额数量
						original_price.setVisibility(View.GONE);
						price.setText(getResources().getString(R.id.imgView) + decimalFormat.format(fprice));
					}

					// A nonzero balance in cash mode is shown as bonus points, truncated to int.
					if (balance_price != 0) {
						send_integral_title.setVisibility(View.VISIBLE);
						send_integral.setText("" + (int) balance_price);
					}

				}

				// At a price of zero the sold label is shown. When setSDCardBitmap returns true,
				// the bundled gg_jgdd drawable is set on the label.
				if (shopping_cart_price == 0) {// 金额为0时显示标签
					sold_labels.setVisibility(View.VISIBLE);
					// The boolean result of setSDCardBitmap decides whether the bundled drawable
					// is applied; the stock check below uses the same pattern with gg_ysq.
					if (ServiceDialog.setSDCardBitmap(sold_labels, "gg_jgdd.png", ImageView.ScaleType.FIT_XY, GoodsDetailActivity.this)) {
						sold_labels.setImageDrawable(getResources().getDrawable(R.drawable.gg_jgdd));
					}
				} else {
					sold_labels.setVisibility(View.GONE);
				}

				// 已售
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("samount") == null
						|| Database.GOODS_INFO.get("samount").equals("")
						|| Database.GOODS_INFO.get("samount").toString().length() == 0) {
					saled.setText("" + 0);
				} else {
					// Sold count may arrive as a decimal string; "12.0" parses to 12.0 and shows
					// as 12.
					int saled_num = (int) Float.parseFloat(Database.GOODS_INFO.get("samount").toString());
					saled.setText("" + saled_num);
				}

				// 剩余数量
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("amount") == null
						|| Database.GOODS_INFO.get("amount").equals("")
						|| Database.GOODS_INFO.get("amount").toString().length() == 0
						|| !(Float.parseFloat(Database.GOODS_INFO.get("amount").toString()) > 0)) {
					// No stock replaces the label image with gg_ysq, drawn over any price label
					// shown above.
					amount_num = 0;

					sold_labels.setVisibility(View.VISIBLE);
					if (ServiceDialog.setSDCardBitmap(sold_labels, "gg_ysq.png", ImageView.ScaleType.FIT_XY, GoodsDetailActivity.this)) {
						sold_labels.setImageDrawable(getResources().getDrawable(R.drawable.gg_ysq));
					}

				} else {
					// For "5.9" the stock is 5; the int value is what cart and buy compare against
					// zero.
					amount_num = (int) Float.parseFloat(Database.GOODS_INFO.get("amount").toString());

					// Keeps the visibility the price step left, so a zero-price label stays
					// visible when there is stock.
					if (sold_labels.getVisibility() == View.VISIBLE) {
						sold_labels.setVisibility(View.VISIBLE);
					} else {
						sold_labels.setVisibility(View.GONE);
					}

				}
				amount.setText("" + amount_num);// 剩余数量

				// 店铺地址
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("shopaddress") == null
						|| Database.GOODS_INFO.get("shopaddress").equals("")) {

					// 没有店铺地址时，使用服务地址
					if (Database.SERVICE_MAP == null || Database.SERVICE_MAP.size() == 0
							|| Database.SERVICE_MAP.get("address") == null || Database.SERVICE_MAP.get("address").equals("")) {
						// With no shop address, the row falls back to the "address" entry of
						// SERVICE_MAP and is hidden if that is empty too.
						shop_adress_lay.setVisibility(View.GONE);
					} else {
						shop_adress_lay.setVisibility(View.VISIBLE);
						adress.setText(Database.SERVICE_MAP.get("address"));
					}

				} else {
					// Stored in the field because the customer service button reuses it.
					shopaddress = Database.GOODS_INFO.get("shopaddress").toString();
					shop_adress_lay.setVisibility(View.VISIBLE);
					adress.setText(shopaddress);

				}

				// 店铺电话
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("shopphone") == null
						|| Database.GOODS_INFO.get("shopphone").equals("")) {
				} else {
					// Left at its previous value when absent; the service button then falls back
					// to the stored "phone" preference.
					shopphone = Database.GOODS_INFO.get("shopphone").toString();
				}

				// 保修时间
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("warrant") == null
						|| Database.GOODS_INFO.get("warrant").equals("") || Database.GOODS_INFO.get("warrant").equals("0")) {
				} else {
					// The warranty row is shown only for a value other than empty or "0"; the
					// value is followed by a tab and a unit string.
					warranty_in.setVisibility(View.VISIBLE);
					warranty_date.setText(Database.GOODS_INFO.get("warrant").toString() + "\t"
							+ getResources().getString(R.id.warranty_date));
				}

				// 产品简介
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("description") == null
						|| Database.GOODS_INFO.get("description").equals("")
						|| Database.GOODS_INFO.get("description").toString().length() == 0) {
				} else {
					// The description passes through TextViewUtil.StringFilter before it is shown.
					info.setText(TextViewUtil.StringFilter(Database.GOODS_INFO.get("description").toString()));
				}

				// 商品属性
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("pro") == null
						|| Database.GOODS_INFO.get("pro").equals("") || Database.GOODS_INFO.get("pro").toString().length() == 0) {
					// Without attributes there is nothing to choose, so attribute_bool is set to
					// true and the buttons act on the first tap.
					shop_attributes_lay.setVisibility(View.GONE);
					attribute_bool = true;
				} else {
					// Unchecked cast: the code expects "pro" to hold a list of string maps.
					attributesLIST = (ArrayList<LinkedHashTreeMap<String, String>>) Database.GOODS_INFO.get("pro");
					shop_attributes_lay.setVisibility(View.VISIBLE);
				}

				// 当前属性
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("proM") == null
						|| Database.GOODS_INFO.get("proM").equals("")) {
				} else {
					// proM is the attribute currently applied to the shown product; its "value" is
					// the label shown and its "id" becomes selected_attributes.
					LinkedHashTreeMap<String, String> secetedAttribute = (LinkedHashTreeMap<String, String>) Database.GOODS_INFO
							.get("proM");
					if (Database.GOODS_INFO.get("proM") == null || secetedAttribute.get("value") == null
							|| secetedAttribute.get("value").equals("")) {

					} else {
						// choice is true after a pick made through handler, so the chosen value is
						// shown; the first load from onCreate shows a prompt string instead.
						if (choice) {
							shop_attributes.setText(getResources().getString(R.id.message) + secetedAttribute.get("value"));
						} else {
							shop_attributes.setText("" + getResources().getString(R.id.dialog_title));
						}

					}
					// selected_attributes changes only when proM has a non-empty "id", so an empty
					// id keeps the earlier selection.
					if (secetedAttribute.get("id") == null || secetedAttribute.get("id").equals("")) {

					} else {
						selected_attributes = secetedAttribute.get("id");
					}

				}

				// The share text needs name, price and description; if any is missing it is empty.
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("name") == null
						|| Database.GOODS_INFO.get("price") == null || Database.GOODS_INFO.get("description") == null) {
					mShareContent = "";
				} else {
					// 分享
					String description = "";
					// The description is cut to its first 30 characters; a 45-character
					// description becomes those 30 characters plus "...".
					if (Database.GOODS_INFO.get("description").equals("")
							|| Database.GOODS_INFO.get("description").toString().length() <= 30) {
						description = Database.GOODS_INFO.get("description").toString();
					} else {
						description = Database.GOODS_INFO.get("description").toString().substring(0, 30);
					}

					// Format: label "：" name "--" price label price "--" description label "："
					// description "...".
					mShareContent = getResources().getString(R.id.text200) + "：" + Database.GOODS_INFO.get("name").toString() + "--"
							+ getResources().getString(R.id.text5) + Database.GOODS_INFO.get("price").toString() + "--"
							+ getResources().getString(R.id.the_pay_lay) + "：" + description + "...";
				}

				// The share image is the first product picture, or Database.MYLOG when there is
				// none.
				if (Database.GOODS_PIC_LIST == null || Database.GOODS_PIC_LIST.size() == 0
						|| Database.GOODS_PIC_LIST.get(0) == null) {
					mSharePicurl = Database.MYLOG;
				} else {
					mSharePicurl = Database.GOODS_PIC_LIST.get(0);// 分享图标
				}

				// Without a "shareLink", the share URL is HTTP_LOGIN9 followed by Constant.UID.
				if (Database.GOODS_INFO == null || Database.GOODS_INFO.get("shareLink") == null
						|| Database.GOODS_INFO.get("shareLink").equals("")) {
					mShareUrl = HttpURL.HTTP_LOGIN9+ Constant.UID;// 分享链接
				} else {
					mShareUrl = Database.GOODS_INFO.get("shareLink").toString();
				}

			}

			@Override
			public void onFailed() {
				// On failure, control goes to UnNetWork with the root layout id and the current
				// GOODS_INFO.
				new UnNetWork().setNetWorkParameter(null, R.string.game_integral, Database.GOODS_INFO, 1);
			}

		});

	}

	@Override
	public void onClick(View view) {
		// Each case plays a press animation on its view before acting; the scale factor differs by
		// button.
		switch (view.getId()) {
		case cn.sharesdk.R.string.baidutieba_client_inavailable:// 返回按钮
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;

		// Shares the content, image and URL built in the last successful load; before any load
		// they are empty strings.
		case com.mx.store59108.R.id.right_share_btn:// 分享
			ServiceDialog.ButtonClickZoomInAnimation(right_share_btn, 0.75f);
			ShareUtil.initOnekeyShare(GoodsDetailActivity.this, mShareContent, mSharePicurl, mShareUrl);

			break;

		// Address comes from the shop, or else from SERVICE_MAP; phone comes from the shop, or
		// else from the stored "phone" preference. Either may be empty when passed to the dialog.
		case R.string.goods_loading_in:// 客服
			ServiceDialog.ButtonClickZoomInAnimation(kefuButton, 0.75f);

			String address_Str = "";
			if (shopaddress == null || shopaddress.equals("")) {

				// 没有店铺地址时，使用地图地址
				if (Database.SERVICE_MAP == null || Database.SERVICE_MAP.size() == 0
						|| Database.SERVICE_MAP.get("address") == null || Database.SERVICE_MAP.get("address").equals("")) {
					address_Str = "";
				} else {
					address_Str = Database.SERVICE_MAP.get("address");
				}

			} else {
				address_Str = shopaddress;
			}

			String phone_Str = "";
			if (shopphone == null || shopphone.equals("")) {

				phone_Str = PreferenceHelper.getMyPreference().getSetting().getString("phone", "");

			} else {
				phone_Str = shopphone;
			}

			ServiceDialog.CustomerServiceDialog(GoodsDetailActivity.this, phone_Str, address_Str);

			break;

		// Opens the HTML detail page with the same URL that the last-page drag in the pager
		// builds.
		case R.string.hasbeen_add_cart:// 图文详情
			ServiceDialog.ButtonClickZoomInAnimation(graphic_details, 0.75f);

			Intent intent1 = new Intent();
			intent1.setClass(GoodsDetailActivity.this, HtmlGraphicDetailsActivity.class);
			String title = getResources().getString(R.id.detail_saled);
			String url = HttpURL.HTTP_LOGIN8 + Constant.UID + "/id/" + id;
			intent1.putExtra("title", title);
			intent1.putExtra("strUrl", url);
			startActivity(intent1);

			break;

		// Sets attribute_bool before any check, so even with no options to show, the action
		// buttons stop redirecting here.
		case R.string.the_warranty_date:// 属性
			ServiceDialog.ButtonClickZoomInAnimation(shop_attributes, 0.95f);

			attribute_bool = true;
			if (attributesLIST == null || attributesLIST.size() == 0 || attributesLIST.equals("")) {
			} else {
				// The popup receives handler and the current selection; a choice comes back as
				// message 1.
				menuWindow = new SelectPicPopupWindow(GoodsDetailActivity.this, handler, attributesLIST, selected_attributes);
				// 显示窗口
				menuWindow.showAtLocation((View) this.findViewById(R.string.game_integral), // 要显示的view
						Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
			}

			break;

		// While attribute_bool is false, the first tap opens the attribute popup; later taps save
		// the favorite.
		case R.string.stay_in_this:// 收藏
			ServiceDialog.ButtonClickZoomInAnimation(collection, 0.75f);
			if (attribute_bool) {
				// No stored token sends the user to login and does not send the request.
				if (Database.USER_MAP == null || Database.USER_MAP.get("token") == null
						|| Database.USER_MAP.get("token").length() == 0) {
					startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
				} else {

					// "UFA" request: the product id is sent as "gid" and the attribute id as
					// "pid", along with the user's token.
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("uid", Constant.UID);
					param.put("gid", id);
					param.put("pid", selected_attributes);
					param.put("token", Database.USER_MAP.get("token"));
					param.put("versioncode", Constant.VERSIONCODE);

					final HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("request", "UFA");
					map.put("param", param);
					final String json = JsonHelper.toJson(map);

					AddCollectionTask task = new AddCollectionTask("", GoodsDetailActivity.this, (ViewGroup) findViewById(R.string.game_integral), json);
					task.execute(new TaskCallback() {

						@Override
						public void onSucceed() {
							Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.addto_cart), Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onFailed() {
							Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.buy), Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				attribute_bool = true;
				if (attributesLIST == null || attributesLIST.size() == 0 || attributesLIST.equals("")) {
				} else {
					menuWindow = new SelectPicPopupWindow(GoodsDetailActivity.this, handler, attributesLIST, selected_attributes);
					// 显示窗口
					menuWindow.showAtLocation((View) this.findViewById(R.string.game_integral), // 要显示的view
							Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			}

			break;

		// Cart checks run in this order: attribute chosen, price above zero, stock above zero,
		// then login. A free or sold-out item is refused before login is checked.
		case R.string.has_joined_collection:// 加入购物车
			ServiceDialog.ButtonClickZoomInAnimation(addto_cart, 0.85f);
			if (attribute_bool) {
				if (shopping_cart_price <= 0) {
					Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.detail_info), Toast.LENGTH_LONG).show();
					return;
				}

				if (amount_num <= 0) {
					Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.kefu_lay), Toast.LENGTH_LONG).show();
					return;
				}

				if (Database.USER_MAP == null || Database.USER_MAP.get("token") == null
						|| Database.USER_MAP.get("token").length() == 0) {
					// The "from" extra tells LoginActivity that the user came from the goods
					// detail page.
					Intent intent = new Intent();
					intent.putExtra("from", "goodsDetail");
					intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {

					// "UCA" request, with the same parameters as the favorite request.
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("uid", Constant.UID);
					param.put("gid", id);
					param.put("pid", selected_attributes);
					param.put("token", Database.USER_MAP.get("token"));
					param.put("versioncode", Constant.VERSIONCODE);

					final HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("request", "UCA");
					map.put("param", param);
					final String json = JsonHelper.toJson(map);

					AddGoodsTask task = new AddGoodsTask("", GoodsDetailActivity.this, (ViewGroup) findViewById(R.string.game_integral), json);
					task.execute(new TaskCallback() {

						@Override
						public void onSucceed() {

							// 获取当前账号
							String phone_account = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
							// 根据账号获取本地购物车数量
							int pieces = PreferenceHelper.getMyPreference().getSetting().getInt(phone_account, 0);

							// Both branches end with the stored count one higher: 0 becomes 1, 3
							// becomes 4. The count is kept in preferences under the current
							// "phone_account" value.
							if (pieces != 0) {
								pieces++;

								SharedPreferences.Editor editor = PreferenceHelper.getMyPreference().getEditor();
								editor.putInt(phone_account, pieces).commit();

							} else {
								PreferenceHelper.getMyPreference().getEditor().putInt(phone_account, 1).commit();
							}

							// Positive button keeps the user on this page; negative closes this
							// page and opens ShoppingCartActivity.
							final CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(GoodsDetailActivity.this);
							builder.setMessage(getResources().getString(R.id.graphic_details));
							builder.setPositiveButton(getResources().getString(R.id.kefu_img), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();

								}
							});

							builder.setNegativeButton(getResources().getString(R.id.gd_webView), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();

									Intent intent = new Intent(GoodsDetailActivity.this, ShoppingCartActivity.class);
									startActivity(intent);
								}

							});

							builder.create().show();

						}

						@Override
						public void onFailed() {

							Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.collection_img), Toast.LENGTH_SHORT).show();
						}
					});

				}
			} else {
				attribute_bool = true;
				if (attributesLIST == null || attributesLIST.size() == 0 || attributesLIST.equals("")) {
				} else {
					menuWindow = new SelectPicPopupWindow(GoodsDetailActivity.this, handler, attributesLIST, selected_attributes);
					// 显示窗口
					menuWindow.showAtLocation((View) this.findViewById(R.string.game_integral), // 要显示的view
							Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			}

			break;

		// Buy now checks login before price and stock, unlike add to cart; a missing GOODS_INFO
		// also counts as not logged in here.
		case R.string.join_collection_failure:// 立即购买
			ServiceDialog.ButtonClickZoomInAnimation(buy_btn, 0.85f);
			if (attribute_bool) {
				if (Database.GOODS_INFO == null || Database.USER_MAP == null || Database.USER_MAP.get("token") == null
						|| Database.USER_MAP.get("token").length() == 0) {
					Intent intent = new Intent();
					intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {

					if (shopping_cart_price <= 0) {
						Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.detail_goods_name), Toast.LENGTH_LONG).show();
						return;
					}
					if (amount_num <= 0) {
						Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.id.kefu_lay), Toast.LENGTH_LONG).show();
						return;
					}

					// Passes only the product id with "from" set to "1"; the attribute choice is
					// not sent in the intent.
					Intent intent = new Intent(GoodsDetailActivity.this, MyCheckOrderActivity.class);
					intent.putExtra("from", "1");
					intent.putExtra("id", id);
					startActivity(intent);
					// Closes this page after starting checkout, so going back does not return to
					// it.
					finish();
				}
			} else {
				attribute_bool = true;
				if (attributesLIST == null || attributesLIST.size() == 0 || attributesLIST.equals("")) {
				} else {
					menuWindow = new SelectPicPopupWindow(GoodsDetailActivity.this, handler, attributesLIST, selected_attributes);
					// 显示窗口
					menuWindow.showAtLocation((View) this.findViewById(R.string.game_integral), // 要显示的view
							Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);

		// 清空上次的商品数据
		Database.GOODS_INFO = null;
		Database.GOODS_PIC_LIST = null;

		Intent intent = getIntent();
		// id is required by every request; selected_attributes may be null when the caller gives
		// no "pid".
		id = intent.getStringExtra("id");
		selected_attributes = intent.getStringExtra("pid");

		// init must run before the request because the success callback writes into the views it
		// finds and the popup needs its handler.
		init();

		// choice is false, so the attribute row shows the prompt rather than a selected value.
		getGoodsDetail(id, Constant.UID, selected_attributes, false);
	}

}
