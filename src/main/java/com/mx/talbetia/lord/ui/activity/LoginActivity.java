/*
 * Validates a phone number and password, then sends an "ULOGIN" request. The screen closes only
 * when the response code is 1000 and Database.USER_MAP then holds a non-empty token. Setup draws a
 * captcha from Code, keeps the "remember" checkbox in preferences, lets the user show or hide the
 * password, and sends a "SENDCODE" request whose result decides whether the forgot-password link
 * is visible. onStart closes the activity as soon as a token already exists, so a logged-in user
 * does not stay on this screen. Other buttons open the register and change-password screens.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Code;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.constant.MobileParameterData;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpRequestGet;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.HashMap;

/**
 * 登录
 *  
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set as soon as any validation message is shown. Each later stage checks it, so only the
	 * first failing check gets a message.
	 */
	private boolean toast;
	private View top,login_lay;
	private RelativeLayout left_return_btn;
	private TextView the_title;
    private Button login_btn;
    private EditText account_edit,password_edit,input_vc_code; 
    private TextView register_btn;
    private ImageView vc_image;
	private CheckBox login_box,show_password;
	private boolean isCheck;// 是否保留密码
	private TextView forget_password;//忘记密码
	/**
	 * Kept in step with the image in vc_image: every time, the bitmap and this code are both taken
	 * from Code.getInstance(), one right after the other.
	 */
	private String getCode = null;//验证码
	
	//初始化
	private void initview() {
		top=findViewById(R.string.pinterest_client_inavailable);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		login_lay=findViewById(com.mx.store32269.R.string.select_recharge_amount);
		
		left_return_btn=(RelativeLayout) findViewById(R.string.baidutieba_client_inavailable);
		the_title=(TextView)findViewById(com.mx.store59108.R.id.the_title);
		the_title.setText(getResources().getString(com.mx.store32269.R.id.guess_you_like_gallery));
		account_edit=(EditText)findViewById(com.mx.store32269.R.string.settlement);
		password_edit=(EditText)findViewById(com.mx.store32269.R.string.select_payment_method);
		input_vc_code=(EditText)findViewById(com.mx.store32269.R.string.instant_recharge);
		vc_image=(ImageView)findViewById(com.mx.store32269.R.string.goto_recharge2);
		login_box = (CheckBox) findViewById(com.mx.store32269.R.string.my_gold);
		show_password = (CheckBox) findViewById(com.mx.store32269.R.string.home_integral_text);
		login_btn=(Button)findViewById(com.mx.store32269.R.string.ten_yuan);
		register_btn=(TextView)findViewById(com.mx.store32269.R.string.five_yuan);
		forget_password=(TextView)findViewById(com.mx.store32269.R.string.the_sun);
		
		login_lay.setBackgroundColor(Database.colorvalue_default_maintone);
		ServiceDialog.setSDCardBitmap(login_btn, "gg_an_2.png",this);
		// On first display, and on each tap of the image below, the bitmap is set first and the
		// matching code is read second.
		vc_image.setImageBitmap(Code.getInstance().getBitmap());
		getCode = Code.getInstance().getCode();
		vc_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vc_image.setImageBitmap(Code.getInstance().getBitmap());
				getCode = Code.getInstance().getCode();
				
			}
		});
		
		// The stored flag defaults to true. On first launch the box is therefore checked and true
		// is written back. If false was stored, the box keeps its layout default.
		isCheck = PreferenceHelper.getMyPreference().getSetting().getBoolean("check_box_login",true);
		if(isCheck){
			login_box.setChecked(true);
			PreferenceHelper.getMyPreference().getEditor().putBoolean("check_box_login", true).commit();
		}
		login_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every change is written with commit right away, so the choice lasts even if
				// login never succeeds.
				PreferenceHelper.getMyPreference().getEditor().putBoolean("check_box_login", isChecked).commit();
			}
		});
		
		show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // checkBox状态改变后，判断是否选中
                if (isChecked) {
//                    如果选中，显示密码
                 password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
//                    否则隐藏密码
                password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // The postInvalidate call makes the field redraw with the new transformation.
                password_edit.postInvalidate();
//            切换后将EditText光标置于末尾
                CharSequence charSequence = password_edit.getText();
                // The instanceof check guards the cast: the cursor is moved only when the field's
                // text is Spannable.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
		
			
		left_return_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		
		
	}
	
	//获取短信验证码
	public void getSMSVerificationCode(){
		
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("uid", Constant.UID);//接入商id
		
		HashMap<String, Object> root = new HashMap<String, Object>();
		root.put("request", "SENDCODE");
		root.put("param", values);
		String data = JsonHelper.toJson(root);
		
		// Sent to HttpURL.HTTP_LOGIN24 with no container view. Only the response code is used.
		final PublicGetTask sendCodeTask = new PublicGetTask("", this, null, data, HttpURL.HTTP_LOGIN24);
		sendCodeTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// The link is shown only for code 1000; any other code, or a failed request, hides
				// it.
				if(sendCodeTask.code==1000){
					forget_password.setVisibility(View.VISIBLE);
				}else{
					forget_password.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void onFailed() {
				forget_password.setVisibility(View.GONE);
				
			}
		   });
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store32269.R.layout.login_layout);
		initview();
		getSMSVerificationCode();
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {

		case R.string.baidutieba_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,0.75f);
			finish();
			break;
		case com.mx.store32269.R.string.five_yuan:
			ServiceDialog.ButtonClickZoomInAnimation(register_btn,0.85f);
			intent=new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case com.mx.store32269.R.string.ten_yuan:
			ServiceDialog.ButtonClickZoomInAnimation(login_btn,0.85f);
			// Reset on every click, so a message from an earlier attempt does not block this one.
			toast=false;
			final String phone=account_edit.getText().toString();//手机号
			final String pwd=password_edit.getText().toString();//密码
			String vc_code=input_vc_code.getText().toString().trim();//验证码
			// Phone checks run in order: empty, shorter than 11 characters, then hasKongge. For
			// example, "1380013" (7 characters) gets the second message. No upper length limit is
			// checked.
			if(phone.length()==0){
				Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store32269.R.id.event_pic_title), Toast.LENGTH_SHORT).show();
				toast=true;
			}else if(phone.length()<11){
				Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store32269.R.id.the_latest_goods_title), Toast.LENGTH_SHORT).show();
				toast=true;
			}else if(ActivityUtils.hasKongge(phone)){
				Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store32269.R.id.the_more_goods), Toast.LENGTH_SHORT).show();
				toast=true;
			}
			
			if(!toast){
				// Password length must be 6 to 20 inclusive: 5 characters is rejected and 20 is
				// accepted. hasKongge is checked only after the length passes.
				if(pwd.length()==0){
					Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store32269.R.id.home_integral), Toast.LENGTH_SHORT).show();
					toast=true;
				}else if(pwd.length() < 6 || pwd.length() > 20){
					Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store32269.R.id.home_integral_title), Toast.LENGTH_SHORT).show();
					toast=true;
				}else if(ActivityUtils.hasKongge(pwd)){
					Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store32269.R.id.main_pull_refresh_view_integral), Toast.LENGTH_SHORT).show();
					toast=true;
				}
				
			}
			
			if(!toast){

			HashMap<String, Object> values = new HashMap<String, Object>();
			values.put("phone", phone);//用户手机号码
			// The password is sent as its MD5 hash, not as typed.
			values.put("pwd", EncodeUtils.MD5(pwd));//登录密码
			values.put("uid", Constant.UID);//接入商id
			values.put("versioncode",Constant.VERSIONCODE);//app版本号
			// Device details from MobileParameterData are sent as a string with the login.
			values.put("phoneInfo", MobileParameterData.getMobileDataInfo(this).toString());
			
			HashMap<String, Object> root = new HashMap<String, Object>();
			root.put("request", "ULOGIN");
			root.put("param", values);
			String data = JsonHelper.toJson(root);
			
			// The first argument is a message taken from resources. No container view is passed.
			final LoginTask loginTask= new LoginTask(getResources().getString(com.mx.store32269.R.id.goods_state), this, null, data);
		    loginTask.execute(new TaskCallback() {
				@Override
				public void onSucceed() {
					// Success needs both response code 1000 and a non-empty token in
					// Database.USER_MAP. Every other outcome, including onFailed, shows the same
					// share_btn message.
					if(loginTask.code == 1000){
						if(Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0){
							// When "remember" is checked, the phone number and the MD5 hash of the
							// password are both saved. The phone number is saved again below
							// whether or not the box is checked.
							if(login_box.isChecked()){
								PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phone).commit();
								PreferenceHelper.getMyPreference().getEditor().putString("pwd_account", EncodeUtils.MD5(pwd)).commit();
    							}
							PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phone).commit();
    						
    						
    						// Missing preferences default to "". Award points are requested only
    						// when regjf is "Y" and regjfnum is "N"; every other pair of values
    						// skips the call.
    						String regjf = PreferenceHelper.getMyPreference().getSetting().getString("regjf","");
							String regjfnum = PreferenceHelper.getMyPreference().getSetting().getString("regjfnum","");
							if(regjf != null && !regjf.equals("")){
								if(regjf.equals("Y")){
									if(regjfnum != null && !regjfnum.equals("")){
										if(regjfnum.equals("N")){
											HttpRequestGet.getAwardPoints(LoginActivity.this);
										}
									}
								}
							}
    						// The screen closes only after the preferences are written and any
    						// award request has been made.
    						finish();
    						
						}else{
							Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store32269.R.id.share_btn), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store32269.R.id.share_btn), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailed() {
					Toast.makeText(LoginActivity.this, getResources().getString(com.mx.store32269.R.id.share_btn), Toast.LENGTH_SHORT).show();
				}
			  });
			
			
			}
			
			break;
			
		case com.mx.store32269.R.string.the_sun:
			ServiceDialog.ButtonClickZoomInAnimation(forget_password,0.85f);
			intent=new Intent(LoginActivity.this, ChangePassWordActivity.class);
			// Passes type "2" to ChangePassWordActivity.
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
			
		}
	}
	
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Uses the same token test as the login callback. Because it runs each time the activity
		// starts, returning here while already logged in closes the screen at once.
		if(Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0){
			finish();
		}
		
		

	}

}
