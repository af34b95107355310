/*
 * Handles the first registration step. The user enters a phone number, and once it passes a local
 * length check it is sent to the server to see whether it can register. A successful reply opens
 * MyValidateActivity for a result, and if that page returns result code 1 this page closes too.
 * The finish button jumps back to MyLoginActivity and selects a custom close animation; every
 * finish call picks its transition from FinishFlag. onCreate calls activityCloseAnimation once to
 * read the theme's close animations, so finish can apply them again.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.IsUserNameHadRegistedRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.httpclient.request.WebApi.WebApiListener;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.IsUserNameHadRegistedModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class MyRegisterActivity extends BaseActivity implements OnClickListener {

	/**
	 * Resource ids of the theme's close enter and exit animations, filled in by
	 * activityCloseAnimation; 0 when the theme defines none.
	 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	private boolean FinishFlag = false;// 为true时关闭使用自定义动画
	private static int iValidate_requestCode = 0;// 启动验证窗口的请求码
	private static int iValidate_resultCode = 1;// 验证窗口返回此结果码时关闭本窗口
	/**
	 * True while the registration check is pending; both callbacks clear it.
	 */
	private boolean submitLock = false;
	private Toast toast;
	private ImageView login_back_btn;
	private ImageView login_finish_btn;
	private ImageView register_next;
	private ImageView register_yiyouzhanghao;
	private EditText register_user;
	private RelativeLayout register_shoujihao_relativelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myregister);
		getRegisterView();
		/* 自动调用 activityCloseAnimation()方法 */
		activityCloseAnimation();
	}

	/**
	 * @Description: 获取执行关闭窗口过渡动画
	 */
	public void activityCloseAnimation() {
		// Two lookups are needed: the theme only names a window animation style, and the close
		// animations are attributes of that style.
		TypedArray activityStyle = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		// Each TypedArray is recycled right after use, before the variable is reused for the
		// second lookup.
		activityStyle.recycle();

		activityStyle = getTheme().obtainStyledAttributes(
				windowAnimationStyleResId,
				new int[] { android.R.attr.activityCloseEnterAnimation,
						android.R.attr.activityCloseExitAnimation });
		// getResourceId returns the default 0 when the style lacks the attribute.
		activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
		activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
		activityStyle.recycle();
	}

	// 关闭时根据FinishFlag选择过渡动画
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition is called right after super.finish(), so it applies to this
		// close.
		if (FinishFlag) {
			// The same activity_close animation is used for both the entering and the exiting
			// window.
			overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
		} else {
			overridePendingTransition(activityCloseEnterAnimation,
					activityCloseExitAnimation);
		}

	}

	private void getRegisterView() {
		login_back_btn = (ImageView) findViewById(R.id.login_back_btn);
		login_back_btn.setOnClickListener(this);
		login_finish_btn = (ImageView) findViewById(R.id.login_finish_btn);
		login_finish_btn.setOnClickListener(this);
		register_shoujihao_relativelayout = (RelativeLayout) findViewById(R.id.register_shoujihao_relativelayout);
		register_user = (EditText) findViewById(R.id.register_user);
		register_user
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							register_shoujihao_relativelayout
									.setBackgroundResource(R.drawable.shoujihaoblue);
						} else {
							register_shoujihao_relativelayout
									.setBackgroundResource(R.drawable.shoujihao);
						}
					}
				});
		register_next = (ImageView) findViewById(R.id.register_next);
		register_next.setOnClickListener(this);
		register_yiyouzhanghao = (ImageView) findViewById(R.id.register_yiyouzhanghao);
		register_yiyouzhanghao.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match; a cancelled or different result leaves this page open so the
		// number can be changed.
		if (requestCode == iValidate_requestCode
				&& resultCode == iValidate_resultCode) {
			finish();
		}
	}

	private void sendIsUserNameHadRegistedAPI() {
		// Ignores repeat taps on next while a check is outstanding.
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			GrobleProgress.createLoadingDialog(MyRegisterActivity.this);
			// Kept in a local so the listener can use it after the reply arrives.
			String number = register_user.getText().toString();
			IsUserNameHadRegistedRequest isusernamehadregistedrequest = new IsUserNameHadRegistedRequest(
					this, number);
			WebApi webApi = new WebApi(
					isusernamehadregistedrequest.getHttpPost());
			webApi.setWebApiListener(new WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase httpRequestBase,
						String resp) {
					// Cleared first, so any reply, including an unparsable one, lets the user try
					// again.
					submitLock = false;
					try {
						JSONObject jsonobject = new JSONObject(resp);
						IsUserNameHadRegistedModel isusernamehadregistedmodel = IsUserNameHadRegistedModel
								.getInstance(MyRegisterActivity.this);
						boolean isSuccess = isusernamehadregistedmodel
								.parseJsonObject(jsonobject);
						if (isSuccess) {
							Intent iValidate = new Intent(
									MyRegisterActivity.this,
									MyValidateActivity.class);
							// The number the server checked is passed on, whatever the field
							// holds now.
							iValidate.putExtra("isFromMyRegisterActivity",
									number);
							// Opened for a result so onActivityResult can close this page when
							// validation returns code 1.
							startActivityForResult(iValidate,
									iValidate_requestCode);
						} else {
							errorMsg = isusernamehadregistedmodel
									.getErrorMsg();
							toast = Toast.makeText(MyRegisterActivity.this,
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

		switch (v.getId()) {
		case R.id.login_back_btn:
			finish();
			break;
		case R.id.login_finish_btn:
			// 跳转到登录窗口
			Intent iMylogin = new Intent(this, MyLoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MyLoginActivity in
			// the task instead of stacking a new one on top.
			iMylogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Utils.setFinishFlag(MyRegisterActivity.this, true);
			// Set before finish(), so the override plays R.anim.activity_close instead of the
			// theme animation.
			FinishFlag = true;
			startActivity(iMylogin);
			finish();
			break;
		case R.id.register_next:
			// EditText.length() is the text length, so 0 and 1–10 characters get the same message,
			// while 11 or more go to the server: 11 digits pass and 10 do not.
			if (register_user.length() == 0) {
				toast = Toast.makeText(MyRegisterActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				register_user.requestFocus();
			} else if (register_user.length() < 11) {
				toast = Toast.makeText(MyRegisterActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				register_user.requestFocus();
			} else {
				sendIsUserNameHadRegistedAPI();
			}
			break;
		case R.id.register_yiyouzhanghao:
			// The existing-account button just closes this page with the theme's close animation.
			finish();
			break;
		default:
			break;
		}
	}

}
