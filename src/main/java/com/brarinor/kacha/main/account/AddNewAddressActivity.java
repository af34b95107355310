/*
 * Collects a receiver name, phone and address, and saves them with AddReceiverInfoRequest. Save
 * first checks that each field is non-empty, then sends the request under submitLock. A reply with
 * error_code 200 finishes the screen with the server's receiverId. Any other code shows the server
 * message in BaseActivity's dialog 1 and keeps the form open.
 */
package com.brarinor.kacha.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.AddReceiverInfoRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * New receiver address. Started by AddressActivity and by the order-confirm page; on success it
 * returns RESULT_OK with the new address's "receiverId", which both callers read.
 */
public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText addnewaddress_name;
	private EditText addnewaddress_tel;
	private EditText addnewaddress_addr;

	/**
	 * The lock is held from send until either callback, so a second Save tap during a request does
	 * nothing.
	 */
	private boolean submitLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnewaddress);
		addnewaddress_name = (EditText) findViewById(R.id.addnewaddress_name);
		addnewaddress_tel = (EditText) findViewById(R.id.addnewaddress_tel);
		addnewaddress_addr = (EditText) findViewById(R.id.addnewaddress_addr);
		((Button) findViewById(R.id.addnewaddress_back)).setOnClickListener(this);
		((Button) findViewById(R.id.addnewaddress_save)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addnewaddress_back:
			// Cancelled: no RESULT_OK, since the callers read extras from every RESULT_OK.
			finish();
			break;
		case R.id.addnewaddress_save:
			// The checks run in field order and report only the first empty field. A field holding
			// only spaces has a length above zero and passes.
			if (addnewaddress_name.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
			} else if (addnewaddress_tel.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (addnewaddress_addr.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();
			} else {
				sendAddReceiverInfoAPI();
			}
			break;
		default:
			break;
		}
	}

	// 新建收货地址
	private void sendAddReceiverInfoAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			GrobleProgress.createLoadingDialog(this);
			// The values are read from the fields at send time, after validation.
			AddReceiverInfoRequest request = new AddReceiverInfoRequest(this, Utils.getLoginUserId(this),
					addnewaddress_name.getText().toString(), addnewaddress_tel.getText().toString(),
					addnewaddress_addr.getText().toString());
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// The lock is released before parsing, so a reply that throws in the catch
					// below still allows another Save.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getInt throws when error_code is missing. The catch then only dismisses
						// the loading dialog, with no message shown.
						if (jsonObject.getInt("error_code") == 200) {
							// The id defaults to "" when data or receiverId is null, so a
							// successful result always carries the extra, though it may be empty.
							String receiverId = "";
							if (!jsonObject.isNull("data")) {
								JSONObject data = jsonObject.getJSONObject("data");
								if (!data.isNull("receiverId")) {
									receiverId = data.getString("receiverId");
								}
							}
							Intent intent = new Intent();
							intent.putExtra("receiverId", receiverId);
							// setResult must come before finish so the caller receives RESULT_OK
							// and the extra.
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// Any code other than 200 shows the server's error_message, and the
							// screen stays open for another try.
							errorMsg = jsonObject.getString("error_message");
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
					// On a network failure nothing is shown; releasing the lock lets the user
					// press Save again.
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			api.execute();
		}
	}
}
