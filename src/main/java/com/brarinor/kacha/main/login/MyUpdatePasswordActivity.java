/*
 * Lets the user type a new password twice and sends it to the server for the user id passed in the
 * launching intent. onClick checks that both fields are non-empty and equal before
 * SendUpdatePasswordAPI posts the request. When the server accepts, the "flag" extra decides where
 * the user goes next: "password" returns to MyAccountSecurityActivity and "login" returns to
 * MyLoginActivity. When it refuses, the server's error message is shown. submitLock blocks a
 * second request while one is outstanding and is cleared in both callbacks.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.UpdatePasswordRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.httpclient.request.WebApi.WebApiListener;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.UpdatePasswordModel;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUpdatePasswordActivity extends BaseActivity implements
		OnClickListener {
	private ImageView updatepassword_back, updatepassword_ok;
	private EditText updatepassword_one, updatepassword_two;
	private Toast toast;
	private boolean submitLock = false;
	/**
	 * Read once in onCreate; flag is compared against "password" and "login" after a successful
	 * update.
	 */
	private String userId, flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myupdatepassword);
		if (getIntent() != null) {
			try {
				userId = getIntent().getStringExtra("userId");
				flag = getIntent().getStringExtra("flag");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getUpdatePhonenumberView();
	}

	private void getUpdatePhonenumberView() {
		updatepassword_back = (ImageView) findViewById(R.id.updatepassword_back);
		updatepassword_back.setOnClickListener(this);
		updatepassword_one = (EditText) findViewById(R.id.updatepassword_one);

		// Both fields swap to the blue background while focused and back to the plain one when
		// focus leaves.
		updatepassword_one.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					updatepassword_one
							.setBackgroundResource(R.drawable.updatepassword_bgblue);
				} else {
					updatepassword_one
							.setBackgroundResource(R.drawable.updatepassword_bg);
				}
			}
		});

		updatepassword_two = (EditText) findViewById(R.id.updatepassword_two);

		updatepassword_two.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					updatepassword_two
							.setBackgroundResource(R.drawable.updatepassword_bgblue);
				} else {
					updatepassword_two
							.setBackgroundResource(R.drawable.updatepassword_bg);
				}
			}
		});

		updatepassword_ok = (ImageView) findViewById(R.id.updatepassword_ok);
		updatepassword_ok.setOnClickListener(this);

	}

	/**
	 * The lock is taken before the loading dialog and the request, so repeated taps on the OK
	 * button start only one request.
	 */
	private void SendUpdatePasswordAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			// Only the second field is sent, which is enough because onClick has already required
			// both fields to match.
			String one = updatepassword_two.getText().toString();
			// 发送请求 //获取提示
			GrobleProgress.createLoadingDialog(MyUpdatePasswordActivity.this);

			UpdatePasswordRequest request = new UpdatePasswordRequest(
					MyUpdatePasswordActivity.this, userId, one);
			WebApi api = new WebApi(request.getHttpPost());

			api.setWebApiListener(new WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// The lock is released before parsing, so a malformed reply still lets the
					// user try again.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						UpdatePasswordModel updatePasswordModel = UpdatePasswordModel
								.getInstance(MyUpdatePasswordActivity.this);
						if (updatePasswordModel.parseJsonObject(jsonObject)) {
							// Any flag value other than "password" or "login" leaves this screen
							// open after the success reply, with no toast.
							if (flag.equals("password")) {
								toast = Toast.makeText(
										MyUpdatePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								Intent iAccountSecurity = new Intent();
								iAccountSecurity
										.setClass(
												MyUpdatePasswordActivity.this,
												MyAccountSecurityActivity.class);
								iAccountSecurity
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(iAccountSecurity);
								finish();
							} else if (flag.equals("login")) {
								toast = Toast.makeText(
										MyUpdatePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								Intent iMyLogin = new Intent();
								iMyLogin.setClass(MyUpdatePasswordActivity.this,
										MyLoginActivity.class);
								iMyLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(iMyLogin);
								finish();
							}

						} else {
							errorMsg = updatePasswordModel.getErrorMsg();
							toast = Toast.makeText(MyUpdatePasswordActivity.this,
									errorMsg, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						// Dismissing after both branches covers success and server refusal, and
						// the catch dismisses for a reply that is not JSON.
						GrobleProgress.progressDismiss();
					} catch (JSONException e) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updatepassword_back:

			finish();

			break;
		case R.id.updatepassword_ok:
			String str_one = updatepassword_one.getText().toString();
			String str_two = updatepassword_two.getText().toString();
			// The checks run in order and stop at the first failure, focusing the field that needs
			// correcting.
			if (str_one.length() == 0) {
				toast = Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				updatepassword_one.requestFocus();
				return;
			}
			if (str_two.length() == 0) {
				toast = Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				updatepassword_two.requestFocus();
				return;
			}
			if (!str_one.equals(str_two)) {
				toast = Toast.makeText(this, "请输入相同的密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				updatepassword_two.requestFocus();
				return;
			}
			SendUpdatePasswordAPI();// 发送修改后密码API
			break;
		default:
			break;
		}
	}
}
