/*
 * Builds and drives a shop's home screen inside a support Fragment. The screen is a ListView whose
 * header holds the brand image or video, shortcut buttons, three horizontal product strips and an
 * event banner, and whose footer holds a paging spinner. onCreateView inflates the views, wires
 * them in InitViewPager and fires three JSON requests (ATTR, INDEX, SHOP); their callbacks fill
 * the header and drive the goods adapter, which reads the shared Database.GOODS_LIST. onStart
 * reloads label texts and icon state from preferences and polls the message list. Pull-to-refresh,
 * scrolling to the end and taps on the header views reuse the same request methods, with boolean
 * in-flight flags to avoid overlapping calls.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetAllKindsGoodsTask;
import com.mx.talbetia.lord.network.task.GetGoodsListTask;
import com.mx.talbetia.lord.network.task.GetMessageListTask;
import com.mx.talbetia.lord.network.task.GetStoreInformationTask;
import com.mx.talbetia.lord.ui.view.CustomDialogNoTitle;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView.OnHeaderRefreshListener;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.lord.ui.view.videoview.MediaHelp;
import com.mx.talbetia.lord.ui.view.videoview.VideoSuperPlayer;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;
import com.mx.store32269.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for the home tab; the host activity registers a HomeClickListener to receive the
 * category-button tap, and the fragment opens every other destination itself.
 */
@SuppressLint("InflateParams")
public class FragmentHome extends Fragment {

	/**
	 * Set in onAttach from getActivity(), so it is the host Activity, which is why later code
	 * casts it to Activity for the window manager and orientation.
	 */
	private Context context;
	private View view_home_page;
	private View home_headlan_lay;
	private View view_loading_more;

	// 跳转总活动
	private HomeClickListener homeClickListener;

	private View home_page_title;
	private RelativeLayout right_qrcode_btn;
	private RelativeLayout left_search_btn;
	private ImageView qrcode_btn;
	private ImageView search_edit_btn;
	private TextView qrcode_btn_text;
	private TextView search_edit_text;
	private TextView home_search_edit;

	/**
	 * Display size in pixels, read once in onCreateView; InitViewPager needs screenWidth to size
	 * the header image, video and banner, so it must be set first.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Recomputed on every scroll as two fifths of screenHeight; it is the scroll distance over
	 * which the title bar fades from transparent to opaque white.
	 */
	private int headerHeight;

	private Button return_to_top;

	private LinearLayout loading_lay;
	private TextView noGoods;

	private NewPullToRefreshView goods_PullToRefreshView;
	private ListView doublelistview;

	private SingleDoubleGoodsAdapter doubleGoodsAdapter;

	private ImageView home_header_imag;

	private VideoSuperPlayer video_view;
	private ImageView video_playBtn;

	private LinearLayout category_btn_lay;
	private LinearLayout order_tracking_lay;
	private LinearLayout shopping_cart_lay;
	private LinearLayout contact_customer_lay;
	private LinearLayout the_message_box_lay;

	private ImageView category_btn_img;
	private ImageView order_tracking_img;
	private ImageView shopping_cart_img;
	private ImageView contact_customer_img;
	private ImageView the_message_box_img;

	private TextView category_btn;
	private TextView contact_customer;
	private TextView order_tracking;
	private TextView shopping_cart;
	private TextView the_message_box;

	private TextView todays_recommendation_title;
	private ImageView todays_more;
	private LinearLayout todays_recommendation_gallery;

	private TextView hot_this_week_title;
	private ImageView hot_more;
	private LinearLayout hot_this_week_gallery;

	private TextView guess_you_like_title;
	private ImageView guess_more;
	private LinearLayout guess_you_like_gallery;

	private TextView the_latest_goods_title;
	private TextView the_more_goods;

	private RelativeLayout event_pic_title;
	private ImageView event_pic;

	private RelativeLayout todays_recommendation_lay;
	private RelativeLayout hot_this_week_lay;
	private RelativeLayout guess_you_like_lay;

	/**
	 * False after a goods request fails or returns a code other than 1000; while false, scrolling
	 * to the end does not request another page.
	 */
	private boolean has_goods = true;
	/**
	 * In-flight guards: each is cleared in the callbacks of its request, so one call of that kind
	 * runs at a time. Only the refresh listener sets the category and shop flags; the first calls
	 * in onCreateView do not.
	 */
	private boolean haveGoodsStart = false;
	private boolean haveAllKindsGoodsStart = false;
	private boolean haveStoreInformationStart = false;
	/**
	 * Shop data from the last successful SHOP reply; the banner click reads its "aid" entry and
	 * checks it is non-empty before use.
	 */
	private LinkedHashTreeMap<String, String> store_infor_list = null;
	/**
	 * Scratch list used only by the return-to-top click to hold the first ten goods while
	 * Database.GOODS_LIST is cleared and refilled.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> goods_list = new ArrayList<LinkedHashTreeMap<String, String>>();
	/**
	 * Message ids collected from MLIST replies. They are appended on every successful call without
	 * being cleared, so the list can repeat ids; the message-box click saves it as the seen set.
	 */
	private ArrayList<String> old_mesId = new ArrayList<String>();
	/**
	 * Set by the comparison loop in getMessageList; true means the current message id was not
	 * found among the saved ids.
	 */
	private boolean bool_mesId = false;

	// 视频
	private boolean isPlaying = false;
	private String videoStr = "";
	private String urlCoverImage = "";
	/**
	 * Module string read from preferences in onCreateView; the banner click compares it against
	 * fixed two-item strings to choose between a single event and the event list.
	 */
	private String appModule = "";

	/**
	 * Custom label texts read in onStart from the cached IconAliasData JSON; resetBtn applies them
	 * over the default labels when present.
	 */
	private LinkedHashTreeMap<String, Object> column = null;
	
	// ========================= Constructor and initialize===================================//
	public static FragmentHome newInstance(int index) {
		// Puts the tab index into the arguments under "index"; no method of this class reads it
		// back.
		FragmentHome fragmentTabHome = new FragmentHome();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		fragmentTabHome.setArguments(bundle);
		return fragmentTabHome;
	}

