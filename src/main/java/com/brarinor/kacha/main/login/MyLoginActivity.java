/*
 * Runs the login screen, which signs a user in either with a phone number and password or through
 * WeChat, Sina Weibo or QQ authorization via ShareSDK. On create and on each resume it reads the
 * stored login state from Utils and closes at once if a user already seems signed in. Button
 * clicks either validate the fields and call sendLoginAPI, or start a platform authorization whose
 * callbacks are routed to handleMessage, which then calls sendthirdLoginAPI. Both requests share
 * submitLock, so only one can be in flight. Both end in success(), which saves the login state,
 * sets a result code for the caller and finishes.
 */
package com.brarinor.kacha.main.login;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.LoginRequest;
import com.brarinor.kacha.httpclient.request.ThirdLoginRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.LoginModel;
import com.brarinor.kacha.model.ThirdLoginModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class MyLoginActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, View.OnFocusChangeListener, PlatformActionListener {

	/**
	 * These three codes are the Message.what values that the ShareSDK callbacks post and that
	 * handleMessage switches on.
	 */
	private static final int MSG_AUTH_COMPLETE = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_CANCEL = 3;

	private EditText login_user;
	private EditText login_password;
	private ImageView login_gou;
	private ImageView login_register;
	private ImageView login_login_forgetpassword;
	private String userid;
	/**
	 * True while a login request is running, so further taps are ignored until onFinished or
	 * onFailed clears it.
	 */
	private boolean submitLock = false;

	private String userName = "";
	private String password = "";
	/**
	 * Stays "0" for a phone and password login; success() replaces it with ThirdType when a
	 * third-party login set one.
	 */
	private String Logintype = "0";
	private boolean LoginStatus = false;

	private String isFromAccount = "";
	private String isFromCar = "";

	private ImageView login_wechat, login_weibo, login_qq;

	/**
	 * ThirdId and ThirdType identify the authorized platform account; ThirdType is "1" for Weibo,
	 * "2" for WeChat and "3" for QQ.
	 */
	private String ThirdId = "";
	private String ThirdType = "";

	private String ThirdUserIcon = "";
	private String ThirdUserGender = "";
	private String ThirdUserName = "";

	private boolean ThirdLoginFlag = false;

	private ImageView login_finish_btn;
	private RelativeLayout login_relativelayout;

	private ProgressDialog progressDialog;
	private Toast toast;

	private boolean FinishFlag = false;
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "Account" and "Car" extras record which screen opened this one; success() uses them
		// to pick the result code.
		if (getIntent() != null) {
			try {
				isFromAccount = getIntent().getStringExtra("Account");
				isFromCar = getIntent().getStringExtra("Car");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		boolean LoginStatusFlag = Utils.getLoginStatus(MyLoginActivity.this);
		String userIdFlag = Utils.getLoginUserId(MyLoginActivity.this);

		// Either a stored login flag or a non-empty stored user id is enough to skip the screen
		// here, whereas onResume requires both.
		if (LoginStatusFlag || (!userIdFlag.equals(""))) {

			// The Account check wins: when the Account extra is present but is not "Account", the
			// Car extra is never looked at and no result code is set.
			if (isFromAccount != null) {
				if (isFromAccount.equals("Account")) {
					setResult(3);
				}

			} else {

				if (isFromCar != null) {
					if (isFromCar.equals("Car")) {
						setResult(2);
					}
				}

			}

			finish();

		}

		FinishFlag = Utils.getFinishFlag(MyLoginActivity.this);
		if (FinishFlag) {

			// The stored finish flag is reset before finishing, so the next launch of this screen
			// is not closed by it as well.
			Utils.setFinishFlag(MyLoginActivity.this, false);

			finish();
		}

		setContentView(R.layout.activity_mylogin);

		// ShareSDK has to be initialized before onClick fetches a platform for authorization.
		ShareSDK.initSDK(this);

		getLoginView();

		activityCloseAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean LoginStatusFlag = Utils.getLoginStatus(MyLoginActivity.this);
		String userIdFlag = Utils.getLoginUserId(MyLoginActivity.this);

		// Catches the case where a login finished on another screen, such as the phone binding
		// screen, while this one was in the background.
		if (LoginStatusFlag == true && (!userIdFlag.equals(""))) {

			if (isFromAccount != null) {
				if (isFromAccount.equals("Account")) {
					setResult(3);
				}

			} else {

				if (isFromCar != null) {
					if (isFromCar.equals("Car")) {
						setResult(2);
					}
				}

			}

			finish();

		}

		FinishFlag = Utils.getFinishFlag(MyLoginActivity.this);
		if (FinishFlag) {

			Utils.setFinishFlag(MyLoginActivity.this, false);

			finish();
		}

	}

	/**
	 * 取得切换动画的resId，并给重写Activity的finish()方法用
	 */
	public void activityCloseAnimation() {
		// Reads the theme's window animation style first, then the close animations inside that
		// style; getResourceId falls back to 0 when an attribute is missing, and each TypedArray
		// is recycled after use.
		TypedArray activityStyle = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		activityStyle.recycle();

		activityStyle = getTheme().obtainStyledAttributes(
				windowAnimationStyleResId,
				new int[] { android.R.attr.activityCloseEnterAnimation,
						android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
		activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
		activityStyle.recycle();
		// Plays the same opening animation for both the entering and the exiting window.
		overridePendingTransition(R.anim.activity_open, R.anim.activity_open);
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the theme's close animations that activityCloseAnimation stored, so every
		// finish() call here uses them.
		overridePendingTransition(activityCloseEnterAnimation,
				activityCloseExitAnimation);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void getLoginView() {

		login_finish_btn = (ImageView) findViewById(R.id.login_finish_btn);
		login_finish_btn.setOnClickListener(this);

		login_relativelayout = (RelativeLayout) findViewById(R.id.login_relativelayout);
		login_relativelayout.setOnClickListener(this);

		// 设置账号编辑框

		login_user = (EditText) findViewById(R.id.login_user);
		// Keeps the keyboard from popping up when the phone field takes focus on its own; the
		// touch listener below turns it back on once the user taps.
		login_user.setShowSoftInputOnFocus(false);
		login_user.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				login_user.setShowSoftInputOnFocus(true);
				// Returning false lets the EditText still handle the touch itself, so the cursor
				// and focus behave as usual.
				return false;
			}
		});
		login_user.setOnFocusChangeListener(this);

		// 设置密码编辑框

		login_password = (EditText) findViewById(R.id.login_password);
		login_password.setOnFocusChangeListener(this);

		login_gou = (ImageView) findViewById(R.id.login_gou);
		login_gou.setOnClickListener(this);

		// 注册按钮设置

		login_register = (ImageView) findViewById(R.id.login_register);
		login_register.setOnClickListener(this);

		// 忘记密码按钮设置

		login_login_forgetpassword = (ImageView) findViewById(R.id.login_forgetpassword);
		login_login_forgetpassword.setOnClickListener(this);

		login_wechat = (ImageView) findViewById(R.id.login_wechat);
		login_wechat.setOnClickListener(this);

		login_weibo = (ImageView) findViewById(R.id.login_weibo);
		login_weibo.setOnClickListener(this);

		login_qq = (ImageView) findViewById(R.id.login_qq);
		login_qq.setOnClickListener(this);
	}

	public void InputMethod() {

		InputMethodManager imm = (InputMethodManager) getSystemService(MyLoginActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(login_user.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(login_password.getWindowToken(), 0);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The literal 1 is MSG_AUTH_COMPLETE; objs holds the platform name and the platform's
		// result map, in the order onComplete packed them.
		case 1: {
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

			plat = ShareSDK.getPlatform(platform);
			if (plat != null) {
				String thirdname = plat.getDb().getPlatformNname();

				// Turns the platform name into the type code that the server request and success()
				// use; any other name leaves ThirdType as it was.
				if (thirdname.equals("QQ")) {
					ThirdType = "3";
				} else if (thirdname.equals("Wechat")) {
					ThirdType = "2";
				} else if (thirdname.equals("SinaWeibo")) {
					ThirdType = "1";
				}
				ThirdId = plat.getDb().getUserId();
				ThirdUserIcon = plat.getDb().getUserIcon();
				ThirdUserGender = plat.getDb().getUserGender();
				ThirdUserName = plat.getDb().getUserName();

				sendthirdLoginAPI();

				return true;
			}
		}
			// Only reached when ShareSDK returns no platform for the name, in which case no
			// request is sent.
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "如微信登录，需要安装微信客户端", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, "操作已取消", Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

	private void sendthirdLoginAPI() {

		// Guard shared with sendLoginAPI; a second call while a request is pending returns without
		// doing anything.
		if (submitLock == false) {
			submitLock = true;
		} else {
			return;
		}

		errorMsg = "";

		GrobleProgress.createLoadingDialog(MyLoginActivity.this);

		ThirdLoginRequest request = new ThirdLoginRequest(
				MyLoginActivity.this, ThirdId, ThirdType);

		WebApi api = new WebApi(request.getHttpPost());

		api.setWebApiListener(new WebApi.WebApiListener() {

			@Override
			public void onFinished(HttpRequestBase request, String result) {

				submitLock = false;
				try {
					JSONObject jsonObject = new JSONObject(result);

					ThirdLoginModel thirdLoginModel = ThirdLoginModel.getInstance(MyLoginActivity.this);
					if (thirdLoginModel.parseJsonObject(jsonObject)) {

						userid = thirdLoginModel.getUserId();

						// A non-empty user id means the platform account is already linked, so the
						// user is signed in; an empty one sends the profile on to the phone
						// binding screen instead.
						if(userid!=null && userid.length()>0)
						{
							success();
						}
						else if((userid!=null)&& (userid.length()==0))
						{
							 Intent  iThirdBindPhone=new Intent(MyLoginActivity.this,MyThirdBindPhoneActivity.class);

							 // The array order is icon, name, gender, id, type, and the binding
							 // screen has to read it in that same order.
							 String[] ThirdUserInfos={ThirdUserIcon,ThirdUserName,ThirdUserGender,ThirdId,ThirdType};
							 iThirdBindPhone.putExtra("ThirdUserInfos", ThirdUserInfos);

						     startActivity(iThirdBindPhone);
						}

						
					} else {
						errorMsg = thirdLoginModel.getErrorMsg();
						toast = Toast.makeText(MyLoginActivity.this, errorMsg,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					// The loading dialog is dismissed on success, on a server error and on a parse
					// exception alike.
					GrobleProgress.progressDismiss();
				} catch (Exception e) {

					GrobleProgress.progressDismiss();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(Exception e) {
				GrobleProgress.progressDismiss();
				// Clearing the lock after a network failure lets the user try again.
				submitLock = false;

			}
		});
		api.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_finish_btn:

			if (toast != null) {
				toast.cancel();
			}

			finish();
			break;

		case R.id.login_relativelayout:
			// 空白区域的点击事件监听
			InputMethod();

			break;

		case R.id.login_gou:

			String strUserName = login_user.getText().toString();
			String strPassword = login_password.getText().toString();

			// Validation stops at the first failure: an empty or shorter-than-11 number, for
			// example "1380013" with 7 characters, shows the phone message and focuses the phone
			// field; only then is an empty password checked.
			if (strUserName.length() == 0) {

				toast = Toast.makeText(MyLoginActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				login_user.requestFocus();
			} else if (strUserName.length() < 11) {

				toast = Toast.makeText(MyLoginActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				login_user.requestFocus();
			} else if (strPassword.length() == 0) {
				toast = Toast.makeText(MyLoginActivity.this, "请输入正确的密码",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				login_password.requestFocus();
			} else {
				sendLoginAPI();
			}

			break;

		case R.id.login_register:
			Intent iRegister = new Intent(MyLoginActivity.this,
					MyRegisterActivity.class);
			startActivity(iRegister);
			break;

		case R.id.login_forgetpassword:
			Intent iForgetPassword = new Intent(MyLoginActivity.this,
					MyForgetPasswordActivity.class);
			startActivity(iForgetPassword);
			break;

		case R.id.login_wechat:

			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			// Each of the three platforms is authorized the same way, with this activity as the
			// listener, so the result comes back through onComplete, onError or onCancel.
			weixin.SSOSetting(false); // 設置false表示使用SSO授權方式
			weixin.setPlatformActionListener(this);
			weixin.authorize(); // 要功能不要數據

			break;

		case R.id.login_weibo:

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.SSOSetting(false); // 設置false表示使用SSO授權方式
			weibo.setPlatformActionListener(this);
			weibo.authorize(); // 要功能不要數據

			break;

		case R.id.login_qq:

			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.SSOSetting(false); // 設置false表示使用SSO授權方式
			qq.setPlatformActionListener(this);
			qq.authorize(); // 要功能不要數據
			break;
		}
	}

	private void ShowToast(String text, int ImageResource) {

		// Builds a toast from the mytoast layout with a picture and a text, and keeps it in the
		// toast field so the close button can cancel it.
		RelativeLayout toastRoot = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.mytoast, null);

		toast = new Toast(MyLoginActivity.this);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastRoot);

		ImageView iv = (ImageView) toastRoot.findViewById(R.id.mytoast_image);
		// 为这个ImageView设置图片
		iv.setImageResource(ImageResource);
		TextView tv = (TextView) toastRoot.findViewById(R.id.mytoast_text);
		// 设置显示内容
		tv.setText(text);

		toast.show();
	}

	private void sendLoginAPI() {
		if (submitLock == false) {
			submitLock = true;
		} else {
			return;
		}

		errorMsg = "";
		// A login with phone and password is not a third-party one, whatever was tried before.
		ThirdType = "";

		// Saves the entered values in fields so that success() can store them once the server
		// accepts them.
		userName = login_user.getText().toString();

		password = login_password.getText().toString();

		GrobleProgress.createLoadingDialog(MyLoginActivity.this);

		LoginRequest request = new LoginRequest(MyLoginActivity.this, userName,
				password);

		WebApi api = new WebApi(request.getHttpPost());

		api.setWebApiListener(new WebApi.WebApiListener() {

			@Override
			public void onFinished(HttpRequestBase request, String result) {

				submitLock = false;
				try {
					JSONObject jsonObject = new JSONObject(result);

					LoginModel loginModel = LoginModel
							.getInstance(MyLoginActivity.this);
					if (loginModel.parseJsonObject(jsonObject)) {

						userid = loginModel.getUserId();

						success();
					} else {
						errorMsg = loginModel.getErrorMsg();

						toast = Toast.makeText(MyLoginActivity.this, errorMsg,
								Toast.LENGTH_SHORT);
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

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_user:
			if (hasFocus) {

				// 设置账号编辑框
				login_user.setBackgroundResource(R.drawable.shoujihaoblue);

			} else {

				// Once the phone field has lost focus, it opens the keyboard normally the next
				// time it gains focus.
				login_user.setShowSoftInputOnFocus(true);

				// 设置编辑框
				login_user.setBackgroundResource(R.drawable.shoujihao);
			}
			break;

		case R.id.login_password:
			if (hasFocus) {

				// 设置密码编辑框
				login_password.setBackgroundResource(R.drawable.mimablue);
			} else {
				// 设置编辑框
				login_password.setBackgroundResource(R.drawable.mima);
			}
			break;
		}

	}

	public void success() {

		LoginStatus = true;
		// Stores the login flag and user id that onCreate and onResume read, so the screen closes
		// if it is opened again.
		Utils.setLoginStatus(MyLoginActivity.this, LoginStatus);
		Utils.setLoginUserId(MyLoginActivity.this, userid);

		if (!ThirdType.equals("")) {
			Logintype = ThirdType;
		}

		Utils.setLoginType(MyLoginActivity.this, Logintype);
		// Name and password are stored only when both are non-empty, which does not happen on a
		// third-party login that ran without an earlier password login.
		if ((!userName.equals("")) && (!password.equals(""))) {
			Utils.setLoginUserName(MyLoginActivity.this, userName);
			Utils.setLoginPassword(MyLoginActivity.this, password);
		}
		if (isFromAccount != null) {
			if (isFromAccount.equals("Account")) {
				// The result code is 3 when the screen was opened with the Account extra and 2
				// when it was opened with the Car extra.
				setResult(3);
			}

		} else {

			if (isFromCar != null) {
				if (isFromCar.equals("Car"))
				{
					setResult(2);
				}
			}

		}

		finish();

	}

	/**
	 * Holds the platform that handleMessage last looked up by name.
	 */
	Platform plat;

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		// Only the platform name goes in the message; handleMessage fetches the platform again
		// with ShareSDK.getPlatform.
		msg.obj = new Object[] { plat.getName(), res };
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Message msg = new Message();
		msg.what = MSG_AUTH_ERROR;
		// UIHandler delivers the message to this activity's handleMessage, where the error toast
		// is shown.
		UIHandler.sendMessage(msg, this);
		t.printStackTrace();

		// The screen closes after an authorization error or a cancel, while the toast for it is
		// still shown.
		finish();
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = MSG_AUTH_CANCEL;
		UIHandler.sendMessage(msg, this);

		finish();
	}

}
