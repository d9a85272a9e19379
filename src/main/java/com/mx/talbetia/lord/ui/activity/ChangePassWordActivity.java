/*
 * Presents one screen that either changes the logged-in user's password or, when the launching
 * intent carries type "2", resets it through a phone number and an SMS code. onCreate reads the
 * type before initview, which uses it to pick the title and which input rows are shown, then wires
 * the clicks and the three show-password checkboxes. onClick validates the input, builds a JSON
 * request map of method name plus a param map, and runs it as an asynchronous task whose callbacks
 * report by toast. A successful code request hands off to the handler, which counts down once a
 * second while the shared sms_btn_bool flag blocks another request.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.ChangePassWordTask;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;

import java.util.HashMap;
import java.util.Map;

/**
 *    修改密码
***/
public class ChangePassWordActivity extends BaseActivity implements OnClickListener{
	/**
	 * top is the header bar, recolored with HomeActivity.TITLE_COLOR; change_pass_word is the root
	 * layout, which is also passed to the submit task as its ViewGroup.
	 */
	private View top,change_pass_word;
	// 返回.标题---文字
	private RelativeLayout left_return_btn;
	private TextView the_title,title_name;
	private Button sure,sms_verification_btn; // 提交..验证码按钮
	private EditText old_password_edit,new_password_edit,affirm_edit; // 原密码。新密码.确认密码
	private CheckBox show_password,show_password2,show_password3; // 显示密码
	private RelativeLayout old_password_lay,account_lay,sms_verification_lay; //原密码，账号，验证码布局
	private EditText account,sms_verification;  //用户账号输入。验证码输入
	/**
	 * Holds the intent extra "type". Only "2" selects the phone-reset mode; any other value,
	 * including null when the extra is absent, gives the change-password mode.
	 */
	private String type=""; // 判断从哪个activity跳转过来
	/**
	 * sms_toast and toast record whether a validation message was already shown, so each later
	 * check runs only while no earlier one failed. stopThread halts the countdown's rescheduling.
	 * sms_btn_bool gates the code button and is false while a request or countdown is running.
	 */
	private boolean sms_toast = false,toast,stopThread=false,sms_btn_bool=true; 
	/**
	 * Seconds left in the countdown; handleMessage decrements it and resets it to 60 when the
	 * countdown ends.
	 */
	private long time = 60;
	
	/**
	 * Must run after setContentView and after type has been read, since every lookup here depends
	 * on the layout and the visibility choices depend on type.
	 */
	private void initview(){
		top = findViewById(R.id.top);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR); //设置头部背景色
		
