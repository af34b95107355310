/*
 * Confirms a new phone number by SMS code. onCreate reads the new number and user id from the
 * Intent, binds the views, prepares a 120-second countdown and requests a code straight away.
 * While the countdown runs, the resend label cannot be clicked; tapping it afterwards requests
 * another code and starts the timer again. Tapping OK with a non-empty code posts the user id,
 * number and code, and submitLock blocks a second submit until a reply or failure arrives. Only a
 * zero result goes back to MyAccountSecurityActivity; any other outcome shows a toast and leaves
 * the page open.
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
import com.brarinor.kacha.httpclient.request.NewPhoneNumberRequest;
import com.brarinor.kacha.httpclient.request.SMSVerifyCodeRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.httpclient.request.WebApi.WebApiListener;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.NewPhoneNumberModel;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新手机号
 */
public class MyNewPhoneNumberValidateActivity extends BaseActivity implements
		OnClickListener {
	private boolean Success = false;
	/**
	 * True while an update request is pending; either listener callback clears it, so OK works
	 * again after the reply.
	 */
	private boolean submitLock = false;
	private ImageView newphonenumber_back;
	private EditText validate_newphonenumber_yanzhengma;
	private TextView validate_newphonenumber_resend;
	private ImageView validate_newphonenumber_ok;
	private Toast toast;
	private String number;
	private String userId;
	/**
	 * Holds the code last submitted, read from the input field just before the request is built.
	 */
	private String SMSVerifyCode = "";
	private TimeCount time;
	/**
	 * Drives the resend label: each tick writes the whole seconds left and keeps the label
	 * unclickable, and onFinish makes it clickable again with 重新发送.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			validate_newphonenumber_resend.setClickable(true);
			validate_newphonenumber_resend.setText("重新发送");

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			validate_newphonenumber_resend.setClickable(false);
			// Integer division drops the fraction, so with 119,500 ms left the label reads
			// 119秒后重新发送.
			validate_newphonenumber_resend.setText(millisUntilFinished / 1000
					+ "秒后重新发送");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynewphonenumberaccountsecurity);
		// The previous page passes the new number under this key; it is both the SMS target and
		// the number sent with the update.
		number = getIntent().getStringExtra("isFromMyUpdatePhonenumberActivity");
		userId = getIntent().getStringExtra("userId");
		getNewPhoneNumberView();
		// Must come after the views are bound, because ticks write to the resend label, and before
		// sendNewPhoneNumberCode, which calls time.start().
		time = new TimeCount(120000, 1000);
		// The first code is requested automatically when the page opens, unlike the old-number
		// page.
		sendNewPhoneNumberCode();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from writing to the views once the activity is destroyed.
		time.cancel();
	}

	public void getNewPhoneNumberView() {
		newphonenumber_back = (ImageView) findViewById(R.id.newphonenumber_back);
		newphonenumber_back.setOnClickListener(this);
		validate_newphonenumber_yanzhengma = (EditText) findViewById(R.id.validate_newphonenumber_yanzhengma);
		validate_newphonenumber_yanzhengma
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							validate_newphonenumber_yanzhengma.setBackgroundResource(R.drawable.validate_yanzhengmakuang);
						} else {
							validate_newphonenumber_yanzhengma.setBackgroundResource(R.drawable.validate_yanzhengmakuang_gray);
						}
					}
				});
		validate_newphonenumber_resend = (TextView) findViewById(R.id.validate_newphonenumber_resend);
		validate_newphonenumber_resend.setOnClickListener(this);
		validate_newphonenumber_ok = (ImageView) findViewById(R.id.validate_newphonenumber_ok);
		validate_newphonenumber_ok.setOnClickListener(this);
	}

	
	public void sendNewPhoneNumberCode() {
		GrobleProgress.createLoadingDialog(MyNewPhoneNumberValidateActivity.this);
		//httpclient请求代码
		SMSVerifyCodeRequest smsverifycoderequest = new SMSVerifyCodeRequest(this,
				number);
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
		// The reply is never read; the countdown starts as soon as the request is queued, whether
		// or not the SMS request succeeds.
		time.start();
	}

	private void sendNewPhoneNumberAPI() {
		// Ignores repeat taps so a second update is not sent while one is pending.
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			//获取文本框内容
			SMSVerifyCode = validate_newphonenumber_yanzhengma.getText().toString();
			GrobleProgress.createLoadingDialog(MyNewPhoneNumberValidateActivity.this);
			//httpclient请求
			NewPhoneNumberRequest newphonenumberrequest = new NewPhoneNumberRequest(this,userId,number,SMSVerifyCode);
			WebApi webApi = new WebApi(newphonenumberrequest.getHttpPost());
			webApi.setWebApiListener(new WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase httpRequestBase,
						String resp) {
					// Cleared first, so every reply unlocks submission, including one that fails
					// JSON parsing.
					submitLock = false;
					try {
						JSONObject jsonobject = new JSONObject(resp);
						NewPhoneNumberModel newphonenumbermodel = NewPhoneNumberModel
								.getInstance(MyNewPhoneNumberValidateActivity.this);
						boolean isSuccess = newphonenumbermodel
								.parseJsonObject(jsonobject);
						//当返回数据是否正确时
						if (isSuccess) {
							int result = newphonenumbermodel.getResult();
							// Only result 0 counts as a successful change; any other value shows
							// 更新结果失败！ and the user stays on the page.
							if (result == 0) {
								toast = Toast.makeText(
										MyNewPhoneNumberValidateActivity.this,
										"修改成功", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								Intent iAccountSecurity = new Intent();
								iAccountSecurity.setClass(MyNewPhoneNumberValidateActivity.this,
										MyAccountSecurityActivity.class);
								// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
								// MyAccountSecurityActivity in the task, so the validation pages
								// do not stay on the back stack.
								iAccountSecurity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(iAccountSecurity);
								finish();
							} else {
								errorMsg = "更新结果失败！";
								toast = Toast.makeText(MyNewPhoneNumberValidateActivity.this,
										errorMsg, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						} else {
							// parseJsonObject returned false, so the message shown is the one the
							// model reports.
							errorMsg = newphonenumbermodel.getErrorMsg();
							toast = Toast.makeText(
									MyNewPhoneNumberValidateActivity.this,
									errorMsg, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						GrobleProgress.progressDismiss();
					} catch (JSONException e) {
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
		switch(v.getId()){
		case R.id.newphonenumber_back:
			finish();	
			break;
		case R.id.validate_newphonenumber_resend:
			sendNewPhoneNumberCode();
			break;
		case R.id.validate_newphonenumber_ok:
			String validate_yanzhengmastr = validate_newphonenumber_yanzhengma
					.getText().toString();
			// Only an empty field is rejected here; the server decides whether the code is right.
			if (validate_yanzhengmastr.length() == 0) {
				toast = Toast.makeText(MyNewPhoneNumberValidateActivity.this,
						"请输入正确的验证码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				validate_newphonenumber_yanzhengma.requestFocus();
			} else {
				sendNewPhoneNumberAPI();

			}
			break;
		default:
			break;
		}
		
	}

	
}
