/*
 * Last registration step for an already logged-in new user. It reads the user id and phone number
 * from the intent and marks the login type as phone. It then sends nickname and password through
 * CompleteInformationRequest, saving the number and password as login credentials on success
 * before finishing. Independently, a gallery pick stores the path in userHeaderImage and starts
 * UploadFileTask_login, which reads getUserId_2 and calls setImageToHeadView.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.CompleteInformationRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.http.UploadFileTask_login;
import com.brarinor.kacha.model.CompleteInformationModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * Registration, last step: the new user (already logged in by MyValidateActivity) sets a nickname
 * and password, and optionally an avatar through UploadFileTask_login.
 */
public class MyCompleteInformationActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_PICK_IMAGE = 1;

	private ImageView completeinfo_header;
	private EditText completeinfo_nickname;
	private EditText completeinfo_password;
	/**
	 * This holds the last toast shown by showToast.
	 */
	private Toast toast;

	private String userId = "";
	/**
	 * The phone number is shown on screen and, after a successful save, stored as the login user
	 * name.
	 */
	private String number = "";
	private String password = "";
	/**
	 * The lock is held from send until either callback, so repeated Submit taps send one request.
	 */
	private boolean submitLock = false;

	/** Local path of the avatar being uploaded; UploadFileTask_login shows it when it is done. */
	public String userHeaderImage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// The extra keys are case-sensitive: "userId" and "Number". A missing extra leaves the
			// field null.
			userId = getIntent().getStringExtra("userId");
			number = getIntent().getStringExtra("Number");
		}
		// The account just registered is a phone account ("0"); the avatar upload sends the type.
		Utils.setLoginType(this, "0");
		setContentView(R.layout.activity_mycompleteinformation);
		getCompleteInformationView();
	}

	private void getCompleteInformationView() {
		completeinfo_header = (ImageView) findViewById(R.id.completeinfo_header);
		((TextView) findViewById(R.id.completeinfo_number)).setText(number);
		completeinfo_nickname = (EditText) findViewById(R.id.completeinfo_nickname);
		completeinfo_password = (EditText) findViewById(R.id.completeinfo_password);
		((Button) findViewById(R.id.completeinfo_header_choose)).setOnClickListener(this);
		((Button) findViewById(R.id.completeinfo_submit)).setOnClickListener(this);
	}

	/** The registered user's id, for UploadFileTask_login. */
	public String getUserId_2() {
		// This is the id received in the intent, or null if that extra was absent.
		return userId;
	}

	/** Shows the uploaded avatar (its local path) in the header view. */
	public void setImageToHeadView(String imagePath) {
		// decodeFile returns null for an unreadable file, which clears the header view.
		completeinfo_header.setImageBitmap(BitmapFactory.decodeFile(imagePath));
	}

	private void showToast(String text) {
		toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		// Centered, so it is not hidden behind the soft keyboard area.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.completeinfo_header_choose:
			Intent iPick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(iPick, REQUEST_PICK_IMAGE);
			break;
		case R.id.completeinfo_submit:
			// The nickname is checked before the password, and only emptiness is checked.
			if (completeinfo_nickname.getText().toString().length() == 0) {
				showToast("请输入昵称");
			} else if (completeinfo_password.getText().toString().length() == 0) {
				showToast("请输入密码");
			} else {
				sendCompleteInformationAPI();
			}
			break;
		default:
			break;
		}
	}

	// 设置昵称和密码
	private void sendCompleteInformationAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			// The password is captured at send time, so the saved password is the submitted one
			// even if the field changes during the request.
			password = completeinfo_password.getText().toString();
			GrobleProgress.createLoadingDialog(this);
			CompleteInformationRequest request = new CompleteInformationRequest(this, userId,
					completeinfo_nickname.getText().toString(), password);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// The lock is released before parsing, so a malformed reply still allows
					// another submit.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						CompleteInformationModel model = CompleteInformationModel
								.getInstance(MyCompleteInformationActivity.this);
						if (model.parseJsonObject(jsonObject)) {
							// Saved as the phone login saves them.
							Utils.setLoginUserName(MyCompleteInformationActivity.this, number);
							Utils.setLoginPassword(MyCompleteInformationActivity.this, password);
							// The toast is shown before finish; a Toast stays visible after its
							// activity closes.
							showToast("设置成功");
							// The login screen beneath sees the logged-in user and returns to the tab.
							finish();
						} else {
							// A rejected save shows the model's error and leaves the user on this
							// screen.
							errorMsg = model.getErrorMsg();
							showDialog(1);
						}
						GrobleProgress.progressDismiss();
					} catch (Exception e) {
						GrobleProgress.progressDismiss();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					// On a network failure nothing is shown; releasing the lock lets Submit be
					// pressed again.
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			api.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result does nothing.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = Utils.getImagePath(this, data.getData());
			if (path != null && path.length() > 0) {
				// The path is stored before the task starts, so the task can read it from this
				// activity.
				userHeaderImage = path;
				// The upload runs on its own, independent of Submit, and can happen before the
				// nickname and password are saved.
				new UploadFileTask_login(this).execute(path);
			}
		}
	}
}
