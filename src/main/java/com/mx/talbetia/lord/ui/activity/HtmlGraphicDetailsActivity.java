/*
 * Shows a web page in a WebView, with an optional title bar. onCreate reads the "title" and
 * "strUrl" extras and picks which back control is visible; onStart then loads strUrl, so the page
 * loads again each time the activity comes back to the foreground. Both back controls and the
 * hardware Back key step back through WebView history before finishing. onPause clears history,
 * form data and cache; onDestroy detaches and destroys the WebView.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.mx.talbetia.lord.ui.view.ServiceDialog;

/**************************
 * 
 * HTML图文
 * 
 ***************************/
public class HtmlGraphicDetailsActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout return_btn,left_return_btn;			//返回按钮
	private TextView the_title;
	private WebView webview;
	private RelativeLayout detail_layout;                 //webview布局
	private String strUrl;//内容页地址
    private View top;//顶部
	private String title;//标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store32269.R.layout.html_graphic_details);
		// A missing or empty extra leaves the field null; a null title hides the top bar below,
		// and a null strUrl is what onStart passes to loadUrl.
		if(this.getIntent().getStringExtra("title")!=null && !this.getIntent().getStringExtra("title").equals("")){
			title=this.getIntent().getStringExtra("title");
		}
		if(this.getIntent().getStringExtra("strUrl")!=null && !this.getIntent().getStringExtra("strUrl").equals("")){
			strUrl=this.getIntent().getStringExtra("strUrl");
		}
		top=(RelativeLayout)this.findViewById(com.mx.store32269.R.string.shopping_integral);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		detail_layout=(RelativeLayout)findViewById(com.mx.store32269.R.string.game_integral);	
		left_return_btn=(RelativeLayout)findViewById(R.string.baidutieba_client_inavailable);
		return_btn=(RelativeLayout)findViewById(com.mx.store32269.R.string.pull_to_refresh);			//返回按钮
		the_title=(TextView)findViewById(com.mx.store59108.R.id.the_title);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title.setVisibility(View.VISIBLE);
		
		left_return_btn.setOnClickListener(this);
		return_btn.setOnClickListener(this);
		
		// With a title, the top bar is shown and return_btn hidden; without one, the bar is hidden
		// and return_btn is shown instead as the back control.
		if(title!=null && !title.equals("")){
			top.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			the_title.setText(title);
		}else{
			top.setVisibility(View.GONE);
			return_btn.setVisibility(View.VISIBLE);
		}
		
		// The WebView is looked up only here, so openUrl in onStart depends on onCreate having run
		// first.
		webview=(WebView)findViewById(com.mx.store32269.R.string.integral_details);
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void openUrl(String url){
		webview.getSettings().setJavaScriptEnabled(true);
		WebSettings settings=webview.getSettings();
		settings.setBuiltInZoomControls(false);// 不显示缩放工具
		webview.getSettings().setSupportZoom(true); 	// 支持缩放
		webview.loadUrl(url);
		// A new client is installed on every openUrl call; its page start and finish overrides
		// only defer to the default behaviour.
		webview.setWebViewClient(new WebViewClient(){  
			public boolean shouldOverrideUrlLoading(WebView view, String url){  
			     //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边  
				 view.loadUrl(url);  
                 return true;  
			}  
			public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	             super.onPageStarted(view, url, favicon); 
	         }
	         public void onPageFinished(WebView view, String url) {  
	              super.onPageFinished(view, url); 
	         }
		});
	}
	
	@Override
	protected void onStart() {
		// onStart runs after onCreate and after every restart, so coming back from the background
		// reloads strUrl from the start.
		openUrl(strUrl);
		super.onStart();
	}

	/**
	 * 设置监听
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case com.mx.store32269.R.string.pull_to_refresh:
				/**
				 * 返回
				 */
				ServiceDialog.ButtonClickZoomInAnimation(return_btn, 0.75f);
				// Back steps through pages opened inside the WebView first and closes the activity
				// only when there is no history left.
				if(webview.canGoBack()){
					webview.goBack();
				}else{
					this.finish();
				}
				break;
			case R.string.baidutieba_client_inavailable:
				ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
				if(webview.canGoBack()){
					webview.goBack();
				}else{
					this.finish();
				}
				break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history is consumed here; back with no history finishes the activity. Other
		// keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack() && event.getAction() == KeyEvent.ACTION_DOWN) {
			webview.goBack(); 
			return true; 
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onDestroy() {
		if (webview != null) {
			// The WebView is removed from its parent layout before destroy(), so the layout no
			// longer holds a destroyed view.
			detail_layout.removeView(webview);
			webview.destroy();
		}  
        super.onDestroy();  
    }
	
	@Override     
	  protected void onPause() {  
	     if(webview!=null)
	     {  
	      // Clearing on every pause drops the back history, so after the reload in onStart, Back
	      // has no earlier pages to return to.
	      webview.clearHistory();  
	      webview.clearFormData();  
	      webview.clearCache(true);  
	     }    
	    super.onPause();  
	  } 

}
