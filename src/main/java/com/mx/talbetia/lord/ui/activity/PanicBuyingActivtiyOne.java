/*
 * Shows a pull-to-refresh list of panic-buy goods under a header that holds an image banner, a
 * rotating winners headline and links to other screens. onStart clears the shared
 * Database.PB_GOODS_LIST and the adapter, then requests the first goods page ("ONELIST") and the
 * headline data ("TOPNEW"). Scrolling to the footer requests the next page, using the last item's
 * bid as the cursor. The start flag stops a scroll or pull-to-refresh request from beginning while
 * another such request is running. onCreate starts the banner: one thread posts the ADURL request
 * to the UI thread, and another posts page indices to viewHandler every 2 seconds once isContinue
 * is set. A "goto_indiana" preference decides whether a "HINT" request may open a full-screen
 * popup with a falling-flake animation.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.PanicBuyingAdapter;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.flake.FlakeView;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.GetPBGoodsListTask;
import com.mx.talbetia.lord.network.task.PanicBuyDataRadioTask;
import com.mx.talbetia.lord.network.task.PanicBuyDataTask;
import com.mx.talbetia.lord.network.task.orderTask.PayWayTask;
import com.mx.talbetia.lord.ui.view.AutoTextView;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PanicBuyingActivtiyOne extends BaseActivity implements View.OnClickListener {

    /**
     * True while a list request started by scrolling or pull-to-refresh is running. Both task
     * callbacks clear it, and so does onStart.
     */
    private boolean start = false;
    /**
     * False after a non-1000 response or a failed request, which stops footer paging until onStart
     * or a later successful response sets it again.
     */
    private boolean has_goods = true;

    private TextView title_name;
    private RelativeLayout left_return_btn;
    private View view_panicbuying;
    private TextView noGoods;
    private TextView the_title;

    private NewPullToRefreshView list_PullToRefreshView;
    private View headlan_lay;
    private LinearLayout loading_lay;
    private View view_loading_more;
    private ListView listview;
    private PanicBuyingAdapter PBAdapter;

    private ViewPager viewpager_imag;
    private ViewGroup group;

    private TextView play_introduction;
    private TextView five_yuan;
    private TextView ten_yuan;
    private TextView the_sun;
    private TextView latest_announcement;
    private AutoTextView the_headlines;

    private ImageView[] imageViews;
    private ImageView imageView2;

    private PopupWindow pop;
    private FlakeView flakeView;
    private ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
    private int screenWidth;

    /**
     * Index into Winning_LIST of the headline on screen. The handler advances it and wraps it to
     * 0.
     */
    private int sCount = 0;
    /**
     * Set in onStop and cleared when TOPNEW data starts the headline chain. While it is true, the
     * handler does not schedule another tick.
     */
    private boolean stopThread = false;
    private Handler handler;
    /**
     * Winner lines from the TOPNEW response; each item's toString() is shown in the_headlines.
     */
    private ArrayList<Object> Winning_LIST = null;
    /**
     * The "ad" entries of the ADURL response, one map per banner page, each read for its "picture"
     * URL.
     */
    private ArrayList<LinkedHashTreeMap<String, String>> radio_data = null;
    /**
     * Stays empty until ADURL returns a non-empty "url". While it is empty, tapping
     * play_introduction only shows a toast.
     */
    private String messageURL = "";
    private AdPageAdapter adapter; // 滑动界面适配器
    private List<View> pageViews = null; // 滚动界面集合

    /**
     * Current banner page. The banner thread writes it in atomicOption and the UI thread writes it
     * in onPageSelected.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0); // 原子类，实现多线程数据同步
    /**
     * The banner loop posts nothing until this is set, after the first ADURL response has built
     * the pager adapter.
     */
    private boolean isContinue = false;
    /** Set at onDestroy; ends the banner thread. */
    private volatile boolean bannerStop = false;

    /**
     * Looks up views in the activity layout, in headlan_lay and in view_loading_more, so onCreate
     * must inflate those two before calling this. It also adds them to the list as header and
     * footer, and creates the headline handler.
     */
    @SuppressLint("HandlerLeak")
    private void InitVipGoodsPager() {
        loading_lay = (LinearLayout) view_loading_more.findViewById(R.string.havenot_gold);
        noGoods = (TextView) view_loading_more.findViewById(R.string.latest_announcement);
        view_panicbuying = findViewById(R.string.modify_failure);
        left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
        the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
        title_name = (TextView) findViewById(com.mx.store59108.R.id.title_name);
        left_return_btn.setVisibility(View.VISIBLE);
        the_title.setVisibility(View.GONE);
        title_name.setVisibility(View.VISIBLE);
        title_name.setText(getResources().getString(R.id.shake_shake_btn));
        left_return_btn.setOnClickListener(this);

        viewpager_imag = (ViewPager) headlan_lay.findViewById(com.mx.store59108.R.id.viewpager_imag);
        group = (ViewGroup) headlan_lay.findViewById(com.mx.store59108.R.id.viewGroup_imag);
        play_introduction = (TextView) headlan_lay.findViewById(com.mx.store59108.R.id.play_introduction);
        five_yuan = (TextView) headlan_lay.findViewById(com.mx.store59108.R.id.five_yuan);
        ten_yuan = (TextView) headlan_lay.findViewById(com.mx.store59108.R.id.ten_yuan);
        latest_announcement = (TextView) headlan_lay.findViewById(com.mx.store59108.R.id.latest_announcement);
        the_sun = (TextView) headlan_lay.findViewById(R.string.gold2);
        the_headlines = (AutoTextView) headlan_lay.findViewById(com.mx.store59108.R.id.the_headlines);
        ViewGroup.LayoutParams pp = viewpager_imag.getLayoutParams();
        // Banner height is two fifths of the screen width; for example, a width of 1080 gives 1080
        // * 2 / 5 = 432 px.
        pp.height = screenWidth * 2 / 5;
        viewpager_imag.setLayoutParams(pp);

        list_PullToRefreshView = (NewPullToRefreshView) findViewById(R.string.add_new_address);
        listview = (ListView) findViewById(R.string.address);

        play_introduction.setOnClickListener(this);
        five_yuan.setOnClickListener(this);
        ten_yuan.setOnClickListener(this);
        latest_announcement.setOnClickListener(this);
        the_sun.setOnClickListener(this);

        // The header and footer are added here, before getGoodsList sets any adapter on the list.
        listview.addHeaderView(headlan_lay);
        listview.addFooterView(view_loading_more);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Pages forward only when scrolling stops with the footer as the last visible row. The
            // list must also be non-empty, paging still allowed, no request running, and the last
            // goods item must carry a non-empty bid.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && Database.PB_GOODS_LIST != null && has_goods && !start
                        && Database.PB_GOODS_LIST.size() != 0
                        && Database.PB_GOODS_LIST.get(Database.PB_GOODS_LIST.size() - 1).get("bid") != null
                        && !Database.PB_GOODS_LIST.get(Database.PB_GOODS_LIST.size() - 1).get("bid").equals("")) {
                    // Set before the request so that further idle-scroll events at the bottom do
                    // not send duplicate page requests.
                    start = true;
                    loading_lay.setVisibility(View.VISIBLE);
                    // The last item's bid plus action "DOWN" asks for the goods after it. No
                    // loading text or view is passed and is_refresh is false.
                    getGoodsList(Database.PB_GOODS_LIST.get(Database.PB_GOODS_LIST.size() - 1).get("bid")
                            .toString(), Constant.UID, "DOWN", null, null,false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Message 1 moves the headline to the next winner. Each run schedules the next message 3 s
        // later, so one chain of delayed messages rotates the headlines.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    if (Winning_LIST != null && !Winning_LIST.isEmpty()) {
                        // With three winners, sCount 2 becomes 3, which is not below the size, so
                        // it wraps to 0 and the first line shows again.
                        sCount++;
                        if (sCount >= Winning_LIST.size()) {
                            sCount = 0;
                        }
                        the_headlines.next();

                        SpannableStringBuilder str = new SpannableStringBuilder(Winning_LIST.get(sCount).toString());
                        // Colours the characters at indexes 2 to 12 blue. Each winner string must
                        // therefore be at least 13 characters long, or setSpan throws.
                        str.setSpan(blueSpan, 2, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        the_headlines.setText(str);
                        str.clear();

                        // Once stopThread is set, the chain ends after this tick. Only
                        // getPanicBuyData(false) starts it again.
                        if (!stopThread) {
                            handler.sendEmptyMessageDelayed(1, 3000);
                        }
                    }
                    break;

                default:
                    break;
                }
            }
        };

    }
    
    /**
     * Order matters here. The screen width and the two inflated views must exist before
     * InitVipGoodsPager reads them, and initViewPager needs the views it looks up.
     */
    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_panicbuying_lay);
        
        // Clearing the shared list and the adapter makes the first successful response build a new
        // adapter over the new list.
        Database.PB_GOODS_LIST = null;
        PBAdapter = null;
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        LayoutInflater inflater = getLayoutInflater();
        headlan_lay = inflater.inflate(R.layout.panicbuy_headlan_lay, null);
        view_loading_more = inflater.inflate(R.layout.loading_lay, null);

        InitVipGoodsPager();
        initViewPager();

        // A pull only starts when no list request is running. It reloads the first page with
        // is_refresh true, and refreshes the winner list without starting a second headline chain.
        list_PullToRefreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(NewPullToRefreshView view) {
                if (!start) {
                    start = true;
                    getGoodsList("", Constant.UID, "", "", null,true);
                    getPanicBuyData(true);
                }
            }
        });
    }

    /**
     * Stops the flakes and closes the popup when the screen loses the foreground, but only if the
     * popup was ever created.
     */
    @Override
    protected void onPause() {
        if (flakeView != null && pop != null) {
            flakeView.pause();
            pop.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }

    /**
     * Runs on every return to the screen. It resets paging state and the shared list, then reloads
     * the first page, passing a loading text and the root view to the task, and restarts the
     * headline chain.
     */
    @Override
	protected void onStart() {
        super.onStart();
        noGoods.setVisibility(View.GONE);
        start = false;
        has_goods = true;

        Database.PB_GOODS_LIST = null;
        PBAdapter = null;

        getGoodsList("", Constant.UID, "", getResources().getString(R.id.hour_title), (ViewGroup) view_panicbuying,false);
        getPanicBuyData(false);
        if (flakeView != null && pop != null) {
            flakeView.pause();
            pop.dismiss();
        }
        
        // Both branches store true. If the flag was false, the first onStart shows no popup; every
        // later onStart with a non-empty token sends the HINT request.
        if (PreferenceHelper.getMyPreference().getSetting().getBoolean("goto_indiana", false)) {
            PreferenceHelper.getMyPreference().getEditor().putBoolean("goto_indiana", true).commit();
            if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
                    && Database.USER_MAP.get("token").length() != 0) {
                getPayWayData(view_panicbuying);
            }
        } else {
            PreferenceHelper.getMyPreference().getEditor().putBoolean("goto_indiana", true).commit();
        }
    }

    /**
     * Dispatches on the clicked view's id. Each case plays a zoom animation on its view and then
     * acts on it.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case cn.sharesdk.R.string.baidutieba_client_inavailable:
            ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
            finish();
            break;
        // The five_yuan and ten_yuan links open the same PanicBuyingActivity and differ only in
        // the "type" extra, "5" or "10".
        case com.mx.store59108.R.id.five_yuan:
            ServiceDialog.ButtonClickZoomInAnimation(five_yuan, 0.95f);
            intent = new Intent(this, PanicBuyingActivity.class);
            intent.putExtra("type", "5");
            startActivity(intent);
            break;
        case com.mx.store59108.R.id.ten_yuan:
            ServiceDialog.ButtonClickZoomInAnimation(ten_yuan, 0.95f);
            intent = new Intent(this, PanicBuyingActivity.class);
            intent.putExtra("type", "10");
            startActivity(intent);
            break;
        case R.string.gold2:
            ServiceDialog.ButtonClickZoomInAnimation(the_sun, 0.95f);
            startActivity(new Intent(this, TheSunActivity.class));
            break;
        case com.mx.store59108.R.id.latest_announcement:
            ServiceDialog.ButtonClickZoomInAnimation(latest_announcement, 0.95f);
            intent = new Intent(this, IRecordsAnnouncedListActivity.class);
            startActivity(intent);
            break;
        case com.mx.store59108.R.id.play_introduction:
            ServiceDialog.ButtonClickZoomInAnimation(play_introduction, 0.95f);
            // The URL comes from the ADURL response. Until that arrives, the tap shows a toast
            // instead of opening the page.
            if (messageURL == null || messageURL.equals("")) {
                Toast.makeText(this, getResources().getString(R.id.the_content_lay), Toast.LENGTH_SHORT).show();
                return;
            }
            String str = getResources().getString(R.id.select_all_text);
            intent = new Intent();
            intent.setClass(this, HtmlGraphicDetailsActivity.class);
            intent.putExtra("title", str);
            intent.putExtra("strUrl", messageURL);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * bid is the cursor (empty for the first page, the last item's bid with action "DOWN" for the
     * next). loading and vg go to the task, and is_refresh marks a pull-to-refresh.
     */
    public void getGoodsList(String bid, String uid, String action, String loading, ViewGroup vg,boolean is_refresh) {
        // Builds {"request":"ONELIST","param":{bid, uid, action, status "1", versioncode}} and
        // sends it with GetPBGoodsListTask to HttpURL.HTTP_LOGIN17.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("bid", bid);
        param.put("uid", uid);
        param.put("action", action);
        param.put("status", "1");
        param.put("versioncode", Constant.VERSIONCODE);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("request", "ONELIST");
        map.put("param", param);
        String json = JsonHelper.toJson(map);
        final GetPBGoodsListTask getListTask = new GetPBGoodsListTask(loading, this, vg, json,is_refresh, HttpURL.HTTP_LOGIN17);
        getListTask.execute(new TaskCallback[] { new TaskCallback() {
            @Override
            public void onSucceed() {
                // The refresh header is closed and start is cleared on every response, so the next
                // pull or page request can begin.
                list_PullToRefreshView.onHeaderRefreshComplete();
                start = false;
                // Code 1000 keeps paging enabled. Database.PB_GOODS_LIST is then read as the
                // task's result, and an empty list shows the noGoods text.
                if (getListTask.code == 1000) {
                    has_goods = true;
                    noGoods.setVisibility(View.GONE);
                    if (Database.PB_GOODS_LIST.size() == 0) {
                        noGoods.setVisibility(View.VISIBLE);
                    } else {
                        noGoods.setVisibility(View.GONE);
                    }
                } else {
                    has_goods = false;
                    noGoods.setVisibility(View.VISIBLE);
                }

                // The first successful response after a reset creates the adapter over the shared
                // list. Later pages only notify it, since they change that same list.
                if (PBAdapter == null) {
                    PBAdapter = new PanicBuyingAdapter(PanicBuyingActivtiyOne.this, Database.PB_GOODS_LIST);
                    listview.setAdapter(PBAdapter);
                } else {
                    PBAdapter.notifyDataSetChanged();
                }
                loading_lay.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                Toast.makeText(PanicBuyingActivtiyOne.this, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT)
                        .show();
                list_PullToRefreshView.onHeaderRefreshComplete();
                loading_lay.setVisibility(View.GONE);
                noGoods.setVisibility(View.VISIBLE);
                has_goods = false;
                start = false;
            }
        } });
    }

    /**
     * Builds a "TOPNEW" request. On code 1000 with a non-null list, the result replaces
     * Winning_LIST. With isrefresh false, it also restarts the headline chain.
     */
    public void getPanicBuyData(boolean isrefresh) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", Constant.UID);
        param.put("versioncode", Constant.VERSIONCODE);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("request", "TOPNEW");
        map.put("param", param);
        String json = JsonHelper.toJson(map);
        final PanicBuyDataTask pbDataTask = new PanicBuyDataTask("", this, null, json);
        pbDataTask.execute(new TaskCallback[] { new TaskCallback() {
            @Override
            public void onSucceed() {
                if (pbDataTask.code == 1000) {
                    if (pbDataTask.PBData_LIST != null && !pbDataTask.PBData_LIST.equals("")) {
                        Winning_LIST = pbDataTask.PBData_LIST;
                        // A refresh only swaps the list that the running tick chain reads;
                        // starting another chain would double the rate, so a tick still queued
                        // from before a stop is dropped first.
                        if (!isrefresh) {
                            stopThread = false;
                            handler.removeMessages(1);
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
            }
        } });
    }

	/**
	 * msg.what carries the banner page index posted by the banner thread. The page is changed here
	 * because only the UI thread may touch the ViewPager.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewpager_imag.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

    // 获取轮播的数据
	public void getPanicBuyRadioData(boolean isRefresh) {
		// Builds an "ADURL" request. On code 1000 the response may set messageURL and radio_data,
		// and then the banner pages, dots and adapter are built again.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "ADURL");
		map.put("param", param);
		String json = JsonHelper.toJson(map);
		final PanicBuyDataRadioTask pbRadioDataTask = new PanicBuyDataRadioTask("", this, null, json);
		pbRadioDataTask.execute(new TaskCallback[] { new TaskCallback() {
			@Override
			public void onSucceed() {
				if (pbRadioDataTask.code == 1000) {
					if (pbRadioDataTask.RadioData_LIST != null && !pbRadioDataTask.RadioData_LIST.equals("")) {
						if (pbRadioDataTask.RadioData_LIST.get("url") != null && !pbRadioDataTask.RadioData_LIST.get("url").equals("")) {
							messageURL = pbRadioDataTask.RadioData_LIST.get("url").toString();
						}
						if (pbRadioDataTask.RadioData_LIST.get("ad") != null && !pbRadioDataTask.RadioData_LIST.get("ad").equals("")) {
							radio_data = (ArrayList<LinkedHashTreeMap<String, String>>) pbRadioDataTask.RadioData_LIST.get("ad");
						}
						// pageViews must be built first because initCirclePoint sizes its dot
						// array from it. The adapter is then set on the pager.
						initPageAdapter();
						initCirclePoint();
						viewpager_imag.setAdapter(adapter);
						viewpager_imag.setOnPageChangeListener(new AdPageChangeListener());
						// Lets the banner thread start posting page changes, now that the adapter
						// and dots exist.
						isContinue = true;
					}
				}
			}

			@Override
			public void onFailed() {
			}
		} });
	}

	// 以下是获取轮播图片的方法
	private synchronized void initViewPager() {
		// This thread only posts the ADURL request back to the UI thread, where the task and its
		// callback run.
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getPanicBuyRadioData(false);
					}
				});
			};
		}.start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass posts the current index, then atomicOption advances it and waits 2 s.
				// Nothing is posted until the first ADURL response; onDestroy ends the loop.
				while (!bannerStop) {
					// Until isContinue is set, the loop keeps checking the flags without sleeping.
					// After that, atomicOption adds a 2 s pause per pass.
					if (isContinue) {
						viewHandler.sendEmptyMessage(atomicInteger.get());
						atomicOption();
					}
				}
			}
		}).start();
	}

	// 初始化滑动图片数组
	private void initPageAdapter() {
		// Builds a new page list on every call. The old adapter keeps its own reference to the
		// previous list.
		if (pageViews != null) {
			pageViews = null;
		}
		pageViews = new ArrayList<View>();

		if (radio_data != null && radio_data.size() != 0) {
			for (int i = 0; i < radio_data.size(); i++) {
				ImageView imageView = new ImageView(this);
				final ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
				imageView.setScaleType(scaleType);
				// An ad with no picture URL gets the local pb_imag background instead of a network
				// load.
				if (radio_data.get(i).get("picture") == null || radio_data.get(i).get("picture").equals("")) {
				    imageView.setBackgroundResource(R.drawable.pb_imag);
				} else {
				    setPicture(radio_data.get(i).get("picture"), imageView, scaleType);
				}
				pageViews.add(imageView);
			}
		} else {
			// With no ad data, a single placeholder page is used, so the pager and the dot row
			// always have at least one page.
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundResource(R.drawable.pb_imag);
			pageViews.add(imageView);
		}

		adapter = new AdPageAdapter(pageViews);
	}

	// 生成小圆点
	private void initCirclePoint() {
		// Clears the old dots and builds one 10x10 px dot per page, with 5 px side margins. The
		// first dot starts in the checked state.
		if (group != null) {
			group.removeAllViews();
		}
		if (imageViews != null) {
			imageViews = null;
		}
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView2 = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(10, 10));
			lp.setMargins(5, 0, 5, 0);
			imageView2.setLayoutParams(lp);
			imageViews[i] = imageView2;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.ad_radio_checked);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.ad_radio_normal2);
			}
			group.addView(imageViews[i]);
		}
	}

	// 滑动Adapter
	private final class AdPageAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			views.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (position) {
					case 0:
						break;
					case 1:
						break;
					case 2:
						break;
					case 3:
						break;
					default:
						break;
					}
				}
			});
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	// 设置滑动监听事件，改变小圆点的状态
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Keeps the last scroll state reported by the pager.
		 */
		int state;

		@Override
		public void onPageScrollStateChanged(int scrollState) {
			state = scrollState;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position == imageViews.length - 1) {
				if (position != 0) {
					if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					}
				}
			}
		}

		/**
		 * Stores the selected page so the auto-advance continues from a page the user swiped to,
		 * then marks that page's dot as checked and the others as normal.
		 */
		@Override
		public void onPageSelected(int position) {
			atomicInteger.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.ad_radio_checked);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.ad_radio_normal2);
				}
			}
		}
	}

	/**
	 * Runs on the banner thread. It advances the index and wraps it past the last page: with 3
	 * dots, 2 becomes 3, which is above 2, so 3 - 3 gives 0. It then sleeps 2 s; an interrupt only
	 * ends the sleep early.
	 */
	private void atomicOption() {
		atomicInteger.incrementAndGet();
		if (atomicInteger.get() > imageViews.length - 1) { // 超过最后一页就从第一页开始显示
			atomicInteger.getAndAdd(-imageViews.length);
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	}

    /**
     * Sends a "HINT" request with the user's token, which onStart checks before calling this. On
     * code 1000 it shows the flake popup centred over v.
     */
    public void getPayWayData(View v) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", Constant.UID);
        param.put("token", Database.USER_MAP.get("token"));
        param.put("versioncode", Constant.VERSIONCODE);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("request", "HINT");
        map.put("param", param);
        String json = JsonHelper.toJson(map);
        final PayWayTask payWayTask = new PayWayTask("", this, null, json, HttpURL.HTTP_LOGIN17);
        payWayTask.execute(new TaskCallback[] { new TaskCallback() {
            @Override
            public void onSucceed() {
                if (payWayTask.code == 1000) {
                    showPopWindows(v, true);
                }
            }

            @Override
            public void onFailed() {
            }
        } });
    }

    /**
     * Puts a new FlakeView with 16 flakes into the inflated layout, sets the window background to
     * black and shows a full-screen, focusable popup. The popup closes on an outside touch.
     */
    @SuppressLint({"NewApi", "InflateParams"})
    @SuppressWarnings("deprecation")
    private PopupWindow showPopWindows(final View anchorView, final boolean windowCenter) {
        flakeView = new FlakeView(this);
        View view = getLayoutInflater().inflate(R.layout.view_drop_gold_animation, null);
        final LinearLayout container = (LinearLayout) view.findViewById(com.mx.store59108.R.id.container);
        container.addView(flakeView);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        flakeView.addFlakes(16);
        flakeView.setLayerType(View.LAYER_TYPE_NONE, null);

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 要为popWindow设置一个背景才有效
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
        pop.setBackgroundDrawable(dw);
        // 设置popWindow可以点击外面消失
        pop.setOutsideTouchable(true);
        // 设置PopupWindow可以获取焦点
        pop.setFocusable(true);
        // 显示在屏幕的中间
        pop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        
        // This button removes the flake view, closes the popup and opens
        // IndianaRecordsListActivity.
        view.findViewById(com.mx.store59108.R.id.btn_ikow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null) {
                    container.removeAllViews();
                }
                pop.dismiss();
                Intent intent = new Intent(PanicBuyingActivtiyOne.this, IndianaRecordsListActivity.class);
                startActivity(intent);
            }
        });
        
        // This button only removes the flake view and closes the popup.
        view.findViewById(R.string.photo_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null) {
                    container.removeAllViews();
                }
                pop.dismiss();
            }
        });
        return pop;
    }

    /**
     * Loads url into imageview with the application's image loader and options. Every callback
     * keeps the given scale type, and the view's bounds adjust to the image only once loading
     * completes.
     */
    private void setPicture(String url, final ImageView imageview, final ImageView.ScaleType scaleType) {
        (MyApplication.getInstance().imageLoader).displayImage(url, imageview, (MyApplication.getInstance().options),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ImageView imageView = (ImageView) view;
                        if (imageView != null) {
                            imageView.setAdjustViewBounds(false);
                            imageView.setScaleType(scaleType);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        ImageView imageView = (ImageView) view;
                        if (imageView != null) {
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(scaleType);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ImageView imageView = (ImageView) view;
                        if (imageView != null) {
                            imageView.setScaleType(scaleType);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ImageView imageView = (ImageView) view;
                        if (imageView != null) {
                            imageView.setScaleType(scaleType);
                        }
                    }
                });
    }

    /**
     * Stops the headline chain at its next tick, while the banner keeps running.
     */
    @Override
    protected void onStop() {
        // Only the headline tick chain reads this flag; the banner thread runs until onDestroy.
        stopThread = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Ends the banner thread's loop. Its current pass may still post one last page index.
        bannerStop = true;
        super.onDestroy();
    }
}
