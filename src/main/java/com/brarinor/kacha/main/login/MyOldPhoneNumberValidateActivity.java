/*
 * Verifies the user's current phone number by SMS code, then moves on to a password or
 * phone-number change page. onCreate takes the number from the account-security key, falling back
 * to the login key, and stores the routing flag. It also prepares a 120-second countdown but sends
 * no code; the first code goes out only when the user taps the countdown label. Submitting a
 * non-empty code posts the number and code, and a parsed reply with a non-empty user id opens the
 * page chosen by flag, passing that id along. submitLock allows only one submission in flight.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.OldPhoneNumberRequest;
import com.brarinor.kacha.httpclient.request.SMSVerifyCodeRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.httpclient.request.WebApi.WebApiListener;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.OldPhoneNumberModel;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 验证老的手机号码
 */
public class MyOldPhoneNumberValidateActivity extends BaseActivity implements OnClickListener {
	private boolean Success = false;
	/**
	 * Set while a verification request is pending; both callbacks clear it.
	 */
	private boolean submitLock = false;
	private ImageView oldphonenumber_back;
	private EditText validate_oldphonenumber_yanzhengma;
	private TextView validate_oldphonenumber_time;
	private ImageView validate_oldphonenumber_next;
	private Toast toast;
	private String number;
	/**
	 * Set by the caller: number, password or login each select the page opened after verification,
	 * and any other value leaves this page open even after a successful reply.
	 */
	private String flag;
	private TimeCount time;

	/**
	 * Same countdown as on the new-number page: ticks show the whole seconds left and block
	 * clicks, and onFinish turns resend back on.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			validate_oldphonenumber_time.setClickable(true);
			validate_oldphonenumber_time.setText("重新发送");

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			validate_oldphonenumber_time.setClickable(false);
			// With 65,400 ms left this shows 65秒后重新发送, because the division drops the fraction.
			validate_oldphonenumber_time.setText(millisUntilFinished / 1000
					+ "秒后重新发送");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myoldphonenumberaccountsecurity);
		number = getIntent().getStringExtra("isFromMyAccountSecurityActivity");
		//未从账户安全页传入号码时，改取登录页传入的号码
		if (number == null) {
			number = getIntent().getStringExtra("isFromMyLoginActivity");
		}
		//决定验证通过后的跳转目标
		flag = getIntent().getStringExtra("flag");
		getOldPhoneNumberView();
		// Created but not started; sendOldPhoneNumberCode starts it each time a code is requested.
		time = new TimeCount(120000, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps pending ticks from touching the label after the activity is gone.
		time.cancel();
	}

	public void getOldPhoneNumberView() {
		oldphonenumber_back = (ImageView) findViewById(R.id.oldphonenumber_back);
		oldphonenumber_back.setOnClickListener(this);
		validate_oldphonenumber_yanzhengma = (EditText) findViewById(R.id.validate_oldphonenumber_yanzhengma);
		validate_oldphonenumber_yanzhengma
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							validate_oldphonenumber_yanzhengma
									.setBackgroundResource(R.drawable.validate_yanzhengmakuang);
						} else {
							validate_oldphonenumber_yanzhengma
									.setBackgroundResource(R.drawable.validate_yanzhengmakuang_gray);
						}
					}
				});
		validate_oldphonenumber_time = (TextView) findViewById(R.id.validate_oldphonenumber_time);
		validate_oldphonenumber_time.setOnClickListener(this);
		validate_oldphonenumber_next = (ImageView) findViewById(R.id.validate_oldphonenumber_next);
		validate_oldphonenumber_next.setOnClickListener(this);
	}

	/**
	 * 请求服务器发送验证码
	 */
	public void sendOldPhoneNumberCode() {
		GrobleProgress.createLoadingDialog(MyOldPhoneNumberValidateActivity.this);
		//httpclient请求代码
		SMSVerifyCodeRequest smsverifycoderequest = new SMSVerifyCodeRequest(
				this, number);
		WebApi webApi = new WebApi(smsverifycoderequest.getHttpPost());
		webApi.setWebApiListener(new WebApiListener() {
			@Override
			public void onFinished(HttpRequestBase httpRequestBase, String resp) {
				GrobleProgress.progressDismiss();
			}

			@Override
			public void onFailed(Exception ex) {
				GrobleProgress.progressDismiss();
			}
		});
		// 异步任务开始执行
		webApi.execute();
		// The SMS reply is not inspected; the countdown starts right after the request is queued,
		// whatever the outcome.
		time.start();
	}

