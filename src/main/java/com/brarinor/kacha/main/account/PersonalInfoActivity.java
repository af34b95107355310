/*
 * Shows and edits the logged-in user's profile. sendPersonalInfoAPI loads the data through
 * AccountSecurityModel into setPersonalInfoData. Sex buttons send UserSexRequest, and on success
 * they reload the profile. A picked gallery image is handed to UploadFileTask. Both network calls
 * share one submitLock, so only one runs at a time. onResume reloads only when the static
 * Utils.isNeedRefreshPersonalInfo flag was raised while the screen was hidden.
 */
package com.brarinor.kacha.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.PersonalInfoRequest;
import com.brarinor.kacha.httpclient.request.UserSexRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.http.UploadFileTask;
import com.brarinor.kacha.model.AccountSecurityModel;
import com.brarinor.kacha.model.UserSexModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 个人信息: avatar, nickname, sex and phone of the logged-in user. The avatar is uploaded by
 * UploadFileTask, which calls sendPersonalInfoAPI() when it is done; ModifyNickName raises
 * Utils.isNeedRefreshPersonalInfo.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This request code is matched in onActivityResult, so only the gallery pick is handled there.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;

	private ImageView personalinfo_header;
	private TextView personalinfo_nickname;
	private TextView personalinfo_sex;
	private TextView personalinfo_phone;

	private String userId = "";
	/**
	 * This flag tells the onResume right after onCreate apart from later returns.
	 */
	private boolean isFirstResume = true;
	/**
	 * The lock is shared by the info and sex requests. A sex tap while the profile is loading is
	 * dropped without any message.
	 */
	private boolean submitLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		getPersonalInfoView();
		sendPersonalInfoAPI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which has loaded the info already.
		if (!isFirstResume) {
			// The flag is reset before the reload, so one nickname change triggers exactly one
			// request.
			if (Utils.isNeedRefreshPersonalInfo) {
				Utils.isNeedRefreshPersonalInfo = false;
				sendPersonalInfoAPI();
			}
		} else {
			// The flag is cleared on the first resume too, because onCreate's load already
			// reflects any change raised earlier.
			Utils.isNeedRefreshPersonalInfo = false;
		}
		isFirstResume = false;
	}

	private void getPersonalInfoView() {
		personalinfo_header = (ImageView) findViewById(R.id.personalinfo_header);
		personalinfo_nickname = (TextView) findViewById(R.id.personalinfo_nickname);
		personalinfo_sex = (TextView) findViewById(R.id.personalinfo_sex);
		personalinfo_phone = (TextView) findViewById(R.id.personalinfo_phone);

		// Each id is cast to Button, so the layout must declare all five as Buttons.
		int[] buttons = { R.id.personalinfo_back, R.id.personalinfo_header_change,
				R.id.personalinfo_nickname_modify, R.id.personalinfo_sex_male, R.id.personalinfo_sex_female };
		for (int id : buttons) {
			((Button) findViewById(id)).setOnClickListener(this);
		}
	}

	/**
	 * 获取用户基础信息 (also called by UploadFileTask after the avatar upload).
	 */
	public void sendPersonalInfoAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			// The id is re-read on each call, so a reload started by UploadFileTask uses the
			// current login.
			userId = Utils.getLoginUserId(this);
			GrobleProgress.createLoadingDialog(this);
			PersonalInfoRequest request = new PersonalInfoRequest(this, userId, Utils.getLoginType(this));
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// The lock is released before parsing, so a follow-up call (a sex change or a
					// reload) is not blocked by a reply that throws.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						AccountSecurityModel model = AccountSecurityModel.getInstance(PersonalInfoActivity.this);
						if (model.parseJsonObject(jsonObject)) {
							setPersonalInfoData(model);
						} else {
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
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			api.execute();
		}
	}

	private void setPersonalInfoData(AccountSecurityModel model) {
		if (model.getUserHeaderImagePath().length() > 0) {
			ImageLoader.getInstance().displayImage(model.getUserHeaderImagePath(), personalinfo_header);
		}
		personalinfo_nickname.setText(model.getUserNickname());
		// "1" 男 / "0" 女
		String sex = model.getUserSex();
		// For example, "1" shows 男. Any value other than "1" or "0", including empty, is shown
		// exactly as received.
		if ("1".equals(sex)) {
			personalinfo_sex.setText("男");
		} else if ("0".equals(sex)) {
			personalinfo_sex.setText("女");
		} else {
			personalinfo_sex.setText(sex);
		}
		// The phone row shows the model's user name.
		personalinfo_phone.setText(model.getUserName());
	}

	// 设置性别
	private void sendUserSexAPI(String userSex) {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			userId = Utils.getLoginUserId(this);
			GrobleProgress.createLoadingDialog(this);
			UserSexRequest request = new UserSexRequest(this, userId, userSex, Utils.getLoginType(this));
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						UserSexModel model = UserSexModel.getInstance(PersonalInfoActivity.this);
						// The dialog is dismissed before parsing because the success path calls
						// sendPersonalInfoAPI, which opens its own. The lock is already false, so
						// that call is not dropped.
						GrobleProgress.progressDismiss();
						if (model.parseJsonObject(jsonObject)) {
							// 重新获取用户信息，显示新的性别
							sendPersonalInfoAPI();
						} else {
							// A rejected sex change shows the model's error and leaves the
							// displayed sex unchanged.
							errorMsg = model.getErrorMsg();
							showDialog(1);
						}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personalinfo_back:
			finish();
			break;
		case R.id.personalinfo_header_change:
			// This opens the system picker over the external image store; the result comes back in
			// onActivityResult.
			Intent iPick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(iPick, REQUEST_PICK_IMAGE);
			break;
		case R.id.personalinfo_nickname_modify:
			// ModifyNickName reads the user id itself and raises isNeedRefreshPersonalInfo.
			startActivity(new Intent(this, ModifyNickName.class));
			break;
		case R.id.personalinfo_sex_male:
			// "1" and "0" are the same codes setPersonalInfoData maps to 男 and 女.
			sendUserSexAPI("1");
			break;
		case R.id.personalinfo_sex_female:
			sendUserSexAPI("0");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a missing intent or a missing URI does nothing.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = Utils.getImagePath(this, data.getData());
			// Upload starts only for a non-null, non-empty path. The header view changes only
			// after the reload that follows the upload.
			if (path != null && path.length() > 0) {
				new UploadFileTask(this).execute(path);
			}
		}
	}
}
