/*
 * Second step of third-party phone binding. On creation it requests an SMS code for the number
 * passed in and starts a 120-second countdown on the resend label. The timer must exist before
 * sendThirdValidateCode runs, since that method starts it, and onDestroy cancels it.
 * sendThirdRegisterAPI unpacks ThirdUserInfos and posts ThirdRegisterRequest through WebApi under
 * submitLock. A successful parse with a non-empty user id stores the login state through Utils and
 * returns to MyLoginActivity; an unsuccessful parse shows the model's error message.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.SMSVerifyCodeRequest;
import com.brarinor.kacha.httpclient.request.ThirdRegisterRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.ThirdRegisterModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class MyThirdBindPhoneValidateActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView login_back_btn, login_finish_btn, ThirdBindPhone_validate_next;
	private Toast toast;
	private TimeCount time;
	private TextView ThirdBindPhone_validate_time;
	private EditText ThirdBindPhone_validate_yanzhengma;
	/**
	 * Request fields; all but Number and SMSVerifyCode come from ThirdUserInfos.
	 */
	private String Number, SMSVerifyCode, ThirdUserName, ThirdUserGender, ThirdId, ThirdType, ThirdUserIcon;
	private String[] ThirdUserInfos;
	// 防止点击提交后的多次提交
	private boolean submitLock = false;
	/**
	 * Only ever set to true, and then passed to Utils.setLoginStatus.
	 */
	private boolean LoginStatus = false;
	/**
	 * "1" when the gender is "m", otherwise "0"; it keeps its previous value if ThirdUserInfos is
	 * never unpacked.
	 */
	private String thirdSex = "1";
	private boolean FinishFlag = false;
	// 系统回收关闭动画
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mythirdbindphonevalidate);
		if (getIntent() != null)
		{
			try
			{
				ThirdUserInfos = getIntent().getStringArrayExtra("ThirdUserInfos");
				Number = getIntent().getStringExtra("Number");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		getThirdValidateView();
		// 120000 ms in total with a 1000 ms tick. It must be created before the next line, which
		// calls time.start().
		time = new TimeCount(120000, 1000);
		sendThirdValidateCode();
		activityCloseAnimation();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops further onTick and onFinish calls from touching the label after the activity is
		// destroyed.
		time.cancel();
	}

	/**
	 * 获取系统回收的关闭动画
	 */
	public void activityCloseAnimation()
	{
		TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		activityStyle.recycle();

		activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] { android.R.attr.activityCloseEnterAnimation,
				android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
		activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
		activityStyle.recycle();

	}

	@Override
	public void finish()
	{
		super.finish();
		if (FinishFlag)
		{
			overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
		} else
		{
			overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
		}
	}

	/**
	 * 
	 *描述:初始化第三方登录完成绑定手机验证码界面
	 *
	 */
	public void getThirdValidateView()
	{
		login_back_btn = (ImageView) findViewById(R.id.login_back_btn);
		login_back_btn.setOnClickListener(this);
		login_finish_btn = (ImageView) findViewById(R.id.login_finish_btn);
		login_finish_btn.setOnClickListener(this);
		ThirdBindPhone_validate_yanzhengma = (EditText) findViewById(R.id.ThirdBindPhone_validate_yanzhengma);
		ThirdBindPhone_validate_yanzhengma.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View view, boolean hasfocus)
			{
				if (hasfocus)
				{
					ThirdBindPhone_validate_yanzhengma.setBackgroundResource(R.drawable.validate_yanzhengmakuang);
				} else
				{
					ThirdBindPhone_validate_yanzhengma.setBackgroundResource(R.drawable.validate_yanzhengmakuang_gray);
				}

			}
		});

		ThirdBindPhone_validate_time = (TextView) findViewById(R.id.ThirdBindPhone_validate_time);
		ThirdBindPhone_validate_time.setOnClickListener(this);

		ThirdBindPhone_validate_next = (ImageView) findViewById(R.id.ThirdBindPhone_validate_next);
		ThirdBindPhone_validate_next.setOnClickListener(this);

	}

	/**
	 * 发送验证码
	 */
	public void sendThirdValidateCode()
	{
		// The SMS response body is not read; both callbacks only close the dialog, and the
		// countdown starts as soon as execute() returns, whatever the outcome.
		GrobleProgress.createLoadingDialog(this);
		SMSVerifyCodeRequest request = new SMSVerifyCodeRequest(this, Number);
		WebApi api = new WebApi(request.getHttpPost());
		api.setWebApiListener(new WebApi.WebApiListener()
		{

			@Override
			public void onFinished(HttpRequestBase request, String result)
			{
				GrobleProgress.progressDismiss();
			}

			@Override
			public void onFailed(Exception e)
			{
				GrobleProgress.progressDismiss();
			}
		});
		api.execute();
		time.start();

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.login_back_btn:
				finish();
				break;
			case R.id.login_finish_btn:
				Intent iMylogin = new Intent(this, MyLoginActivity.class);
				iMylogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Utils.setFinishFlag(this, true);
				FinishFlag = true;
				startActivity(iMylogin);
				finish();
				break;
			// TimeCount disables this label on every tick and re-enables it in onFinish, so
			// resending is normally possible only after the countdown ends.
			case R.id.ThirdBindPhone_validate_time:
				sendThirdValidateCode();
				break;
			case R.id.ThirdBindPhone_validate_next:
				String str = ThirdBindPhone_validate_yanzhengma.getText().toString();
				// Only emptiness is checked here; whether the code is right is decided by the
				// register request's response.
				if (str.length() == 0)
				{
					toast = Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					ThirdBindPhone_validate_yanzhengma.requestFocus();
				} else
				{
					sendThirdRegisterAPI();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 
	 *描述:发起三方登录绑定请求
	 *
	 */
	private void sendThirdRegisterAPI()
	{
		// Cleared in both WebApi callbacks, so repeated Next taps during a pending request are
		// dropped.
		if (!submitLock)
		{
			submitLock = true;
			errorMsg = "";

			// When present, the array must hold at least five entries, read by position: icon,
			// name, gender, id and type.
			if (ThirdUserInfos != null)
			{
				// 三方注册所需请求参数
				ThirdUserIcon = ThirdUserInfos[0];
				ThirdUserName = ThirdUserInfos[1];
				ThirdUserGender = ThirdUserInfos[2];
				ThirdId = ThirdUserInfos[3];
				ThirdType = ThirdUserInfos[4];
				SMSVerifyCode = ThirdBindPhone_validate_yanzhengma.getText().toString();
				// Any gender but "m", none included, is sent as "0".
				if ("m".equals(ThirdUserGender))
				{
					thirdSex = "1";
				} else
				{
					thirdSex = "0";
				}
			}

			// Sent even when ThirdUserInfos is null, with the third-party fields left at their
			// previous values.
			GrobleProgress.createLoadingDialog(this);
			ThirdRegisterRequest request = new ThirdRegisterRequest(this, ThirdId, ThirdType, Number, SMSVerifyCode, ThirdUserName, ThirdUserIcon,
					thirdSex);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener()
			{

				@Override
				public void onFinished(HttpRequestBase request, String result)
				{
					submitLock = false;
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						ThirdRegisterModel registerModel = ThirdRegisterModel.getInstance(MyThirdBindPhoneValidateActivity.this);
						if (registerModel.parseJsonObject(jsonObject))
						{
							String userId = registerModel.getUserId();
							// A successful parse alone is not enough. With a null or empty user id
							// nothing is stored, no message is shown, and only the dialog closes.
							if (userId != null && userId.length() > 0)
							{
								LoginStatus = true;
								// 保存本地登录状态
								Utils.setLoginStatus(MyThirdBindPhoneValidateActivity.this, LoginStatus);
								Utils.setLoginUserId(MyThirdBindPhoneValidateActivity.this, userId);
								// 保存第三方登录类型
								Utils.setLoginType(MyThirdBindPhoneValidateActivity.this, ThirdType);
								// Returns to MyLoginActivity, clearing any screens above an
								// existing instance, and finish() also drops this screen.
								Intent iMylogin = new Intent(MyThirdBindPhoneValidateActivity.this, MyLoginActivity.class);
								iMylogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(iMylogin);
								finish();
							}
						} else
						{
							errorMsg = registerModel.getErrorMsg();
							toast = Toast.makeText(MyThirdBindPhoneValidateActivity.this, errorMsg, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}

						GrobleProgress.progressDismiss();
					} catch (Exception e)
					{
						GrobleProgress.progressDismiss();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e)
				{
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			api.execute();
		}

	}

	/**
	 * Drives the resend label. Each tick shows the whole seconds left, by integer division, and
	 * blocks clicks: for example, 119500 ms left shows 119 with the resend suffix. onFinish
	 * restores the resend text and makes the label clickable again.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			ThirdBindPhone_validate_time.setClickable(true);
			ThirdBindPhone_validate_time.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			ThirdBindPhone_validate_time.setClickable(false);
			ThirdBindPhone_validate_time.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
}
