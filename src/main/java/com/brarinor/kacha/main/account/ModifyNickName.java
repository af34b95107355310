/*
 * Lets the logged-in user change their nickname. The edit text takes the new name, the submit
 * button sends it to the server, and the back button closes the screen. Submission goes through
 * sendModifyNickNameAPI, which is guarded by submitLock so that repeated taps while a request is
 * pending are ignored. On success the screen sets a static refresh flag in Utils and finishes; on
 * a server error it stores the message in errorMsg and calls showDialog(1).
 */
package com.brarinor.kacha.main.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.ModifyNickNameRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.ModifyNickNameModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class ModifyNickName extends BaseActivity{
	private EditText nickName_edittext;
	private String userId = "";
	/**
	 * Filled from the edit text on submit and read when the request is built, so it must be set
	 * before sendModifyNickNameAPI runs.
	 */
	private String userNickname = "";
	private ImageView nickName_back = null;
	private ImageView nickName_submit = null;
	
	private boolean submitLock = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		getModifyView();
	}
	
	private void getModifyView() {
		nickName_back = (ImageView) this.findViewById(R.id.nickName_back);
		nickName_back.setOnClickListener(new onClickListenerImpl());
		nickName_submit = (ImageView) this.findViewById(R.id.nickName_submit);
		nickName_submit.setOnClickListener(new onClickListenerImpl());
		nickName_edittext = (EditText) this.findViewById(R.id.nickName_edittext);
		nickName_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus the hint is moved into the view's tag and cleared so it is
				// hidden while typing. On losing focus it is restored from the tag, falling back
				// to the current hint if no tag was saved.
				EditText et = (EditText) v;
				String hint;
				if (hasFocus) {
					et.setCursorVisible(true);
					hint = et.getHint().toString();
					et.setTag(hint);
					et.setHint("");
				} else {
					// restore the hint saved when focus was gained
					Object savedHint = et.getTag();
					hint = savedHint != null ? savedHint.toString() : et.getHint().toString();
					et.setHint(hint);
					et.setCursorVisible(false);
				}
			}
		});
	}

	/**
	 * Both buttons get their own instance, and the clicked view's id decides between closing and
	 * submitting.
	 */
	private class onClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nickName_back:
				finish();
				break;
			case R.id.nickName_submit:
				userNickname = nickName_edittext.getText().toString();
				// Both tests match only the empty string, so a nickname of spaces such as " "
				// passes and is sent.
				if (userNickname.equals("")||userNickname.length()<=0) {
					Toast.makeText(ModifyNickName.this, "请输入昵称", Toast.LENGTH_SHORT).show();
					nickName_edittext.requestFocus();
				}else {
					sendModifyNickNameAPI();
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	
	private void sendModifyNickNameAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			userId = Utils.getLoginUserId(this);
			GrobleProgress.createLoadingDialog(this);
		    ModifyNickNameRequest request = new ModifyNickNameRequest(this, userId, userNickname);
		    WebApi api = new WebApi(request.getHttpPost());
		    api.setWebApiListener(new WebApi.WebApiListener() {
			
			    @Override
			    public void onFinished(HttpRequestBase request, String result) {
				// Released first, so any result, including a parse failure, allows another
				// submission.
				submitLock = false;
				try {
					JSONObject jsonObject = new JSONObject(result);
					ModifyNickNameModel modifyNickNameModel = ModifyNickNameModel.getInstance(ModifyNickName.this);
					if (modifyNickNameModel.parseJsonObject(jsonObject)) {
						Toast.makeText(ModifyNickName.this, "修改昵称成功", Toast.LENGTH_SHORT).show();
						// A static field in Utils, so the change stays visible after this activity
						// finishes.
						Utils.isNeedRefreshPersonalInfo = true;
						finish();
					} else {
						errorMsg = modifyNickNameModel.getErrorMsg();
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
				// A network failure dismisses the progress dialog and unlocks without any message,
				// so the user can tap submit again.
				GrobleProgress.progressDismiss();
				submitLock = false;
			}
		});
		api.execute();
		}
	}
}
