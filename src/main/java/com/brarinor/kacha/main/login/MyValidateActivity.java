/*
 * Handles the SMS-code step of registration for the number passed under
 * "isFromMyRegisterActivity". On creation it requests a code and starts a 120-second countdown on
 * the resend label, which becomes clickable again when the countdown ends. Submitting a non-empty
 * code sends the number and code to the registration request. A success reply with a non-empty
 * user id stores login status and user id through Utils, opens MyCompleteInformationActivity and
 * finishes with result code 1. The overridden finish picks a custom close animation when leaving
 * through the finish button and the theme's close animations otherwise.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.content.res.TypedArray;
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
import com.brarinor.kacha.httpclient.request.RegisterRequest;
import com.brarinor.kacha.httpclient.request.SMSVerifyCodeRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.httpclient.request.WebApi.WebApiListener;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.RegisterModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class MyValidateActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Filled from the theme by activityCloseAnimation and used by finish whenever FinishFlag is
	 * false.
	 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	private ImageView login_back_btn, login_finish_btn;
	private TextView validate_time;
	private ImageView validate_next;
	private EditText validate_yanzhengma;
	private Toast toast;
	private String number;
	private boolean Success = false;
	private boolean submitLock = false;
	private boolean LoginStatus = false;
	/**
	 * The result code returned to the caller after a successful registration.
	 */
	private static int iValidate_resultCode = 1;
	/**
	 * Set only by the finish button, so that finish uses R.anim.activity_close for both
	 * directions.
	 */
	private boolean FinishFlag = false;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvalidate);

		// 上一页传过来的电话号码：

		number = getIntent().getStringExtra("isFromMyRegisterActivity");

		getValidateView();

		// 120000 ms counted in 1000 ms steps, so the label counts down about 120 seconds. The
		// timer must exist before sendValidateCode, which starts it.
		time = new TimeCount(120000, 1000);

		sendValidateCode();

		activityCloseAnimation();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from writing to the label after the activity is gone.
		time.cancel();
	}

	// 关闭动画
	public void activityCloseAnimation() {
		// The lookup has two steps: first the theme's window animation style resource, then the
		// close enter and exit animations inside that style. Each falls back to 0 if it is not
		// defined. Both TypedArrays are recycled once read.
		TypedArray activityStyle = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		activityStyle.recycle();
		activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
				new int[] { android.R.attr.activityCloseEnterAnimation,
						android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
		activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
		activityStyle.recycle();
	}

	/*
	 * 对该activity关闭过渡动画效果
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition comes right after super.finish so that it applies to the
		// transition this finish starts.
		if (FinishFlag) {
			overridePendingTransition(R.anim.activity_close,
					R.anim.activity_close);
		} else {
			overridePendingTransition(activityCloseEnterAnimation,
					activityCloseExitAnimation);
		}
	}

	public void getValidateView() {
		login_back_btn = (ImageView) findViewById(R.id.login_back_btn);
		login_back_btn.setOnClickListener(this);
		login_finish_btn = (ImageView) findViewById(R.id.login_finish_btn);
		login_finish_btn.setOnClickListener(this);

		validate_yanzhengma = (EditText) findViewById(R.id.validate_yanzhengma);
		validate_yanzhengma.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasfocus) {
				if (hasfocus) {
					validate_yanzhengma
							.setBackgroundResource(R.drawable.validate_yanzhengmakuang);
				} else {
					validate_yanzhengma
							.setBackgroundResource(R.drawable.validate_yanzhengmakuang_gray);
				}

			}
		});
		validate_time = (TextView) findViewById(R.id.validate_time);
		validate_time.setOnClickListener(this);

		validate_next = (ImageView) findViewById(R.id.validate_next);
		validate_next.setOnClickListener(this);
	}

	/**
	 * Also used by the resend label. The countdown starts as soon as the request is sent, whatever
	 * the reply, and the reply body is not inspected.
	 */
	public void sendValidateCode() {
		GrobleProgress.createLoadingDialog(MyValidateActivity.this);

		SMSVerifyCodeRequest request = new SMSVerifyCodeRequest(
				MyValidateActivity.this, number);

		WebApi api = new WebApi(request.getHttpPost());

		api.setWebApiListener(new WebApiListener() {

			@Override
			public void onFinished(HttpRequestBase request, String result) {
				GrobleProgress.progressDismiss();
			}

			@Override
			public void onFailed(Exception e) {
				GrobleProgress.progressDismiss();

			}
		});
		api.execute();
		time.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back_btn:
			finish();
			break;
		case R.id.login_finish_btn:
			Intent iMylogin = new Intent(MyValidateActivity.this,
					MyLoginActivity.class);
			iMylogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The flag is stored through Utils and also in the field, so this activity's own
			// finish uses the custom close animation.
			Utils.setFinishFlag(MyValidateActivity.this, true);
			FinishFlag = true;
			startActivity(iMylogin);
			finish();
			break;
		case R.id.validate_time:
			sendValidateCode();
			break;
		case R.id.validate_next:// 注册
			String str = validate_yanzhengma.getText().toString();
			// Only an empty code is rejected here; everything else about the code is left to the
			// server.
			if (str.length() == 0) {
				toast = Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				validate_yanzhengma.requestFocus();
				return;
			} else {
				sendRegisterAPI();
			}

			break;
		default:
			break;
		}

	}

	private void sendRegisterAPI() {
		// Repeated taps on next while a registration is pending are ignored.
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			GrobleProgress.createLoadingDialog(MyValidateActivity.this);
			RegisterRequest request = new RegisterRequest(
					MyValidateActivity.this, number,
					validate_yanzhengma.getText().toString());
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						RegisterModel registerModel = RegisterModel
								.getInstance(MyValidateActivity.this);
						if (registerModel.parseJsonObject(jsonObject)) {
							String userId = registerModel.getUserId();
							// A success reply without a user id leaves the screen as it is, apart
							// from dismissing the dialog.
							if (userId != null && userId.length() > 0) {
								toast = Toast.makeText(MyValidateActivity.this,
										"注册成功", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								LoginStatus = true;// 标识已经登陆啦
								Utils.setLoginStatus(MyValidateActivity.this,
										LoginStatus);
								Utils.setLoginUserId(MyValidateActivity.this,
										userId);
								Intent iSetpassword = new Intent(
										MyValidateActivity.this,
										MyCompleteInformationActivity.class);
								iSetpassword.putExtra("userId", userId);
								iSetpassword.putExtra("Number", number);
								startActivity(iSetpassword);
								// The result is set before finish so the calling activity receives
								// code 1.
								setResult(iValidate_resultCode);
								finish();
							}

						} else {
							errorMsg = registerModel.getErrorMsg();
							toast = Toast.makeText(MyValidateActivity.this,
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
				public void onFailed(Exception e) {
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			api.execute();
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			validate_time.setClickable(true);
			validate_time.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			validate_time.setClickable(false);
			// Integer division truncates, so 119500 ms remaining shows as 119 seconds. The label
			// stays unclickable while ticks arrive, which prevents a resend during the countdown.
			validate_time.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

}