		change_pass_word = findViewById(R.id.change_pass_word);
		left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(R.id.the_title);
		the_title.setVisibility(View.VISIBLE); //中间标题显示文字
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.GONE); //标题文字控件隐藏
		old_password_edit = (EditText) findViewById(R.id.old_password_edit); //原密码
		new_password_edit = (EditText) findViewById(R.id.new_password_edit); //新密码
		affirm_edit = (EditText) findViewById(R.id.affirm_edit); //确认密码
		show_password = (CheckBox) findViewById(R.id.show_password); //显示密码-初始文字情况
		show_password2 = (CheckBox) findViewById(R.id.show_password2); //显示密码
		show_password3 = (CheckBox) findViewById(R.id.show_password3); //显示密码
		sure = (Button) findViewById(R.id.sure);//提交..
		old_password_lay = (RelativeLayout) findViewById(R.id.old_password_lay); //原密码
		account_lay = (RelativeLayout) findViewById(R.id.account_lay); //账号
		account = (EditText) findViewById(R.id.account); //账号
		sms_verification_lay = (RelativeLayout) findViewById(R.id.sms_verification_lay); //验证码
		sms_verification = (EditText) findViewById(R.id.sms_verification); //验证码
		sms_verification_btn = (Button) findViewById(R.id.sms_verification_btn);//获取验证码按钮
		
		// Phone-reset mode hides the old-password row and shows the account and SMS rows; the
		// change mode does the opposite, so only the fields for the current mode can be filled.
		if(type!=null&&type.equals("2")){
			the_title.setText(getResources().getString(R.string.modify_mobile_phone)); //更改手机号码
			old_password_lay.setVisibility(View.GONE); //原密码
			account_lay.setVisibility(View.VISIBLE);
			sms_verification_lay.setVisibility(View.VISIBLE);// 验证码
		}else{
			the_title.setText(getResources().getString(R.string.modify_the_password)); //更改登陆密码
			old_password_lay.setVisibility(View.VISIBLE); //原密码
			account_lay.setVisibility(View.GONE);
			sms_verification_lay.setVisibility(View.GONE);// 验证码
		}
		
		// 设置主色调背景
		change_pass_word.setBackgroundColor(Database.colorvalue_default_maintone);
		ServiceDialog.setSDCardBitmap(sure, "gg_an_2.png", ChangePassWordActivity.this); //设置SDCard图片 
		
		left_return_btn.setOnClickListener(this);
		sure.setOnClickListener(this);
		sms_verification_btn.setOnClickListener(this);
		
		// Toggling swaps the old-password field between a plain transformation and a password
		// mask; the two listeners below do the same for the new and confirm fields.
		show_password.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button,boolean isChecked) {
				if (isChecked) {
					// 如果选中，显示密码
					old_password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 否则隐藏密码
					old_password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Requests a redraw so the field shows its text under the new transformation.
				old_password_edit.postInvalidate(); //显示密码-初始文字情况
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = old_password_edit.getText();
				// Setting the selection to the text length puts the cursor at the end after the
				// switch; the instanceof check skips the cast when the text is not Spannable.
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
		
		show_password2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button,
					boolean isChecked) {
				if (isChecked) {
					// 如果选中，显示密码
					new_password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 否则隐藏密码
					new_password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				new_password_edit.postInvalidate(); //显示密码-初始文字情况
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = new_password_edit.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
		
		show_password3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button,boolean isChecked) {
				if (isChecked) {
					// 如果选中，显示密码
					affirm_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 否则隐藏密码
					affirm_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				affirm_edit.postInvalidate(); //显示密码-初始文字情况
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = affirm_edit.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}
	
	/**
	 * Dispatches by view id: back finishes the activity, the code button requests an SMS code, and
	 * the submit button validates and sends the change or reset.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_return_btn:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,0.75f);
			finish(); //销毁当前activity
			break;
		case R.id.sms_verification_btn:
			// While this is false a tap does nothing, so no second code request can start during a
			// pending request or a running countdown.
			if(sms_btn_bool){
				ServiceDialog.ButtonClickZoomInAnimation(sms_verification_btn,0.85f);
				sms_toast = false;
				String phone = account.getText().toString(); // 监听输入的手机号码
				// Checks run in order and stop at the first failure: empty, then shorter than 11
				// characters, then the ActivityUtils.hasKongge check. A 10-character entry fails
				// the second check, while entries longer than 11 pass it.
				if(phone.length()==0){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.mobile_phone_num_is_not_null), Toast.LENGTH_SHORT).show(); //手机号码不能为空
					sms_toast = true;
				}else if(phone.length()<11){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.mobile_phone_num_format), Toast.LENGTH_SHORT).show(); //手机号码格式错误
					sms_toast = true;
				}else if(ActivityUtils.hasKongge(phone)){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.mobile_phone_num_kongge), Toast.LENGTH_SHORT).show(); //手机号码不能包含空格
					sms_toast = true;
				}
				// The request body is a map whose "request" names the server method and whose
				// "param" carries uid, phone, type "4" and versioncode; it is serialized to JSON
				// and sent to HttpURL.HTTP_LOGIN24.
				if(!sms_toast){
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("uid", Constant.UID);

					param.put("phone", phone);
					param.put("type", "4");
					param.put("versioncode", Constant.VERSIONCODE);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("request", "MSGCODE");// 方法
					map.put("param", param);// 参数

					final String json1 = JsonHelper.toJson(map);
					final PublicGetTask msgCodeTask = new PublicGetTask("",
							ChangePassWordActivity.this, null, json1,
							HttpURL.HTTP_LOGIN24);
					// 执行任务
					sms_btn_bool = false;
					// The button is disabled before the task starts. Every outcome except code
					// 1000 re-enables it, while 1000 leaves it disabled until the handler's
					// countdown reaches its end.
					msgCodeTask.execute(new TaskCallback[] { new TaskCallback() {
						@Override
						public void onFailed() {
							// A failed request restores the button so the user can retry at once.
							sms_btn_bool = true;
							Toast.makeText(
									ChangePassWordActivity.this,
									getResources()
											.getString(R.string.network_unstable),
									Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onSucceed() {
							// Code 1000 starts the countdown by posting message 1 immediately;
							// 1055 shows the not-registered message; any other code shows the
							// network message.
							if (msgCodeTask.code == 1000) {
								handler.sendEmptyMessage(1);
							} else if(msgCodeTask.code == 1055){
								sms_btn_bool = true;
								Toast.makeText(
										ChangePassWordActivity.this,
										getResources()
												.getString(R.string.the_user_is_not_registered), //用户尚未注册
										Toast.LENGTH_SHORT).show();
							}else {
								sms_btn_bool = true;
								Toast.makeText(
										ChangePassWordActivity.this,
										getResources()
												.getString(R.string.network_unstable),
										Toast.LENGTH_SHORT).show();
							}

						}
					} });
				}
			}
			break;
		// Validation is staged: mode-specific fields first, then the new password, then the
		// confirmation, then the SMS code in phone mode. toast is reset on each tap and, once set,
		// skips every later stage, so only one message appears.
		case R.id.sure: //提交..
			ServiceDialog.ButtonClickZoomInAnimation(sure,0.9f);
			toast=false;
			String old_password = old_password_edit.getText().toString();
			String new_password = new_password_edit.getText().toString();
			String affirm = affirm_edit.getText().toString();
			String phone = account.getText().toString(); // 监听输入的手机号码
			String sms = sms_verification.getText().toString();
			// Phone mode applies the same phone checks as the code request; the change mode
			// validates the old password instead.
			if(type!=null&&type.equals("2")){
				if(phone.length()==0){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.mobile_phone_num_is_not_null), Toast.LENGTH_SHORT).show(); //手机号码不能为空
					toast = true;
				}else if(phone.length()<11){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.mobile_phone_num_format), Toast.LENGTH_SHORT).show(); //手机号码格式错误
					toast = true;
				}else if(ActivityUtils.hasKongge(phone)){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.mobile_phone_num_kongge), Toast.LENGTH_SHORT).show(); //手机号码不能包含空格
					toast = true;
				}
				
			}else{
				if(old_password.length()==0){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.the_original_password_can_not), Toast.LENGTH_SHORT).show();
					toast = true;
				}else if(ActivityUtils.hasKongge(old_password)){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.password_not_kongge), Toast.LENGTH_SHORT).show();
					toast = true;
				}else if(old_password.length()<6||old_password.length()>20){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.the_password_is_between_6_and_20), Toast.LENGTH_SHORT).show();
					toast = true;
				}
			}
			
			if(!toast){
				if(new_password.length()==0){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.the_new_password), Toast.LENGTH_SHORT).show(); //新密码不能为空！
					toast = true;
				}else if(ActivityUtils.hasKongge(new_password)){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.password_not_kongge), Toast.LENGTH_SHORT).show();
					toast = true;
				}else if(new_password.length()<6||new_password.length()>20){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.the_password_is_between_6_and_20), Toast.LENGTH_SHORT).show();
					toast = true;
				}
			}
			
			if(!toast){
				if(affirm.length()==0){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.confirm_the_password_can_not), Toast.LENGTH_SHORT).show();
					toast =true;
				}else if(!affirm.equals(new_password)){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.the_two_input_is_not_consistent), Toast.LENGTH_SHORT).show();
					toast =true;
				}
			}
			
			// Only the phone-reset mode requires a code, and it is checked last, after the
			// passwords.
			if(!toast&&type!=null&&type.equals("2")){
				if(sms.length()==0){
					Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.verification_code_can_not), Toast.LENGTH_SHORT).show();
					toast = true;
				}
			}
			if(!toast){ 
		/*开始提交数据*/
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("uid", Constant.UID);
				// Both passwords are sent as EncodeUtils.MD5 digests, never as the typed text;
				// opwd is included in both modes.
				param.put("opwd", EncodeUtils.MD5(old_password));//原密码
				param.put("npwd", EncodeUtils.MD5(new_password)); //新密码
				// Phone mode identifies the user by phone and SMS code; the change mode sends the
				// token stored in Database.USER_MAP instead.
				if(type!=null&&type.equals("2")){
					param.put("phone", phone); // 手机号码
					param.put("code", sms); //验证码
				}else{
					param.put("token", Database.USER_MAP.get("token")); //token
				}
				param.put("versioncode", Constant.VERSIONCODE);

				// Defaults to HTTP_LOGIN3 with method "UPU"; phone mode switches both to
				// HTTP_LOGIN25 and "FORGETPWD", so the method and the url must stay paired.
				String url = HttpURL.HTTP_LOGIN3;
				Map<String, Object> map = new HashMap<String, Object>();
				if(type!=null&&type.equals("2")){
					map.put("request", "FORGETPWD");// 方法
					url=HttpURL.HTTP_LOGIN25;
				}else{
					map.put("request", "UPU");// 方法
				}
				map.put("param", param);// 参数

				final String json1 = JsonHelper.toJson(map);
				// The task receives the root layout as its ViewGroup, together with the JSON and
				// the url chosen above.
				final ChangePassWordTask  forgetPassWordTask = new ChangePassWordTask("",
						ChangePassWordActivity.this, (ViewGroup) findViewById(R.id.change_pass_word), json1,
						url);
				// 执行任务
				forgetPassWordTask.execute(new TaskCallback[] { new TaskCallback() {
					@Override
					public void onFailed() {
						// A transport failure leaves every field as typed, so the user can submit
						// again.
						Toast.makeText(
								ChangePassWordActivity.this,
								getResources()
										.getString(
												R.string.server_seems_to_have_some_problems),
								Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSucceed() {
						// On 1000 the digest of the new password is written under "pwd_account"
						// with commit, which writes synchronously, before the toast and finish.
						// Code 1054 and any other code show a message and keep the screen open for
						// another try.
						if (forgetPassWordTask.code == 1000) {	
							//记住账号，以及密码(MD5)
							PreferenceHelper.getMyPreference()
							.getEditor()
							.putString(
									"pwd_account",
									EncodeUtils.MD5(new_password)).commit();
							Toast.makeText(
									ChangePassWordActivity.this,
									getResources()
											.getString(R.string.password_is_successfully_modified_please_login),
									Toast.LENGTH_SHORT).show();
							// Closing only after the preference write means a reopened login
							// screen can already read the new digest.
							finish();
						} else if(forgetPassWordTask.code==1054){
							Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.home_goods_lay), Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(
									ChangePassWordActivity.this,
									getResources()
											.getString(
													R.string.server_seems_to_have_some_problems),
									Toast.LENGTH_SHORT).show();
						}

					}
				} });
			/*结束提交数据*/
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Runs the countdown on the thread whose looper it was created with, which is the activity's
	 * creating thread because this is a field initializer. Message 1 is one tick; message 2
	 * restores the button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Trace from time 60: the first tick shows 59 at once, and each later tick, one
				// second apart, drops it by one. The tick that shows 0 comes 59 seconds in, and
				// the next tick finds time at 0 and posts message 2.
				if(time>0){
					sms_btn_bool = false;
					time--;
					sms_verification_btn.setText(String.format(getResources().getString(R.string.after_the_second), time));
					// After onDestroy sets stopThread, the current tick still updates the text but
					// schedules no further tick, so the chain ends.
					if(!stopThread){
						handler.sendEmptyMessageDelayed(1, 1000);
					}
				}else{
					handler.sendEmptyMessage(2);
				}
				break;
			// Restores the button label, re-enables requests and resets time to 60 so the next
			// countdown starts full.
			case 2:
				sms_verification_btn.setText(getResources().getString(R.string.get_sms_verification_code));
				sms_btn_bool = true;
				time = 60;
				break;

			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// type must be set before initview because initview branches on it; getStringExtra gives
		// null when the extra is missing, and the null checks treat that as the change mode.
		type=getIntent().getStringExtra("type"); // 判断从哪个activity跳转过来
		initview();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This only stops the rescheduling in handleMessage; it does not remove a message that is
		// already queued.
		stopThread=true;
	}
	
}
