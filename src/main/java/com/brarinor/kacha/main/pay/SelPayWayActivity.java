/*
 * Fetches the fee for orderId and orderType when the page opens. A WeChat tap then runs a
 * three-step chain: check stock by serial number, fetch a WeChat prepay id, and hand that id to
 * PayStandIn.pay. All three requests share submitLock, so only one runs at a time and taps made
 * while one is in flight are dropped. When the server rejects a request, its message goes into
 * errorMsg and dialog 1 is opened.
 */
package com.brarinor.kacha.main.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.GetWeChatPrepayIdRequest;
import com.brarinor.kacha.httpclient.request.IsRealGoodsStockEnoughRequest;
import com.brarinor.kacha.httpclient.request.OrderFeeByOrderIdAndTypeRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.GetWeChatPrepayIdModel;
import com.brarinor.kacha.model.OrderFeeByOrderIdAndTypeModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

import pay.PayStandIn;

/**
 * 选择支付方式: shows the order's fee and pays it. Started by OrderConfirmActivity (orderType 1)
 * and OrderDetailPagePage (orderType 0); once paid it raises Utils.isNeedRefreshOrderDetail, which
 * makes those pages close with RESULT_OK.
 */
public class SelPayWayActivity extends BaseActivity implements View.OnClickListener {

	private TextView selpayway_serialnum;
	private TextView selpayway_fee;

	private String orderId = "";
	private String orderSerialNum = "";
	/**
	 * Defaults to 0 and is sent unchanged with the fee request only; the stock and prepay requests
	 * are keyed by the serial number instead.
	 */
	private int orderType = 0;

	/**
	 * Each request sets this before sending and clears it when a reply or failure arrives, so a
	 * second tap during a request does nothing.
	 */
	private boolean submitLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// getStringExtra returns null when the extra is absent, and that null replaces the ""
			// default.
			orderId = getIntent().getStringExtra("orderId");
			orderSerialNum = getIntent().getStringExtra("orderSerialNum");
			orderType = getIntent().getIntExtra("orderType", 0);
		}
		setContentView(R.layout.activity_selpayway);
		selpayway_serialnum = (TextView) findViewById(R.id.selpayway_serialnum);
		selpayway_serialnum.setText(orderSerialNum);
		selpayway_fee = (TextView) findViewById(R.id.selpayway_fee);
		((Button) findViewById(R.id.selpayway_back)).setOnClickListener(this);
		((Button) findViewById(R.id.selpayway_wechat)).setOnClickListener(this);
		// Runs right after the views are bound and takes submitLock, so a WeChat tap made before
		// the fee arrives is ignored.
		sendOrderFeeAPI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selpayway_back:
			finish();
			break;
		// Starts the payment chain; a prepay id is requested only after the stock check passes.
		case R.id.selpayway_wechat:
			sendStockEnoughAPI();
			break;
		default:
			break;
		}
	}

	// 获取订单费用
	private void sendOrderFeeAPI() {
		if (!submitLock) {
			submitLock = true;
			// Cleared so that a dialog opened for this request shows only this request's message.
			errorMsg = "";
			GrobleProgress.createLoadingDialog(this);
			OrderFeeByOrderIdAndTypeRequest request = new OrderFeeByOrderIdAndTypeRequest(this, orderId, orderType);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// Released first, so even a reply that fails to parse leaves the page able to
					// send again.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						OrderFeeByOrderIdAndTypeModel model = OrderFeeByOrderIdAndTypeModel.getInstance(SelPayWayActivity.this);
						if (model.parseJsonObject(jsonObject)) {
							// The fee is shown with the 元 suffix, so a fee of 12.5 displays as
							// "12.5元".
							selpayway_fee.setText(model.getOrderFee() + "元");
						} else {
							errorMsg = model.getErrorMsg();
							showDialog(1);
						}
						GrobleProgress.progressDismiss();
					} catch (Exception e) {
						// A reply that is not JSON, or that makes the model throw, is only logged;
						// the lock is already free.
						GrobleProgress.progressDismiss();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					GrobleProgress.progressDismiss();
					// A network failure shows no message; dismissing the loader and releasing the
					// lock lets the user tap again.
					submitLock = false;
				}
			});
			api.execute();
		}
	}

	// 检测库存是否充足 (200 = enough), then get the prepay id
	private void sendStockEnoughAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			GrobleProgress.createLoadingDialog(this);
			IsRealGoodsStockEnoughRequest request = new IsRealGoodsStockEnoughRequest(this, orderSerialNum);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// Must be cleared before sendWeChatPrepayIdAPI below, because that method
					// returns at once while the lock is held.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Dismissed before branching so that the prepay request can open its own
						// loading dialog.
						GrobleProgress.progressDismiss();
						// getInt throws when error_code is missing or not a number, which lands in
						// the catch without a dialog.
						if (jsonObject.getInt("error_code") == 200) {
							sendWeChatPrepayIdAPI();
						} else {
							errorMsg = jsonObject.getString("error_message");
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

	// 获取微信预支付ID, then pay
	private void sendWeChatPrepayIdAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			GrobleProgress.createLoadingDialog(this);
			GetWeChatPrepayIdRequest request = new GetWeChatPrepayIdRequest(this, orderSerialNum);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						GetWeChatPrepayIdModel model = GetWeChatPrepayIdModel.getInstance(SelPayWayActivity.this);
						GrobleProgress.progressDismiss();
						if (model.parseJsonObject(jsonObject)) {
							// Only a reply the model accepts reaches payment; the prepay id goes
							// straight to PayStandIn with this activity as the host.
							pay(model.getPrepayId());
						} else {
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

	private void pay(String prepayId) {
		PayStandIn.pay(this, prepayId, new PayStandIn.Callback() {

			@Override
			public void onResult(boolean paid) {
				if (paid) {
					Toast.makeText(SelPayWayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// The order pages beneath close with RESULT_OK, and the order list reloads.
					Utils.isNeedRefreshOrderDetail = true;
					Utils.isNeedRefreshOrder = true;
					finish();
				} else {
					// An unfinished payment keeps the page open so the user can tap WeChat again;
					// the lock was released before pay was called.
					Toast.makeText(SelPayWayActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