	/**
	 * Looks up every view of the page, header and footer, sizes the media views from screenWidth,
	 * applies colours and icons, assigns one HomepageOnClickListener index per clickable view,
	 * attaches header and footer to the list and installs the scroll listener. Must run after the
	 * three layouts are inflated and the screen size is known.
	 */
	private void InitViewPager() {

		home_page_title = (View) view_home_page.findViewById(R.string.re_acquisition);
		right_qrcode_btn = (RelativeLayout) view_home_page.findViewById(R.string.add_anew_address);
		left_search_btn = (RelativeLayout) view_home_page.findViewById(R.string.phone_number_canot_empty);
		qrcode_btn = (ImageView) view_home_page.findViewById(R.string.contact_canot_empty);
		search_edit_btn = (ImageView) view_home_page.findViewById(R.string.save_success);
		qrcode_btn_text = (TextView) view_home_page.findViewById(R.string.modify_the_address);
		search_edit_text = (TextView) view_home_page.findViewById(R.string.address_cannot_empty);
		home_search_edit = (TextView) view_home_page.findViewById(R.string.sure_delete_address);
		// The title bar starts fully transparent so the header image shows through; the scroll
		// listener raises its alpha as the list moves.
		home_page_title.setBackgroundColor(Color.argb(0, 255, 255, 255));

		goods_PullToRefreshView = (NewPullToRefreshView) view_home_page.findViewById(R.string.verification_code_failed);

		doublelistview = (ListView) view_home_page.findViewById(R.string.verification_code_isno2);
		return_to_top = (Button) view_home_page.findViewById(R.string.re_acquisition2);

		home_header_imag = (ImageView) home_headlan_lay.findViewById(R.string.price_zero_submitted_invalid);

		ViewGroup.LayoutParams paramsWeb = home_header_imag.getLayoutParams();
		// 16:9 box derived from the width, for example 1080 px wide gives 9720 / 16 = 607 px tall
		// after integer division; the video view below uses the same height so the two can swap in
		// place.
		paramsWeb.height = (screenWidth * 9) / 16;
		home_header_imag.setLayoutParams(paramsWeb);

		category_btn_lay = (LinearLayout) home_headlan_lay.findViewById(R.string.orders_submitted_fail);
		order_tracking_lay = (LinearLayout) home_headlan_lay.findViewById(R.string.waiting_for_payment);
		shopping_cart_lay = (LinearLayout) home_headlan_lay.findViewById(R.string.order_dialog_btn);
		contact_customer_lay = (LinearLayout) home_headlan_lay.findViewById(R.string.courier_company);
		the_message_box_lay = (LinearLayout) home_headlan_lay.findViewById(R.string.cancel_the_order);

		category_btn_img = (ImageView) home_headlan_lay.findViewById(R.string.payment_failure);
		order_tracking_img = (ImageView) home_headlan_lay.findViewById(R.string.call_service_failure);
		shopping_cart_img = (ImageView) home_headlan_lay.findViewById(R.string.order_dialog_btn2);
		contact_customer_img = (ImageView) home_headlan_lay.findViewById(R.string.no_message);
		the_message_box_img = (ImageView) home_headlan_lay.findViewById(R.string.to_pay_for);

		category_btn = (TextView) home_headlan_lay.findViewById(R.string.send_the_goods);
		contact_customer = (TextView) home_headlan_lay.findViewById(R.string.logistics_tracking);
		order_tracking = (TextView) home_headlan_lay.findViewById(R.string.order_dialog_message);
		shopping_cart = (TextView) home_headlan_lay.findViewById(R.string.wifi_not_open);
		the_message_box = (TextView) home_headlan_lay.findViewById(R.string.order_details);

		todays_recommendation_title = (TextView) home_headlan_lay.findViewById(R.string.the_delete_order);
		todays_more = (ImageView) home_headlan_lay.findViewById(R.string.cancel_success);
		hot_this_week_title = (TextView) home_headlan_lay.findViewById(R.string.to_confirm_receipt2);
		hot_more = (ImageView) home_headlan_lay.findViewById(R.string.the_account);
		guess_you_like_title = (TextView) home_headlan_lay.findViewById(R.string.verification_code);
		guess_more = (ImageView) home_headlan_lay.findViewById(R.string.the_input_verification_code);
		the_latest_goods_title = (TextView) home_headlan_lay.findViewById(R.string.toast_reminder_colourful12);
		
		
		the_more_goods = (TextView) home_headlan_lay.findViewById(R.string.toast_reminder_colourful13);

		video_view = (VideoSuperPlayer) home_headlan_lay.findViewById(R.string.price_zero_submitted_invalid2);
		ViewGroup.LayoutParams paramsVideo = video_view.getLayoutParams();
		paramsVideo.height = (screenWidth * 9) / 16;
		video_view.setLayoutParams(paramsVideo);
		video_playBtn = (ImageView) home_headlan_lay.findViewById(R.string.order_submitted_successfully);

		// Image first, video hidden: getStoreInformation swaps them only when the SHOP reply
		// carries a video URL.
		video_view.setVisibility(View.GONE);
		home_header_imag.setVisibility(View.VISIBLE);

		todays_recommendation_lay = (RelativeLayout) home_headlan_lay.findViewById(R.string.the_cancellation_order);
		hot_this_week_lay = (RelativeLayout) home_headlan_lay.findViewById(R.string.to_confirm_receipt);
		guess_you_like_lay = (RelativeLayout) home_headlan_lay.findViewById(R.string.please_enter_password);

		todays_recommendation_gallery = (LinearLayout) home_headlan_lay.findViewById(R.string.to_submit_orders);
		hot_this_week_gallery = (LinearLayout) home_headlan_lay.findViewById(R.string.the_password);
		guess_you_like_gallery = (LinearLayout) home_headlan_lay.findViewById(R.string.login);

		event_pic_title = (RelativeLayout) home_headlan_lay.findViewById(R.string.account_cannot_empty);
		event_pic = (ImageView) home_headlan_lay.findViewById(R.string.account_already_exists);
		ViewGroup.LayoutParams paramsEvent = event_pic.getLayoutParams();
		// Banner is two fifths of the screen width, for example 1080 px gives 432 px.
		paramsEvent.height = (screenWidth * 2) / 5;
		event_pic.setLayoutParams(paramsEvent);

		loading_lay = (LinearLayout) view_loading_more.findViewById(R.string.havenot_gold);
		noGoods = (TextView) view_loading_more.findViewById(R.string.latest_announcement);

		// Called here before onStart has loaded column, so the first pass shows default labels;
		// onStart calls resetBtn again with the custom texts.
		resetBtn();

		// The integer passed to each listener selects its branch in
		// HomepageOnClickListener.onClick; the search field and search button share index 2.
		category_btn_lay.setOnClickListener(new HomepageOnClickListener(0));
		right_qrcode_btn.setOnClickListener(new HomepageOnClickListener(1));
		left_search_btn.setOnClickListener(new HomepageOnClickListener(2));
		home_search_edit.setOnClickListener(new HomepageOnClickListener(2));
		home_header_imag.setOnClickListener(new HomepageOnClickListener(3));
		contact_customer_lay.setOnClickListener(new HomepageOnClickListener(4));
		order_tracking_lay.setOnClickListener(new HomepageOnClickListener(5));
		shopping_cart_lay.setOnClickListener(new HomepageOnClickListener(6));
		the_message_box_lay.setOnClickListener(new HomepageOnClickListener(7));
		todays_more.setOnClickListener(new HomepageOnClickListener(8));
		hot_more.setOnClickListener(new HomepageOnClickListener(9));
		guess_more.setOnClickListener(new HomepageOnClickListener(10));
		return_to_top.setOnClickListener(new HomepageOnClickListener(11));
		event_pic_title.setOnClickListener(new HomepageOnClickListener(12));
		video_playBtn.setOnClickListener(new HomepageOnClickListener(13));
		the_more_goods.setOnClickListener(new HomepageOnClickListener(14));

		// Header and footer must be added before an adapter is set; the adapter is only set later,
		// in the first successful goods callback.
		doublelistview.addHeaderView(home_headlan_lay);
		doublelistview.addFooterView(view_loading_more);

		// listview 滑动监听
		doublelistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			// While the first list row is the header, its negative top is the distance scrolled.
			// Example: screenHeight 1920 gives headerHeight 768, and 384 px scrolled gives ratio
			// 0.5 and alpha 127. Once any later row is first, the bar and its icons and texts are
			// forced fully opaque.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					View firstVisibleItemView = doublelistview.getChildAt(0);
					if (firstVisibleItemView != null) {
						int scrolledY = -firstVisibleItemView.getTop();
						headerHeight = (screenHeight * 2) / 5;
						// The range check skips updates past the header height, leaving the last
						// alpha applied until the first-visible row changes.
						if (scrolledY <= headerHeight && scrolledY >= 0) {
							float ratio = ((float) scrolledY) / ((float) headerHeight);
							home_page_title.setBackgroundColor(Color.argb((int) (255 * ratio), 255, 255, 255));
							home_page_title.invalidate();
						}
					}
				} else if (firstVisibleItem >= 1) {

					home_page_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
					home_search_edit.getBackground().setAlpha(255);
					home_search_edit.setTextColor(Color.argb(255, 167, 169, 172));
					qrcode_btn_text.setTextColor(Color.argb(255, 69, 69, 77));
					search_edit_text.setTextColor(Color.argb(255, 69, 69, 77));
					qrcode_btn.setAlpha(255);
					search_edit_btn.setAlpha(255);
				} else {
					home_page_title.setBackgroundColor(Color.argb(0, 255, 255, 255));
				}

			}

			// On idle at the very end (the footer counts in getCount), loads the next page after
			// the last loaded item. On a touch scroll with more than ten goods, fades the
			// return-to-top button in past the fifth row and out again near the top.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 分页获取商品数据
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if ((view.getLastVisiblePosition() == (view.getCount() - 1)) && Database.GOODS_LIST != null
							&& has_goods == true && !haveGoodsStart) {

						// Set before the request so further idle events at the end are ignored
						// until the goods callback clears it.
						haveGoodsStart = true;
						loading_lay.setVisibility(View.VISIBLE);

						if (Database.GOODS_LIST.size() != 0) {
							if (Database.GOODS_LIST.get(Database.GOODS_LIST.size() - 1) != null) {
								if (Database.GOODS_LIST.get(Database.GOODS_LIST.size() - 1).size() != 0
										&& !Database.GOODS_LIST.get(Database.GOODS_LIST.size() - 1).equals("")) {
									// Paging request: the last item's "id" with action "DOWN", no
									// loading view and not a refresh, so the callback only
									// notifies the existing adapter.
									getGoodsList(Database.GOODS_LIST.get(Database.GOODS_LIST.size() - 1).get("id"), Constant.UID,
											"DOWN", null, null, false);
								}
							}
						}
					}
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if (Database.GOODS_LIST != null) {
						if (Database.GOODS_LIST.size() > 10) {
							// Threshold of five rows: at or below it the button fades out via
							// setAnimatorSet, above it the button is made visible and faded in
							// over 500 ms if it was gone.
							if (view.getLastVisiblePosition() <= 5) {
								if (return_to_top.getVisibility() == View.VISIBLE) {
									setAnimatorSet();
								}
							} else {
								if (return_to_top.getVisibility() == View.GONE) {
									return_to_top.setVisibility(View.VISIBLE);
									AnimatorSet animatorSet = new AnimatorSet();
									animatorSet.playTogether(ObjectAnimator.ofFloat(return_to_top, "alpha", 0, 1));
									animatorSet.setDuration(500).start();
								}
							}
						}
					}

				}
			}
		});

	}

	/**
	 * Releases any earlier playback before loading so only one media session is active, marks
	 * playing, starts from position 0, mutes it and attaches a callback that closes the player
	 * when it finishes or is closed.
	 */
	private void playVideo(String url, String urlCover) {
		video_view.setProBarViewShowHide(urlCover, true);
		MediaHelp.release();
		isPlaying = true;
		video_view.loadAndPlay(MediaHelp.getInstance(), url, 0, false);
		// Muted on start; onResume mutes again after resuming.
		MediaHelp.getInstance().setVolume(0, 0);
		video_view.setVideoPlayCallback(new MyVideoPlayCallback(video_playBtn, video_view, url, urlCover));
	}

	/**
	 * Player callback bound to one URL and cover; closing or finishing resets isPlaying, releases
	 * media, shows the play button and hides the player, while switching page type opens the
	 * full-screen player.
	 */
	class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
		ImageView mPlayBtnView;
		String videoStr;
		String imgURL;
		VideoSuperPlayer mSuperVideoPlayer;

		public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, String videoStr, String imgURL) {
			this.mPlayBtnView = mPlayBtnView;
			this.videoStr = videoStr;
			this.imgURL = imgURL;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
		}

		private void closeVideo() {
			isPlaying = false;
			mSuperVideoPlayer.close();
			MediaHelp.release();
			mPlayBtnView.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setVisibility(View.GONE);

		}

		@Override
		public void onCloseVideo() {
			closeVideo();
		}

		@Override
		public void onPlayFinish() {
			closeVideo();
		}

		@Override
		public void onSwitchPageType() {
			// Only acts in portrait and with a non-empty URL; playback here is paused before
			// VideoPlayerActivity receives the same URL and cover under "video_url" and "img_url".
			if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				if (videoStr != null && !videoStr.equals("") && videoStr.length() != 0) {
					MediaHelp.pause();
					Intent intent = new Intent();
					intent.setClass(context, VideoPlayerActivity.class);
					intent.putExtra("video_url", videoStr);
					intent.putExtra("img_url", imgURL);
					((Activity) context).startActivity(intent);
				}
			}
		}
	}

	/**
	 * Applies the stored theme colours, loads each icon by file name through
	 * ServiceDialog.setSDCardBitmap, then overrides labels with any non-empty entries of column.
	 * The message and cart icons are reset to their plain state here, so onStart and
	 * getMessageList must run after it to show the highlighted state.
	 */
	private void resetBtn() {
		view_home_page.setBackgroundColor(Database.colorvalue_background_main);
		category_btn.setTextColor(Database.colorvalue_font_main);
		order_tracking.setTextColor(Database.colorvalue_font_main);
		shopping_cart.setTextColor(Database.colorvalue_font_main);
		contact_customer.setTextColor(Database.colorvalue_font_main);
		the_message_box.setTextColor(Database.colorvalue_font_main);
		todays_recommendation_title.setTextColor(Database.colorvalue_font_main);
		hot_this_week_title.setTextColor(Database.colorvalue_font_main);
		guess_you_like_title.setTextColor(Database.colorvalue_font_main);
		the_latest_goods_title.setTextColor(Database.colorvalue_font_main);
		the_more_goods.setTextColor(Database.colorvalue_font_main);

		ServiceDialog.setSDCardBitmap(qrcode_btn, "home_sm.png", ScaleType.FIT_CENTER, context);
		ServiceDialog.setSDCardBitmap(search_edit_btn, "home_ss.png", ScaleType.FIT_CENTER, context);
		ServiceDialog.setSDCardBitmap(video_playBtn, "home_play.png", ScaleType.FIT_CENTER, context);

		ServiceDialog.setSDCardBitmap(category_btn_img, "home_fl_nor.png", ScaleType.FIT_CENTER, context);
		ServiceDialog.setSDCardBitmap(order_tracking_img, "home_dd.png", ScaleType.FIT_CENTER, context);
		ServiceDialog.setSDCardBitmap(shopping_cart_img, "home_gwc_nor.png", ScaleType.FIT_CENTER, context);
		ServiceDialog.setSDCardBitmap(contact_customer_img, "home_kf_nor.png", ScaleType.FIT_CENTER, context);
		ServiceDialog.setSDCardBitmap(the_message_box_img, "home_xx_nor.png", ScaleType.FIT_CENTER, context);

		ServiceDialog.setSDCardBitmap(todays_more, "home_gd.png", ScaleType.FIT_CENTER, context);
		ServiceDialog.setSDCardBitmap(hot_more, "home_gd.png", ScaleType.FIT_CENTER, context);
		ServiceDialog.setSDCardBitmap(guess_more, "home_gd.png", ScaleType.FIT_CENTER, context);
		
		// Each key in column maps to one label; missing or empty entries leave the text already on
		// the view.
		if((column != null) && (!column.equals(""))){
			if((column.get("fl") != null) && (!column.get("fl").equals(""))){
				category_btn.setText(column.get("fl").toString());
			}
			if((column.get("ddzz") != null) && (!column.get("ddzz").equals(""))){
				order_tracking.setText(column.get("ddzz").toString());
			}
			if((column.get("gwc") != null) && (!column.get("gwc").equals(""))){
				shopping_cart.setText(column.get("gwc").toString());
			}
			if((column.get("kf") != null) && (!column.get("kf").equals(""))){
				contact_customer.setText(column.get("kf").toString());
			}
			if((column.get("xx") != null) && (!column.get("xx").equals(""))){
				the_message_box.setText(column.get("xx").toString());
			}
			if((column.get("jrtj") != null) && (!column.get("jrtj").equals(""))){
				todays_recommendation_title.setText(column.get("jrtj").toString());
			}
			if((column.get("bzrm") != null) && (!column.get("bzrm").equals(""))){
				hot_this_week_title.setText(column.get("bzrm").toString());
			}
			if((column.get("cnxh") != null) && (!column.get("cnxh").equals(""))){
				guess_you_like_title.setText(column.get("cnxh").toString());
			}
			if((column.get("zxsp") != null) && (!column.get("zxsp").equals(""))){
				the_latest_goods_title.setText(column.get("zxsp").toString());
			}
		}

	}

	/**
	 * Fades the return-to-top button from opaque to transparent over 500 ms and sets it GONE when
	 * the animation ends, so the visibility checks in the scroll listener see GONE only after the
	 * fade.
	 */
	private void setAnimatorSet() {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(return_to_top, "alpha", 1, 0));
		animatorSet.setDuration(500).start();
		animatorSet.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				return_to_top.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
	}

	/**
	 * Loads the URL through the application's shared image loader and options; every loading
	 * callback sets the same scale type, so the type holds whether loading starts, completes,
	 * fails or is cancelled.
	 */
	private void setPicture(String url, ImageView image, final ScaleType sType) {

		MyApplication.getInstance().imageLoader.displayImage(url, image, MyApplication.getInstance().options,
				new ImageLoadingListener() {

					public void onLoadingCancelled(String imageUri, View loadedView) {
						final ImageView image_view = ((ImageView) loadedView);
						if (image_view != null) {
							image_view.setScaleType(sType);
						}
					}

					public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
						final ImageView image_view = ((ImageView) loadedView);
						if (image_view != null) {
							image_view.setScaleType(sType);
						}
					}

					public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
						final ImageView image_view = ((ImageView) loadedView);
						if (image_view != null) {
							image_view.setScaleType(sType);
						}
					}

					public void onLoadingStarted(String imageUri, View loadedView) {
						final ImageView image_view = ((ImageView) loadedView);
						if (image_view != null) {
							image_view.setScaleType(sType);
						}
					}
				});

	}

	// ============================= HTTP RQUEST =====================================//
	public void getAllKindsGoods(final String uid, final ViewGroup loadingContentView, final boolean isRefresh) {
		// Sends {"request":"ATTR","param":{uid, versioncode}}. On code 1000 each of the three
		// strips is shown and rebuilt from its list, or hidden when the list is null; any other
		// code or a failure shows a toast. The category in-flight flag is cleared in both
		// callbacks.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("uid", uid);
		mapParam.put("versioncode", Constant.VERSIONCODE);

		hashMap.put("request", "ATTR");
		hashMap.put("param", mapParam);

		String param = JsonHelper.toJson(hashMap);
		final GetAllKindsGoodsTask task = new GetAllKindsGoodsTask("", context, loadingContentView, param, isRefresh);
		task.execute(new TaskCallback[] { new TaskCallback() {

			@Override
			public void onSucceed() {
				switch (task.code) {
				case 1000:
					// 今日推荐
					if (task.today_list != null && !task.today_list.equals("")) {
						todays_recommendation_lay.setVisibility(View.VISIBLE);
						horizontalScrollViewLayout(context, task.today_list, todays_recommendation_gallery);
					} else {
						todays_recommendation_lay.setVisibility(View.GONE);
					}
					// 本周热卖
					if (task.week_list != null && !task.week_list.equals("")) {
						hot_this_week_lay.setVisibility(View.VISIBLE);
						horizontalScrollViewLayout(context, task.week_list, hot_this_week_gallery);
					} else {
						hot_this_week_lay.setVisibility(View.GONE);
					}
					// 猜你喜欢
					if (task.ulike_list != null && !task.ulike_list.equals("")) {
						guess_you_like_lay.setVisibility(View.VISIBLE);
						horizontalScrollViewLayout(context, task.ulike_list, guess_you_like_gallery);
					} else {
						guess_you_like_lay.setVisibility(View.GONE);
					}
					break;
				default:
					Toast.makeText(context, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
					break;
				}
				haveAllKindsGoodsStart = false;
			}

			@Override
			public void onFailed() {
				haveAllKindsGoodsStart = false;
				Toast.makeText(context, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}
		} });
	}

	/**
	 * Sends an INDEX request with uid, last item id and action. Initial load passes empty id and
	 * action with a loading view, refresh passes empty values with isrefresh true, and paging
	 * passes the last id with "DOWN". The adapter reads Database.GOODS_LIST; these callbacks do
	 * not change that list themselves, they create or notify the adapter.
	 */
	public void getGoodsList(final String lastId, final String UID, final String action, final String message,
			final ViewGroup loadingContentView, final boolean isrefresh) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 将请求数据封装到map对象中
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("uid", UID);// 请求uid
		mapParam.put("id", lastId);
		mapParam.put("action", action);
		mapParam.put("versioncode", Constant.VERSIONCODE);

		hashMap.put("request", "INDEX");
		hashMap.put("param", mapParam);

		String param = JsonHelper.toJson(hashMap);
		final GetGoodsListTask task = new GetGoodsListTask(message, context, loadingContentView, param, isrefresh);
		task.execute(new TaskCallback[] { new TaskCallback() {

			@Override
			public void onSucceed() {
				// Ends the pull-to-refresh header on every reply, including ones started by paging
				// or the first load.
				goods_PullToRefreshView.onHeaderRefreshComplete();
				switch (task.code) {
				case 1000:
					has_goods = true;
					noGoods.setVisibility(View.GONE);
					// Adapter is created once, in grid mode, on the first successful reply;
					// onCreateView nulls it so a re-created view binds a new one.
					if (doubleGoodsAdapter == null) {
						doubleGoodsAdapter = new SingleDoubleGoodsAdapter(context, Database.GOODS_LIST);
						doubleGoodsAdapter.setShowType(SingleDoubleGoodsAdapter.SHOW_GIRD);
						doublelistview.setAdapter(doubleGoodsAdapter);
					} else {
						if (isrefresh) {
							// A refresh also re-polls messages and fades out the return-to-top
							// button because the list is back at its first page.
							getMessageList();
							if (return_to_top.getVisibility() == View.VISIBLE) {
								setAnimatorSet();
							}
							doubleGoodsAdapter.notifyDataSetChanged();
						} else {
							doubleGoodsAdapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					// Any code other than 1000 stops paging and shows the no-goods footer text; a
					// later refresh with code 1000 turns paging back on.
					has_goods = false;
					noGoods.setVisibility(View.VISIBLE);
					break;
				}
				haveGoodsStart = false;
				loading_lay.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				goods_PullToRefreshView.onHeaderRefreshComplete();
				has_goods = false;
				haveGoodsStart = false;
				Toast.makeText(context, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();

				loading_lay.setVisibility(View.GONE);
				noGoods.setVisibility(View.VISIBLE);
			}
		} });
	}

	/**
	 * Sends an MLIST request with uid, the login token when one exists and versioncode, then
	 * highlights the message icon when any returned id is missing from the ids saved by the
	 * message-box click, and shows the plain icon otherwise or on failure.
	 */
	public void getMessageList() {
		final HashMap<String, Object> jsonObj = new HashMap<String, Object>();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		if ((Database.USER_MAP != null) && (Database.USER_MAP.get("token") != null) && Database.USER_MAP.get("token").length() != 0) {
			param.put("token", Database.USER_MAP.get("token"));
		}
		param.put("versioncode", Constant.VERSIONCODE);
		jsonObj.put("request", "MLIST");
		jsonObj.put("param", param);
		String sendMsg = JsonHelper.toJson(jsonObj);
		final GetMessageListTask task = new GetMessageListTask("", context, null, sendMsg);
		task.execute(new TaskCallback[] { new TaskCallback() {

			@Override
			public void onSucceed() {
				if ((task.message_list != null) && !task.message_list.equals("") && task.message_list.size() != 0) {
					for (int i = 0; i < task.message_list.size(); i++) {
						old_mesId.add(task.message_list.get(i).get("id"));
					}

					// OLD_MESID holds old_mesId.toString() and OMESID its size, both written by
					// click index 7; with no count saved yet, every message counts as new.
					String mesId = PreferenceHelper.getMyPreference().getSetting().getString("OLD_MESID", "");
					String omesidCount = PreferenceHelper.getMyPreference().getSetting().getString("OMESID", "");
					if ((omesidCount != null) && !omesidCount.equals("")) {

						// Array sized by the saved count; when the saved id string is empty it
						// stays full of nulls, no id equals null, and every message is treated as
						// new.
						String[] mesid = new String[Integer.valueOf(omesidCount)];

						if ((mesId != null) && !mesId.equals("") && mesId.length() != 0) {
							// Turns the list form back into ids: "[12, 15]" becomes "12, 15", then
							// "12, 15,", then "12,15,", and split gives ["12", "15"]; split drops
							// the trailing empty item. An empty list "[]" yields no ids, the inner
							// loop does not run and bool_mesId keeps its previous value.
							mesId = mesId.substring(1, mesId.length() - 1);
							mesId += ",";
							mesId = mesId.replaceAll(" ", "");

							mesid = mesId.split(",");
						}

						// Walks ids from the end; the inner loop ends false on the first saved id
						// that matches and true when none does. The first unmatched id highlights
						// the icon and stops the scan.
						for (int i = old_mesId.size() - 1; i >= 0; i--) {
							for (int j = mesid.length - 1; j >= 0; j--) {
								if (old_mesId.get(i).equals(mesid[j])) {

									bool_mesId = false;
									break;
								} else {
									bool_mesId = true;
								}
							}

							if (bool_mesId) {
								// When setSDCardBitmap returns true, the bundled drawable of the
								// same name is set instead.
								if (ServiceDialog.setSDCardBitmap(the_message_box_img, "home_xx_sel.png", ScaleType.FIT_CENTER, context)) {
									the_message_box_img.setImageResource(R.drawable.home_xx_sel);
								}
								break;
							} else {
								if (ServiceDialog.setSDCardBitmap(the_message_box_img, "home_xx_nor.png", ScaleType.FIT_CENTER, context)) {
									the_message_box_img.setImageResource(R.drawable.home_xx_nor);
								}
							}
						}

					} else {

						if (ServiceDialog.setSDCardBitmap(the_message_box_img, "home_xx_sel.png", ScaleType.FIT_CENTER, context)) {
							the_message_box_img.setImageResource(R.drawable.home_xx_sel);
						}
					}
				} else {
					if (ServiceDialog.setSDCardBitmap(the_message_box_img, "home_xx_nor.png", ScaleType.FIT_CENTER, context)) {
						the_message_box_img.setImageResource(R.drawable.home_xx_nor);
					}
				}
			}

			@Override
			public void onFailed() {
				if (ServiceDialog.setSDCardBitmap(the_message_box_img, "home_xx_nor.png", ScaleType.FIT_CENTER, context)) {
					the_message_box_img.setImageResource(R.drawable.home_xx_nor);
				}
			}
		} });

	}

	/**
	 * Sends a SHOP request and, on code 1000 with a non-empty reply, stores the share id and share
	 * key in preferences, loads the brand image and banner, records "pic" in Database.MYLOG and
	 * chooses between the video player and the still image. Other codes and failures show a toast;
	 * the shop in-flight flag is cleared either way.
	 */
	public void getStoreInformation(final String uid, final ViewGroup loadingContentView, final boolean isrefresh) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("uid", uid);
		mapParam.put("versioncode", Constant.VERSIONCODE);

		hashMap.put("request", "SHOP");
		hashMap.put("param", mapParam);

		String param = JsonHelper.toJson(hashMap);
		final GetStoreInformationTask task = new GetStoreInformationTask("", context, loadingContentView, param, isrefresh);
		task.execute(new TaskCallback[] { new TaskCallback() {

			@Override
			public void onSucceed() {

				switch (task.code) {
				case 1000:

					// Kept in the field even when empty, so the banner click checks its size
					// before reading "aid".
					store_infor_list = task.store_information_list;
					
					if((store_infor_list != null) && (store_infor_list.size() != 0)){

						if ((store_infor_list.get("wechatshareid") != null) && (!store_infor_list.get("wechatshareid").equals(""))
								&& (store_infor_list.get("wechatshareid").length() != 0)) {
							PreferenceHelper.getMyPreference().getEditor().putString("wxappid", store_infor_list.get("wechatshareid")).commit();
						}
						if ((store_infor_list.get("wechatsharesecret") != null) && (!store_infor_list.get("wechatsharesecret").equals(""))
								&& (store_infor_list.get("wechatsharesecret").length() != 0)) {
							PreferenceHelper.getMyPreference().getEditor().putString("wxappsecret", store_infor_list.get("wechatsharesecret"))
									.commit();
						}
						if ((store_infor_list.get("brand") != null) && (store_infor_list.get("brand").length() != 0)
								&& !store_infor_list.get("brand").equals("")) {
							setPicture(store_infor_list.get("brand"), home_header_imag, ScaleType.CENTER_CROP);
						}
						
						if ((store_infor_list.get("pic") != null) && (store_infor_list.get("pic").length() != 0)
								&& !store_infor_list.get("pic").equals("")) {
							Database.MYLOG = store_infor_list.get("pic");
						}
						// 广告banner
						if ((store_infor_list.get("indexpic") != null) && (store_infor_list.get("indexpic").length() != 0)
								&& !store_infor_list.get("indexpic").equals("")) {
							event_pic_title.setVisibility(View.VISIBLE);
							setPicture(store_infor_list.get("indexpic").toString(), event_pic, ScaleType.CENTER_CROP);
						} else {
							// Without "indexpic" the whole banner row is hidden, which also
							// removes its click target.
							event_pic_title.setVisibility(View.GONE);
						}
						// 视频封面
						if (store_infor_list.get("videopic") != null && !store_infor_list.get("videopic").equals("")
								&& store_infor_list.get("videopic").length() != 0) {

							// Cover URL is only replaced when the reply has one, so an earlier
							// cover survives a reply without it.
							urlCoverImage = store_infor_list.get("videopic");
						}
						// 视频
						if (isrefresh) {
							// A refresh clears isPlaying so the video below may auto-play again.
							isPlaying = false;
						}

						if ((store_infor_list.get("video") != null) && !store_infor_list.get("video").equals("")
								&& store_infor_list.get("video").length() != 0) {
							videoStr = store_infor_list.get("video");

							home_header_imag.setVisibility(View.GONE);
							video_view.setVisibility(View.VISIBLE);

							// Auto-plays only on Wi-Fi and when nothing is playing; otherwise the
							// play button and cover are shown and any session is released, and
							// tapping the button (index 13) asks before playing off Wi-Fi.
							if (ActivityUtils.isOpenWifi() && !isPlaying) {
								video_playBtn.setVisibility(View.GONE);
								playVideo(videoStr, urlCoverImage);
							} else {
								video_playBtn.setVisibility(View.VISIBLE);
								video_view.setProBarViewShowHide(urlCoverImage, false);
								MediaHelp.release();
							}
						} else {
							video_view.setVisibility(View.GONE);
							video_playBtn.setVisibility(View.GONE);
							home_header_imag.setVisibility(View.VISIBLE);
						}

					}
					
					break;
				default:

					Toast.makeText(context, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
					break;
				}
				haveStoreInformationStart = false;
			}

			@Override
			public void onFailed() {
				haveStoreInformationStart = false;
				Toast.makeText(context, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}
		} });
	}

	/**
	 * Clears the strip and inflates one item per map, filling picture, name and price and opening
	 * GoodsDetailActivity with the item's "id" and an empty "pid" on tap. Price depends on the
	 * float value of "jifen": 0 shows a prefix plus "dprice" when that is non-zero, else "price";
	 * 1 shows "balance", a tab and a suffix; other values leave the inflated text. Example: jifen
	 * "0", dprice "0", price "59" shows prefix + "59". A non-numeric "jifen" or "dprice" makes
	 * parseFloat throw.
	 */
	public void horizontalScrollViewLayout(final Context context, final ArrayList<LinkedHashTreeMap<String, Object>> list, LinearLayout horizontalLayout) {
		horizontalLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < list.size(); i++) {
			// Copied into a final local so each click listener reads its own item's position.
			final int position = i;
			final View itemView = inflater.inflate(R.layout.horizontal_scrollview_layout_item, horizontalLayout, false);
			RelativeLayout scroll_lay = (RelativeLayout) itemView.findViewById(R.string.delete_success);
			ImageView image_adv = (ImageView) itemView.findViewById(R.string.the_order_details);
			TextView goods_name = (TextView) itemView.findViewById(R.string.method_of_payment);
			TextView goods_price = (TextView) itemView.findViewById(cn.sharesdk.R.string.use_login_button);

			goods_name.setTextColor(Database.colorvalue_font_main);
			goods_price.setTextColor(Database.colorvalue_default_maintone);

			if ((list != null) && (list.get(i).get("picture") != null) && (list.get(i).get("picture").toString().length() != 0)
					&& !list.get(i).get("picture").toString().equals("")) {
				setPicture(list.get(i).get("picture").toString(), image_adv, ScaleType.FIT_CENTER);
			}

			if ((list != null) && (list.get(i).get("name") != null) && (list.get(i).get("name").toString().length() != 0)
					&& !list.get(i).get("name").toString().equals("")) {
				goods_name.setText(list.get(i).get("name").toString());
			}

			if ((list != null) && (list.get(i).get("jifen") != null) && (list.get(i).get("jifen").toString().length() != 0)
					&& (Float.parseFloat(list.get(i).get("jifen").toString()) == 0)) {
				if ((list != null) && (list.get(i).get("dprice") != null) && (list.get(i).get("dprice").toString().length() != 0)
						&& (Float.parseFloat(list.get(i).get("dprice").toString()) != 0)) {

					goods_price.setText(context.getResources().getString(R.id.imgView) + list.get(i).get("dprice").toString());
				} else if ((list != null) && (list.get(i).get("price") != null) && (list.get(i).get("price").toString().length() != 0)
						&& !list.get(i).get("price").toString().equals("")) {
					goods_price.setText(context.getResources().getString(R.id.imgView) + list.get(i).get("price").toString());
				}
			} else if ((list != null) && (list.get(i).get("jifen") != null) && (list.get(i).get("jifen").toString().length() != 0)
					&& (Float.parseFloat(list.get(i).get("jifen").toString()) == 1)) {
				if ((list != null) && (list.get(i).get("balance") != null) && (list.get(i).get("balance").toString().length() != 0)
						&& !list.get(i).get("balance").toString().equals("")) {
					goods_price.setText(list.get(i).get("balance").toString() + "\t"
							+ context.getResources().getString(R.id.start_early_second));
				}
			}
			scroll_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					if ((list != null) && !list.equals("")
							&& ((list.get(position).get("id") != null) && !list.get(position).get("id").equals(""))) {
						ServiceDialog.ButtonClickZoomInAnimation(itemView, 0.9F);
						Intent intent = new Intent();
						intent.setClass(context, GoodsDetailActivity.class);
						intent.putExtra("id", list.get(position).get("id").toString());
						intent.putExtra("pid", "");
						context.startActivity(intent);
					}
				}
			});
			horizontalLayout.addView(itemView);
		}
	}

	// ======================= Override Methods ================================//

	@Override
	public void onAttach(Activity activity) {
		// Captures the host activity after attachment; every later use of context depends on this
		// running before onCreateView.
		super.onAttach(activity);
		context = this.getActivity();
	}

	/**
	 * Clears the shared goods list and the adapter so the first goods reply of this view builds a
	 * fresh adapter, reads the screen size and module setting, inflates page, header and footer
	 * without a parent (InitViewPager adds header and footer to the list), then starts the
	 * category, goods and shop requests and installs the pull-to-refresh listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Database.GOODS_LIST = null;
		doubleGoodsAdapter = null;
		Display currentDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
		screenWidth = currentDisplay.getWidth();
		screenHeight = currentDisplay.getHeight();
		
		appModule = PreferenceHelper.getMyPreference().getSetting().getString("appmodule", "");

		view_home_page = inflater.inflate(R.layout.home_page_lay, null);
		home_headlan_lay = inflater.inflate(R.layout.home_headlan_lay, null);

		view_loading_more = inflater.inflate(R.layout.loading_lay, null);

		InitViewPager();

		getAllKindsGoods(Constant.UID, null, false);

		// Only this first goods request passes a message and the root view as loading view, and no
		// in-flight flag is set for it.
		getGoodsList("", Constant.UID, "", getResources().getString(R.id.hour_title), (ViewGroup) view_home_page, false);

		getStoreInformation(Constant.UID, null, false);

		goods_PullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				// Refresh reuses the in-flight flags, so a pull during a running category or shop
				// request does not start another. Goods are only refreshed once a first load has
				// filled GOODS_LIST or ended without goods (has_goods false).
				if (!haveAllKindsGoodsStart) {
					haveAllKindsGoodsStart = true;
					getAllKindsGoods(Constant.UID, null, true);
				}
				// Refresh requests goods without touching haveGoodsStart, so it can run alongside
				// a paging request.
				if (Database.GOODS_LIST != null || !has_goods) {
					getGoodsList("", Constant.UID, "", "", null, true);
				}
				if (!haveStoreInformationStart) {
					haveStoreInformationStart = true;
					getStoreInformation(Constant.UID, null, true);
				}
			}
		});

		return view_home_page;
	}

	/**
	 * 销毁视频控件
	 */
	@Override
	public void onDestroyView() {
		// Releasing media here stops playback when the view goes away even if the player callback
		// never closed it.
		MediaHelp.release();
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Playback pauses with the fragment and resumes muted in onResume.
		MediaHelp.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		MediaHelp.resume();
		MediaHelp.getInstance().setVolume(0, 0);
		super.onResume();
	}

	/**
	 * Each time the fragment starts, reloads custom labels from the cached IconAliasData JSON,
	 * reapplies colours and icons, sets the cart icon and polls messages. resetBtn runs before the
	 * cart and message updates so their highlighted icons are not overwritten.
	 */
	@Override
	public void onStart() {
		super.onStart();

		String IconAliasData = PreferenceHelper.getMyPreference().getSetting().getString("IconAliasData", "");

		if ((IconAliasData != null) && !IconAliasData.equals("") && IconAliasData.length() != 0) {

			HashMap<String, Object> json_map = JsonHelper.fromJson(IconAliasData, new TypeToken<HashMap<String, Object>>() {
			});

			// The code is compared through Double because Gson maps JSON numbers to Double when
			// the target type is Object; only code 1000 with a non-empty "result" is used.
			if ((json_map != null) && (json_map.get("code") != null) && !json_map.get("code").equals("")
					&& (Double.valueOf(json_map.get("code").toString()).intValue() == 1000) && (json_map.get("result") != null)
					&& !json_map.get("result").equals("")) {
				@SuppressWarnings("unchecked")
				LinkedHashTreeMap<String, Object> json_result = (LinkedHashTreeMap<String, Object>) json_map.get("result");

				if ((json_result != null) && !json_result.equals("") && (json_result.get("column") != null)
						&& !json_result.get("column").equals("")) {

					// The nested object is cast to LinkedHashTreeMap, relying on the map type
					// JsonHelper's parser builds for nested objects; without a usable "column" the
					// previous column value is kept.
					column = (LinkedHashTreeMap<String, Object>) json_result.get("column");
				}
			}
		}

		resetBtn();
		String phone = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
		// Cart count is stored under the logged-in phone number as key; the highlighted cart icon
		// needs a non-zero count and a non-empty login token.
		int cartPieces = PreferenceHelper.getMyPreference().getSetting().getInt(phone, 0);

		if ((cartPieces != 0) && (Database.USER_MAP != null) && (Database.USER_MAP.get("token") != null)
				&& (Database.USER_MAP.get("token").length() != 0)) {
			if (ServiceDialog.setSDCardBitmap(shopping_cart_img, "home_gwc_sel.png", ScaleType.FIT_CENTER, context)) {
				shopping_cart_img.setImageResource(R.drawable.home_gwc_sel);
			}
		} else {
			if (ServiceDialog.setSDCardBitmap(shopping_cart_img, "home_gwc_nor.png", ScaleType.FIT_CENTER, context)) {
				shopping_cart_img.setImageResource(R.drawable.home_gwc_nor);
			}
		}
		getMessageList();
	}

	// ==================== Fragment Home Interface ================================//

	public void setHomeClickListener(HomeClickListener homeClickListener) {
		// Only the category button (index 0) forwards to this listener, and nothing happens on
		// that tap while it is unset.
		this.homeClickListener = homeClickListener;
	}

	/**
	 * Callback to the host; the int is the button index, and the fragment only ever passes 0.
	 */
	public interface HomeClickListener {
		public void onHomeClick(int button);
	}

	// ================= Excluded Method ===================================//

	public void startIntent(Class<?> class_next) {
		// Starts the given activity from the fragment with no extras; used by the branches that
		// need no data.
		startActivity(new Intent(context, class_next));
	}

	// ================= OnclickListener Home ================================= //

	private class HomepageOnClickListener implements OnClickListener {

		/**
		 * Index given by InitViewPager; indexes without a case fall to default and do nothing.
		 */
		private int index = 100;

		public HomepageOnClickListener(int index) {
			this.index = index;
		}

		/**
		 * Each branch plays a zoom animation on its view first, except 11, which fades the
		 * return-to-top button instead. Branches 5 and 6 need a non-empty login token and open
		 * LoginActivity without one.
		 */
		@Override
		public void onClick(View clickedView) {
			switch (index) {
			case 0:
				if (homeClickListener != null) {
					ServiceDialog.ButtonClickZoomInAnimation(category_btn_lay, 0.75F);
					homeClickListener.onHomeClick(0);
				}
				break;
			case 1:
				ServiceDialog.ButtonClickZoomInAnimation(right_qrcode_btn, 0.75F);
				startIntent(BarCodeTestActivity.class);
				break;
			case 2:
				ServiceDialog.ButtonClickZoomInAnimation(home_search_edit, 0.95F);
				ServiceDialog.ButtonClickZoomInAnimation(left_search_btn, 0.95F);
				startIntent(SearchActivity.class);
				break;
			case 3:
				ServiceDialog.ButtonClickZoomInAnimation(home_header_imag, 0.95F);

				// 品牌故事
				if ((Database.SERVICE_MAP != null) && !Database.SERVICE_MAP.equals("")) {
					startIntent(BrandActivity.class);
				} else {
					Toast.makeText(context, getResources().getString(R.id.game_text1), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				ServiceDialog.ButtonClickZoomInAnimation(contact_customer_lay, 0.85F);
				String phone = PreferenceHelper.getMyPreference().getSetting().getString("phone", "");
				ServiceDialog.CustomerServiceDialog(context, phone, Database.SERVICE_MAP.get("address"));
				break;
			case 5:
				ServiceDialog.ButtonClickZoomInAnimation(order_tracking_lay, 0.85F);
				if ((Database.USER_MAP != null) && (Database.USER_MAP.get("token") != null)
						&& (Database.USER_MAP.get("token").length() != 0)) {
					startIntent(MyOrderActivity.class);
				} else {
					startIntent(LoginActivity.class);
				}
				break;
			case 6:
				ServiceDialog.ButtonClickZoomInAnimation(shopping_cart_lay, 0.85F);
				if ((Database.USER_MAP != null) && (Database.USER_MAP.get("token") != null)
						&& (Database.USER_MAP.get("token").length() != 0)) {
					startIntent(ShoppingCartActivity.class);
				} else {
					startIntent(LoginActivity.class);
				}
				break;
			case 7:
				ServiceDialog.ButtonClickZoomInAnimation(the_message_box_lay, 0.85F);

				// Saves the ids seen so far in the list-string form and count that getMessageList
				// parses, then resets the icon, so messages loaded up to now no longer highlight
				// it.
				PreferenceHelper.getMyPreference().getEditor().putString("OLD_MESID", old_mesId.toString()).commit();
				PreferenceHelper.getMyPreference().getEditor().putString("OMESID", String.valueOf(old_mesId.size())).commit();

				if (ServiceDialog.setSDCardBitmap(the_message_box_img, "home_xx_nor.png", ScaleType.FIT_CENTER, context)) {
					the_message_box_img.setImageResource(R.drawable.home_xx_nor);
				}

				startIntent(MessageBoxActivity.class);

				break;
			case 8:
				
				ServiceDialog.ButtonClickZoomInAnimation(todays_more, 0.75F);
				Intent intent_today = new Intent();
				// The three "more" branches open CommonGoodsListActivity with from=2, a title
				// string and attr "1", "2" or "3" to tell the strips apart.
				intent_today.putExtra("from", 2);
				intent_today.putExtra("name", getResources().getString(R.id.the_connect));
				intent_today.putExtra("attr", "1");
				intent_today.setClass(context, CommonGoodsListActivity.class);
				FragmentHome.this.startActivity(intent_today);

				break;
			case 9:
				ServiceDialog.ButtonClickZoomInAnimation(hot_more, 0.75F);
				Intent intent_week = new Intent();
				intent_week.putExtra("from", 2);
				intent_week.putExtra("name", getResources().getString(R.id.end_time));
				intent_week.putExtra("attr", "2");
				intent_week.setClass(context, CommonGoodsListActivity.class);
				
				FragmentHome.this.startActivity(intent_week);

				break;
			case 10:
				ServiceDialog.ButtonClickZoomInAnimation(guess_more, 0.75F);
				Intent intent_guess = new Intent();
				intent_guess.putExtra("from", 2);
				intent_guess.putExtra("attr", "3");
				intent_guess.putExtra("name", getResources().getString(R.id.start_early_time));
				intent_guess.setClass(context, CommonGoodsListActivity.class);
				FragmentHome.this.startActivity(intent_guess);

				break;
			case 11:
				// The button only becomes visible when GOODS_LIST holds more than ten goods, so
				// the first ten are copied out, the shared list is cut back to them, paging is
				// re-enabled and the list jumps to the top. Example: 30 loaded goods become the
				// first 10, and scrolling down loads the next page after the tenth item.
				goods_list.removeAll(goods_list);
				setAnimatorSet();
				for (int i = 0; i < 10; i++) {
					goods_list.add(Database.GOODS_LIST.get(i));
				}

				Database.GOODS_LIST.removeAll(Database.GOODS_LIST);
				Database.GOODS_LIST.addAll(goods_list);
				has_goods = true;
				noGoods.setVisibility(View.GONE);
				doubleGoodsAdapter.notifyDataSetChanged();
				doublelistview.setSelection(0);

				break;
			case 12:

				ServiceDialog.ButtonClickZoomInAnimation(event_pic_title, 0.95F);

				// 活动广告
				if ((store_infor_list != null) && (store_infor_list.size() != 0) && !store_infor_list.equals("")) {
					// A missing or empty appModule, or any value other than the six two-item
					// strings listed, opens the single event given by "aid"; those six strings
					// open the event list instead.
					if((appModule == null) || (appModule.length() == 0) || !((appModule.equals("1,2")) || (appModule.equals("2,1")) || (appModule.equals("2,3")) || (appModule.equals("3,2")) || (appModule.equals("1,3")) || (appModule.equals("3,1")))){
						if ((store_infor_list.get("aid") != null) && (store_infor_list.get("aid").length() != 0)
								&& !(store_infor_list.get("aid").equals(""))) {

							Intent intent_broadcast = new Intent();
							intent_broadcast.setClass(context, EventActivity.class);
							intent_broadcast.putExtra("id", store_infor_list.get("aid").toString());
							startActivity(intent_broadcast);
						}
					} else {
						startIntent(EventListActivity.class);
					}
				}

				break;
			case 13:
				ServiceDialog.ButtonClickZoomInAnimation(video_playBtn, 0.9F);

				if (videoStr != null && !videoStr.equals("") && videoStr.length() != 0) {

					// On Wi-Fi the video plays at once; otherwise a dialog asks first, with the
					// positive button only dismissing it and the negative button starting
					// playback.
					if (ActivityUtils.isOpenWifi()) {
						video_playBtn.setVisibility(View.GONE);
						playVideo(videoStr, urlCoverImage);
					} else {

						CustomDialogNoTitle.Builder builder = new CustomDialogNoTitle.Builder(context);
						builder.setMessage(getResources().getString(R.id.my_collection));
						builder.setPositiveButton(getResources().getString(R.id.selected_view), new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						builder.setNegativeButton(getResources().getString(R.id.event_goods_title), new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								video_playBtn.setVisibility(View.GONE);
								playVideo(videoStr, urlCoverImage);
								dialog.dismiss();
							}
						});

						builder.create().show();
					}

				}
				break;
			case 14:
				ServiceDialog.ButtonClickZoomInAnimation(the_more_goods, 0.9F);
				startIntent(MoreGoodsActivity.class);
				break;
			default:
				break;
			}

		}
	}
}
