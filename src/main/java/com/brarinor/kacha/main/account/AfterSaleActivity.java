/*
 * Submits a return request for one order: orderId comes from the launching intent and the express
 * number is typed into a text field, and both are posted through ApplicateReturnGoods. submitLock
 * drops a second tap while a request is pending, and both callbacks clear it and dismiss the
 * progress dialog.
 */
package com.brarinor.kacha.main.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.ApplicateReturnGoods;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class AfterSaleActivity extends BaseActivity {

	private String orderId = "";
	private String expressId = "";

	private ImageView aftersale_back = null;
	private EditText aftersale_ordernum_txt = null;
	private ImageView aftersale_submit = null;
	private boolean submitLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_aftersale);

		if (getIntent() != null) {
			try {
				// If the extra is absent, getStringExtra returns null and orderId becomes null
				// rather than keeping its empty default.
				orderId = getIntent().getStringExtra("orderId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		getAfterSaleView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getAfterSaleView() {
		aftersale_back = (ImageView) findViewById(R.id.aftersale_back);
		aftersale_back.setOnClickListener(new ButtonClickListener());

		aftersale_ordernum_txt = (EditText) findViewById(R.id.aftersale_ordernum_txt);

		aftersale_submit = (ImageView) findViewById(R.id.aftersale_submit);
		aftersale_submit.setOnClickListener(new ButtonClickListener());
	}

	private void sendApplicateReturnGoodsAPI() {
		if (submitLock == false) {
			submitLock = true;
			errorMsg = "";

			// The text is read when submit is tapped and sent as typed, even if it is empty.
			expressId = aftersale_ordernum_txt.getText().toString();

			GrobleProgress.createLoadingDialog(this);
			ApplicateReturnGoods applicateReturnGoods = new ApplicateReturnGoods(
					this, orderId, expressId);

			WebApi webApi = new WebApi(applicateReturnGoods.getHttpPost());

			webApi.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// Only a reply with error_code 200 shows the toast and closes the screen; a
					// refusal shows its message and the screen stays open.
					submitLock = false;
					GrobleProgress.progressDismiss();
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("error_code") == 200) {
							Toast.makeText(AfterSaleActivity.this, "申请退货完成",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							errorMsg = jsonObject.getString("error_message");
							showDialog(1);
						}
					} catch (Exception e) {
						// A malformed reply or a missing error_code is only printed; the screen
						// stays open and the lock is already released.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			webApi.execute();
		}
	}

	/**
	 * One class serves both buttons and picks the action by view id.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.aftersale_back:
				finish();
				break;
			case R.id.aftersale_submit:
				sendApplicateReturnGoodsAPI();
				break;
			default:
				break;
			}
		}

	}
}