	private void sendOldPhoneNumberAPI() {
		// Ignores repeat taps while a verification request is outstanding.
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			//获取文本框内容
			String SMSVerifyCode = validate_oldphonenumber_yanzhengma.getText()
					.toString();
			//httpclient请求数据
			OldPhoneNumberRequest oldPhoneNumberRequest = new OldPhoneNumberRequest(this,number,SMSVerifyCode);
			WebApi webApi = new WebApi(oldPhoneNumberRequest.getHttpPost());
			webApi.setWebApiListener(new WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase httpRequestBase,
						String resp) {
					// Cleared first, so every reply allows another attempt, including one that
					// throws during parsing.
					submitLock = false;
					try {
						JSONObject jsonobject = new JSONObject(resp);
						OldPhoneNumberModel oldphonenumbermodel = OldPhoneNumberModel.getInstance(MyOldPhoneNumberValidateActivity.this);
						boolean isSuccess = oldphonenumbermodel.parseJsonObject(jsonobject);
						//当返回数据是否正确时
						if (isSuccess) {
							String userId = oldphonenumbermodel.getUserId();
							// A reply that parses as success but has a null or empty user id does
							// nothing: no page opens and no message is shown.
							if (userId != null && userId.length() > 0) {
								//跳转至更新手机号
								if (flag.equals("number")) {
									Intent iUpdatenumber = new Intent(MyOldPhoneNumberValidateActivity.this, MyUpdatePhonenumberActivity.class);
									iUpdatenumber.putExtra("userId", userId);
									startActivity(iUpdatenumber);
									finish();
								//更新密码
								}else if (flag.equals("password")){
									// Both password and login open MyUpdatePasswordActivity; they
									// differ only in the flag extra passed on.
									Intent iUpdatepassword = new Intent(MyOldPhoneNumberValidateActivity.this, MyUpdatePasswordActivity.class);
									iUpdatepassword.putExtra("userId", userId);
									iUpdatepassword.putExtra("flag", "password");
									startActivity(iUpdatepassword);
									finish();
								}else if (flag.equals("login")){
									Intent iUpdatepassword = new Intent(MyOldPhoneNumberValidateActivity.this, MyUpdatePasswordActivity.class);
									iUpdatepassword.putExtra("userId", userId);
									iUpdatepassword.putExtra("flag", "login");
									startActivity(iUpdatepassword);
									finish();
								}
							}
						} else {
							errorMsg = oldphonenumbermodel.getErrorMsg();
							toast = Toast.makeText(
									MyOldPhoneNumberValidateActivity.this,
									errorMsg, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						GrobleProgress.progressDismiss();
					} catch (Exception e) {
						GrobleProgress.progressDismiss();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception ex) {
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			// 异步任务开始执行
			webApi.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oldphonenumber_back:
			finish();
			break;
		case R.id.validate_oldphonenumber_time:
			// Tapping this label is the only way a code is requested on this page; after the first
			// tick it stays unclickable until the countdown ends.
			sendOldPhoneNumberCode();
			break;
		case R.id.validate_oldphonenumber_next:
			String validate_yanzhengmastr = validate_oldphonenumber_yanzhengma
					.getText().toString();
			// Only emptiness is checked here; whether the code matches is left to the server.
			if (validate_yanzhengmastr.length() == 0) {
				toast = Toast.makeText(MyOldPhoneNumberValidateActivity.this,
						"请输入正确的验证码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				validate_oldphonenumber_yanzhengma.requestFocus();
			} else {
				sendOldPhoneNumberAPI();
			}
			break;
		default:
			break;
		}
	}

	

}
