/*
 * Asks for a new phone number, checks its length, then asks the server whether that number is
 * available. On acceptance it opens MyNewPhoneNumberValidateActivity with the number, under the
 * "isFromMyUpdatePhonenumberActivity" key, and the userId received from its own intent. This
 * screen stays in the back stack. A refusal shows the server's error message. submitLock allows
 * only one check request at a time and is released in both callbacks.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.IsUserNameHadRegistedRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.httpclient.request.WebApi.WebApiListener;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.IsUserNameHadRegistedModel;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUpdatePhonenumberActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout updatephonenumber_relativelayout;
	private ImageView updatephonenumber_back, updatephonenumber_validate;
	private EditText updatephonenumber_number;
	private Toast toast;
	private boolean submitLock = false;
	/**
	 * Only forwarded to the next screen; this activity does not send it to the server.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			try {
				userId = getIntent().getStringExtra("userId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setContentView(R.layout.activity_myupdatephonenumber);

		getUpdatePhonenumberView();
	}

	private void getUpdatePhonenumberView() {
		updatephonenumber_back = (ImageView) findViewById(R.id.updatephonenumber_back);
		updatephonenumber_back.setOnClickListener(this);
		updatephonenumber_number = (EditText) findViewById(R.id.updatephonenumber_number);

		updatephonenumber_number
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							updatephonenumber_number
									.setBackgroundResource(R.drawable.updatephonenumber_bgblue);
						} else {
							updatephonenumber_number
									.setBackgroundResource(R.drawable.updatephonenumber_bg);
						}

					}
				});

		updatephonenumber_validate = (ImageView) findViewById(R.id.updatephonenumber_validate);
		updatephonenumber_validate.setOnClickListener(this);

	}

	/**
	 * The guard ignores taps that arrive while a check is still pending.
	 */
	private void sendIsUserNameHadRegistedAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			// 发送请求 //获取提示
			GrobleProgress.createLoadingDialog(MyUpdatePhonenumberActivity.this);
			String phonecode = updatephonenumber_number.getText().toString();
			IsUserNameHadRegistedRequest request = new IsUserNameHadRegistedRequest(
					MyUpdatePhonenumberActivity.this, phonecode);
			WebApi api = new WebApi(request.getHttpPost());

			api.setWebApiListener(new WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// Unlocking first means a reply that fails JSON parsing does not leave the
					// validate button dead.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						IsUserNameHadRegistedModel isUserNameHadRegistedModelModel = IsUserNameHadRegistedModel
								.getInstance(MyUpdatePhonenumberActivity.this);
						if (isUserNameHadRegistedModelModel
								.parseJsonObject(jsonObject)) {
							Intent iNewphone = new Intent(
									MyUpdatePhonenumberActivity.this,
									MyNewPhoneNumberValidateActivity.class);
							// The number is read from the field again when the reply arrives, so
							// an edit made while waiting is what gets forwarded.
							String number = updatephonenumber_number.getText()
									.toString();
							iNewphone.putExtra(
									"isFromMyUpdatePhonenumberActivity",
									number);
							iNewphone.putExtra("userId", userId);
							startActivity(iNewphone);
						} else {
							errorMsg = isUserNameHadRegistedModelModel
									.getErrorMsg();
							toast = Toast.makeText(
									MyUpdatePhonenumberActivity.this, errorMsg,
									Toast.LENGTH_SHORT);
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
		case R.id.updatephonenumber_back:
			finish();
			break;
		case R.id.updatephonenumber_validate:
			// EditText.length() is the length of its current text. An empty field is caught here
			// and a short one by the next check, with the same message.
			if (updatephonenumber_number.length() == 0) {
				toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				updatephonenumber_number.requestFocus();
				return;
			}
			// Only a lower bound is enforced: a 10-character entry is rejected, while any entry of
			// 11 or more characters goes on to the server check.
			if (updatephonenumber_number.length() < 11) {
				toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				updatephonenumber_number.requestFocus();
				return;
			}
			sendIsUserNameHadRegistedAPI();// 判断用户名是否可以注册
			break;
		default:
		}
	}
}
