/*
 * Runs the account registration screen. It checks the phone, password, confirmation and, when
 * required, the SMS code, then posts a registration request; on success it logs in with the same
 * credentials and closes. On creation it asks the server whether SMS verification is on. The
 * answer sets sms_toast_code, which both shows the code field and picks the request type and URL
 * used for registration. Tapping the code button requests an SMS and, on success, starts a
 * Handler-driven countdown that locks the button; when the countdown ends, the server is asked
 * about SMS verification again.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.constant.MobileParameterData;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpRequestGet;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.talbetia.lord.network.task.RegisterTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private View top;
	private View register_lay;
	
	private TextView the_title;
	private RelativeLayout left_return_btn;
	
	private EditText account_edit;
	private EditText password_edit;
	private EditText affirm_edit;
	private EditText sms_verification;
	private CheckBox show_password;
	private CheckBox show_password2;
	private Button register_btn;
	/**
	 * Set once any registration check fails, so later checks in the same click are skipped and no
	 * request is sent; reset to false at the start of every click.
	 */
	private boolean toast;
	/**
	 * Filled from the registration result; its "jf" and "jfnum" values are saved to preferences so
	 * getLogin can decide whether to request award points.
	 */
	private LinkedHashTreeMap<String, String> JFNUM = null;
	
	private RelativeLayout sms_verification_lay;
	private Button sms_verification_btn;
	private boolean sms_toast = false;
	/**
	 * True only when the SENDCODE request returned code 1000. It makes the SMS code mandatory and
	 * switches registration to NEWREG on HTTP_LOGIN24.
	 */
	private boolean sms_toast_code = false;
	/**
	 * Set in onDestroy so the countdown stops rescheduling itself after the screen is gone.
	 */
	private boolean stopThread = false;
	/**
	 * Lets the SMS button start a request only when true. It is false while an MSGCODE request is
	 * pending and while the countdown runs.
	 */
	private boolean sms_btn_bool = true;
	/**
	 * Seconds left on the SMS countdown; decremented by message 1 and restored to 60 by message 2.
	 */
	private long time=60;
	/**
	 * Drives the countdown on the main thread. Message 1 ticks once per second and message 2 ends
	 * it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Starting from 60, each message 1 shows the decremented value (59, 58 … 0) and
				// posts itself again after 1000 ms. The message that finds time at 0 posts message
				// 2, so the lock lasts about 60 seconds.
				if(time>0){
					sms_btn_bool = false;
					time--;
					sms_verification_btn.setText(String.format(getResources().getString(R.id.return_to_top), time));				
					if(!stopThread)
						handler.sendEmptyMessageDelayed(1, 1000);
				}else{
					//发送
					handler.sendEmptyMessage(2);
				}
				break;
			case 2:
				// Restores the button text, asks the server again whether SMS verification is
				// needed, re-enables the button and rearms the counter for the next send.
				sms_verification_btn.setText(getResources().getString(R.id.single_lay));
				getSMSVerificationCode();
				sms_btn_bool = true;
				time=60;
				break;		
			}
		}
	};

	/**
	 * Binds all views and installs click and checkbox listeners; it must run before any request
	 * callback touches sms_verification_lay or the button.
	 */
	private void initview(){
		toast = false;
		top = findViewById(cn.sharesdk.R.string.pinterest_client_inavailable);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		register_lay = findViewById(com.mx.store59108.R.id.register_layout);
		
		left_return_btn = (RelativeLayout) findViewById(cn.sharesdk.R.string.baidutieba_client_inavailable);
		
		the_title = (TextView) findViewById(com.mx.store59108.R.id.the_title);
		the_title.setText(getResources().getString(R.id.home_bottom_lay));
		
		account_edit = (EditText) findViewById(R.string.settlement);
		password_edit = (EditText) findViewById(R.string.select_payment_method);
		affirm_edit = (EditText) findViewById(com.mx.store59108.R.id.affirm_password);
		show_password = (CheckBox) findViewById(R.string.home_integral_text);
		show_password2 = (CheckBox) findViewById(R.string.log_out);
		register_btn = (Button) findViewById(R.string.five_yuan);
		sms_verification_lay = (RelativeLayout) findViewById(R.string.set_up);
		sms_verification = (EditText) findViewById(R.string.look_full_text);
		sms_verification_btn = (Button) findViewById(R.string.event_goods);
		
		ServiceDialog.setSDCardBitmap(register_lay, "zc_dw.png", this);
		ServiceDialog.setSDCardBitmap(register_btn, "gg_an_2.png", this);
		
		left_return_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		sms_verification_btn.setOnClickListener(this);
		
		show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean b) {
				// Checked shows the password as plain text and unchecked masks it again.
				if(b){
					password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				password_edit.postInvalidate();
				// Moves the cursor to the end after the transformation change, so typing continues
				// after the last character.
				CharSequence charSequence = password_edit.getText();
		        if(charSequence instanceof Spannable){
		            Spannable spanText = (Spannable) charSequence;
		            Selection.setSelection(spanText, charSequence.length());
		        }
			}
		});
		
		show_password2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean b) {
				// Same show/hide handling as above, for the confirmation field.
				if(b){
					affirm_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					affirm_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				affirm_edit.postInvalidate();
				CharSequence charSequence = affirm_edit.getText();
		        if(charSequence instanceof Spannable){
		            Spannable spanText = (Spannable) charSequence;
		            Selection.setSelection(spanText, charSequence.length());
		        }
			}
		});
	}
	

	/**
	 * Logs in with the phone and the plain password just registered, hashing the password here, so
	 * callers must pass the unhashed text.
	 */
	public void getLogin(final String phone, final String pwd1){
		/**
		 * 请求数据
		 */
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("phone", phone);
		mapData.put("pwd", EncodeUtils.MD5(pwd1));
		mapData.put("uid", Constant.UID);
		mapData.put("versioncode", Constant.VERSIONCODE);
		mapData.put("phoneInfo", MobileParameterData.getMobileDataInfo(this).toString());
		
		Map<String, Object> allData = new HashMap<String, Object>();
		allData.put("request", "ULOGIN");
		allData.put("param", mapData);
		
		String jsonData = JsonHelper.toJson(allData);
		LoginTask loginTask = new LoginTask(getResources().getString(R.id.the_surplus_title), this, null, jsonData);
		loginTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				/**
				 * 登录成功，记录用户信息
				 */
				PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phone).commit();
				// Stores the hash, not the plain password, so the saved value matches what was
				// sent as "pwd".
				PreferenceHelper.getMyPreference().getEditor().putString("pwd_account", EncodeUtils.MD5(pwd1)).commit();
				// Award points are requested only when login produced a non-empty token. The
				// registration result must also have saved regjf as "Y" and regjfnum as "N"; any
				// other pair, including empty defaults, skips the call.
				if(Database.USER_MAP != null && Database.USER_MAP.get("token") != null){
					if(Database.USER_MAP.get("token").length() != 0){
						String regjf = PreferenceHelper.getMyPreference().getSetting().getString("regjf", "");
						String regjfnum = PreferenceHelper.getMyPreference().getSetting().getString("regjfnum", "");
						if(regjf != null && !regjf.equals("") && regjf.equals("Y") && regjfnum != null && !regjfnum.equals("") && regjfnum.equals("N")){
							HttpRequestGet.getAwardPoints(RegisterActivity.this);
						}
					}
				}
				// Closes the screen after any successful login, whether or not points were
				// requested.
				finish();
			}
			
			@Override
			public void onFailed() {
				
			}
		});
	}
	
	/**
	 * Sends SENDCODE to HTTP_LOGIN24. A response code of 1000 shows the SMS field and makes it
	 * required; any other code or a failure hides it and makes it optional.
	 */
	public void getSMSVerificationCode(){
		/**
		 * 请求数据
		 */
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("uid", Constant.UID);
		mapData.put("versioncode", Constant.VERSIONCODE);
		
		Map<String, Object> allData = new HashMap<String, Object>();
		allData.put("request", "SENDCODE");
		allData.put("param", mapData);
		
		String jsonData = JsonHelper.toJson(allData);
		final PublicGetTask sendCodeTask = new PublicGetTask("", this, null, jsonData, HttpURL.HTTP_LOGIN24);
		sendCodeTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				if(sendCodeTask.code == 1000){
					sms_verification_lay.setVisibility(View.VISIBLE);
					sms_toast_code = true;
				}else{
					sms_verification_lay.setVisibility(View.GONE);
					sms_toast_code = false;
				}
			}
			
			@Override
			public void onFailed() {
				sms_verification_lay.setVisibility(View.GONE);
				sms_toast_code = false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id to handle the back button, the register button and the SMS code
		// button.
		switch (v.getId()) {
		case cn.sharesdk.R.string.baidutieba_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		case R.string.five_yuan: {
			ServiceDialog.ButtonClickZoomInAnimation(register_btn, 0.9f);
			toast = false;
			final String phone = account_edit.getText().toString();
			final String pwd1 = password_edit.getText().toString();
			String pwd2= affirm_edit.getText().toString();
			final String code= sms_verification.getText().toString();
			// Phone checks run in order and stop at the first failure. An empty field, fewer than
			// 11 characters (for example "1380013800", 10 characters) or a hasKongge match is
			// rejected. There is no upper length limit.
			if (phone.length() == 0) {
				Toast.makeText(this, getResources().getString(R.id.event_pic_title), Toast.LENGTH_SHORT).show();
				toast = true;
			} else if (phone.length() < 11) {
				Toast.makeText(this, getResources().getString(R.id.the_latest_goods_title), Toast.LENGTH_SHORT).show();
				toast = true;
			} else if (ActivityUtils.hasKongge(phone)){
				Toast.makeText(this, getResources().getString(R.id.the_more_goods), Toast.LENGTH_SHORT).show();
				toast = true;
			}
			if(!toast){
				if (pwd1.length() == 0) {
					Toast.makeText(this, getResources().getString(R.id.home_integral), Toast.LENGTH_SHORT).show();
					toast = true;
				} else if (ActivityUtils.hasKongge(pwd1)){
					Toast.makeText(this, getResources().getString(R.id.main_pull_refresh_view_integral), Toast.LENGTH_SHORT).show();
					toast = true;
				} else if (pwd1.length() < 6 || pwd1.length() > 20){
					Toast.makeText(this, getResources().getString(R.id.home_integral_title), Toast.LENGTH_SHORT).show();
					toast = true;
				}
			}
			if(!toast){
				if (pwd2.length() == 0) {
					Toast.makeText(this, getResources().getString(R.id.progress_bar), Toast.LENGTH_SHORT).show();
					toast = true;
				} else if (!pwd2.equals(pwd1)){
					Toast.makeText(this, getResources().getString(R.id.has_involvedin), Toast.LENGTH_SHORT).show();
					toast = true;
				}
			}
			// The code field is only checked when the server reported that SMS verification is on;
			// otherwise an empty code is sent as is.
			if(!toast && sms_toast_code){
				if(code.length() == 0){
					Toast.makeText(this, getResources().getString(R.id.integral_goods_listview), Toast.LENGTH_SHORT).show();
					toast = true;
				}
			}
			if(!toast){
				/**
				 * 请求数据
				 */
				Map<String, Object> mapData = new HashMap<String, Object>();
				mapData.put("phone", phone);
				mapData.put("pwd", EncodeUtils.MD5(pwd1));
				mapData.put("uid", Constant.UID);
				mapData.put("code", code);
				mapData.put("versioncode", Constant.VERSIONCODE);
				
				String url = HttpURL.HTTP_LOGIN2;
				Map<String, Object> allData = new HashMap<String, Object>();
				// The same param map goes to both endpoints; only the request name and URL depend
				// on sms_toast_code.
				if(sms_toast_code){
					allData.put("request", "NEWREG");
					url = HttpURL.HTTP_LOGIN24;
				}else{
					allData.put("request", "UREG");
					url = HttpURL.HTTP_LOGIN2;
				}
				allData.put("param", mapData);
				
				String jsonData = JsonHelper.toJson(allData);
				final RegisterTask registerTask = new RegisterTask(getResources().getString(R.id.the_surplus), this, null, jsonData, url);
				registerTask.execute(new TaskCallback() {
					
					@Override
					public void onSucceed() {
						// Code 1000 means registered. The JFNUM values are saved before getLogin
						// runs, because its success callback reads them back from preferences.
						if(registerTask.code == 1000){
							JFNUM = registerTask.JFNUM;
							PreferenceHelper.getMyPreference().getEditor().putString("regjf", JFNUM.get("jf")).commit();
							PreferenceHelper.getMyPreference().getEditor().putString("regjfnum", JFNUM.get("jfnum")).commit();
							getLogin(phone, pwd1);
						}else if(registerTask.code == 1001 || registerTask.code == 1002){
							Toast.makeText(RegisterActivity.this, getResources().getString(R.id.event_pic), Toast.LENGTH_SHORT).show();
						}else if(registerTask.code == 1054){
							Toast.makeText(RegisterActivity.this, getResources().getString(R.id.home_goods_lay), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailed() {
						Toast.makeText(RegisterActivity.this, getResources().getString(R.id.share_btn_2), Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		}
		case R.string.event_goods:
			// Clicks while a request is pending or the countdown runs are ignored, with no
			// animation or message.
			if(sms_btn_bool){
				ServiceDialog.ButtonClickZoomInAnimation(sms_verification_btn, 0.85f);
				sms_toast = false;
				String phone = account_edit.getText().toString();
				if (phone.length() == 0) {
					Toast.makeText(this, getResources().getString(R.id.event_pic_title), Toast.LENGTH_SHORT).show();
					sms_toast = true;
				} else if (phone.length() < 11) {
					Toast.makeText(this, getResources().getString(R.id.the_latest_goods_title), Toast.LENGTH_SHORT).show();
					sms_toast = true;
				} else if (ActivityUtils.hasKongge(phone)){
					Toast.makeText(this, getResources().getString(R.id.the_more_goods), Toast.LENGTH_SHORT).show();
					sms_toast = true;
				}
				if(!sms_toast){
					/**
					 * 请求数据
					 */
					Map<String, Object> mapData = new HashMap<String, Object>();
					mapData.put("uid", Constant.UID);
					mapData.put("phone", phone);
					mapData.put("type", "1");
					mapData.put("versioncode", Constant.VERSIONCODE);
					
					Map<String, Object> allData = new HashMap<String, Object>();
					allData.put("request", "MSGCODE");
					allData.put("param", mapData);
					
					String jsonData = JsonHelper.toJson(allData);
					final PublicGetTask msgCodeTask = new PublicGetTask("", this, null, jsonData, HttpURL.HTTP_LOGIN24);
					// Locks the button before the request so repeated taps cannot send more
					// requests until the callback runs.
					sms_btn_bool = false;
					msgCodeTask.execute(new TaskCallback() {
						
						@Override
						public void onSucceed() {
							if(msgCodeTask.code == 1000){
								// Starts the countdown; the button stays locked until message 2
								// unlocks it.
								handler.sendEmptyMessage(1);
							}else if(msgCodeTask.code == 1055){
								// Every non-success outcome unlocks the button right away so the
								// user can retry.
								sms_btn_bool = true;
								Toast.makeText(RegisterActivity.this, getResources().getString(R.id.goods_ListView), Toast.LENGTH_SHORT).show();
							}else{
								sms_btn_bool = true;
								Toast.makeText(RegisterActivity.this, getResources().getString(R.id.main_pull_refresh_view), Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFailed() {
							sms_btn_bool = true;
							Toast.makeText(RegisterActivity.this, getResources().getString(R.id.main_pull_refresh_view), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initview();
		// Asks about SMS verification after initview, so the callback can change the code layout's
		// visibility.
		getSMSVerificationCode();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only stops the countdown from posting its next tick; a message already queued can still
		// run once.
		stopThread = true;
	}
}
