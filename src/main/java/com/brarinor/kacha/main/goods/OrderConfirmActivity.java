/*
 * Shows an order before it is placed and then hands it off to payment. onCreate turns intent
 * extras into one goods string, and sendOrderConfirmAPI posts it with the user id. On success,
 * setOrderConfirmData flattens the response into typed rows, which setupOrderConfirmAdapter binds
 * to the ListView. All four request methods share submitLock, so a call made while another request
 * is pending returns without sending anything. CreateOrderAPI and checkOrderIsCouldPayAPI both end
 * in enterSelPayWay, while onResume and onActivityResult react to shared Utils flags and picker
 * results by reloading or finishing.
 */
package com.brarinor.kacha.main.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.CheckOrderIsCouldPayRequest;
import com.brarinor.kacha.httpclient.request.ConfirmOrderPageRequest;
import com.brarinor.kacha.httpclient.request.CreateOrderRequest;
import com.brarinor.kacha.httpclient.request.RemoveGoodsFromCartRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.OrderConfirmAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.pay.SelPayWayActivity;
import com.brarinor.kacha.model.CreateOrderModel;
import com.brarinor.kacha.model.OrderConfirmModel;
import com.brarinor.kacha.model.OrderConfirmReceiveModel;
import com.brarinor.kacha.model.bean.OrderDetailInfoBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity {

	/**
	 * Static, so every instance shares them; setOrderConfirmData overwrites storeCount with the
	 * store count and goodsListCount with the goods count of the last store it walked, and both
	 * read 2 before any response arrives.
	 */
	public static int storeCount = 2;
	public static int goodsListCount = 2;

	OrderConfirmAdapter orderConfirmAdapter;
	ListView orderconfirmListView;
	ImageView orderconfirm_back;

	// 从上一页面传入的参数，用于确认订单页面的刷新
	private String userId = "";
	private ArrayList<String> realGoodsInfos;		// 待确认商品列表
	public String orderSerialNum = "";				// 订单流水号
	public String receiverId = "";
	public String receiverName = "";
	public String receiverTel = "";
	public String receiverAddr = "";
	private String goodsId = "";
	public boolean isEmputy = false;				// 返回的收货地址是否为空
	private String realGoodsList = ""; 				// 待提交订单商品清单
	public String idCardNum = "";					// 用户提交的身份证号码


	/**
	 * Lets onResume skip the reload on the first resume, because onCreate has already sent the
	 * confirm request.
	 */
	private boolean isFirstResume = true;
	/**
	 * Set just before each request and cleared in both onFinished and onFailed; a second tap on
	 * submit while creation is pending sends nothing.
	 */
	private boolean submitLock = false;
	private boolean isChoose = false;

	/**
	 * Flat row list the adapter displays: type 0 is the address, 1 a store header, 2 a goods line,
	 * 3 the totals.
	 */
	private ArrayList<OrderConfirmModel> orderconfirmlist = new ArrayList<OrderConfirmModel>();

	private String realGoodsId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderconfirm);
		if (getIntent() != null) {
			userId = getIntent().getStringExtra("userId");
			// 单个商品：拼接为 id:数量
			realGoodsId = getIntent().getStringExtra("realGoodsId");
			String realGoodsCount = getIntent().getStringExtra("realGoodsCount");

			if (realGoodsId == null && realGoodsCount == null) {
				// 未传入单个商品时读取商品列表
				realGoodsInfos = getIntent().getStringArrayListExtra("realGoodsInfos");
			}
			else {
				// Produces the "id:count" form, e.g. "12:3"; if only one of the two extras is
				// present, Java string concatenation writes the other as the text null.
				realGoodsList = realGoodsId + ":" + realGoodsCount;
			}
		}
		getView();
		
		// Each list entry gets a trailing semicolon, so ["5:1","8:2"] yields "5:1;8:2;"; when the
		// list is null or empty the string keeps its single-item or empty value, and the request
		// is sent in both branches.
		if(realGoodsInfos != null && realGoodsInfos.size() > 0){
			for(int i=0; i<realGoodsInfos.size(); i++){
				realGoodsList += realGoodsInfos.get(i) + ";";
			}
			sendOrderConfirmAPI();
		}
		else {
			sendOrderConfirmAPI();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A later resume reloads only when some other screen has set Utils.isNeedRefreshGoods, and
		// the flag is cleared first so one change causes one reload.
		if (!isFirstResume) {
			// 需要刷新时，重新获取待确认订单列表的数据
			if (Utils.isNeedRefreshGoods) {
				Utils.isNeedRefreshGoods = false;
				sendOrderConfirmAPI();
			}
		}
		else {
			// On the first resume the flag is cleared without reloading, which discards any
			// request raised before this page opened.
			Utils.isNeedRefreshGoods = false;
		}

		// Checked on every resume, the first included; the empty result intent only reports
		// RESULT_OK to the caller.
		if (Utils.isNeedRefreshOrderDetail) {
			// 订单详情需要刷新时，返回结果并关闭本页
			Utils.isNeedRefreshOrderDetail = false;
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}

		isFirstResume = false;
	}

	private void getView() {
		orderconfirmListView = (ListView) findViewById(R.id.orderconfirmList);
		orderconfirm_back = (ImageView) findViewById(R.id.orderconfirm_back);

		orderconfirm_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void sendOrderConfirmAPI() {
		if (submitLock) {
			return;
		}
		submitLock = true;
		// errorMsg is reset here and filled from the model only on a failed parse, just before
		// showDialog(1).
		errorMsg = "";
		GrobleProgress.createLoadingDialog(this);

		ConfirmOrderPageRequest request = new ConfirmOrderPageRequest(this, userId, realGoodsList);
		WebApi api = new WebApi(request.getHttpPost());
		api.setWebApiListener(new WebApi.WebApiListener() {

			@Override
			public void onFinished(HttpRequestBase request, String result) {
				// Released before parsing, so a malformed response that lands in the catch still
				// leaves later requests possible.
				submitLock = false;
				try {
					JSONObject jsonObject = new JSONObject(result);
					OrderConfirmReceiveModel orderConfirmReceiveModel = OrderConfirmReceiveModel.getInstance(OrderConfirmActivity.this);

					// On success the rows are rebuilt and a new adapter is created each time; the
					// old adapter, if any, is refreshed inside setOrderConfirmData and then
					// replaced.
					if (orderConfirmReceiveModel.parseJsonObject(jsonObject)) {
						setOrderConfirmData();
						setupOrderConfirmAdapter();
					} else {
						errorMsg = orderConfirmReceiveModel.getErrorMsg();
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

	public void CreateOrderAPI() {
		if (submitLock) {
			return;
		}
		submitLock = true;
		errorMsg = "";
		GrobleProgress.createLoadingDialog(this);

		// Sends the current receiverId and idCardNum fields together with the same goods string
		// used for the confirm page; the fourth argument is always an empty string here.
		CreateOrderRequest request = new CreateOrderRequest(this, userId, receiverId,
				realGoodsList, "", idCardNum);
		WebApi api = new WebApi(request.getHttpPost());
		api.setWebApiListener(new WebApi.WebApiListener() {

			@Override
			public void onFinished(HttpRequestBase request, String result) {
				submitLock = false;
				try {
					// 通知购物车页面刷新数据
					Utils.isNeedRefreshBuyCar = true;
					JSONObject jsonObject = new JSONObject(result);
					CreateOrderModel createOrderModel = CreateOrderModel.getInstance(OrderConfirmActivity.this);

					// enterSelPayWay reads the serial number and order id from this same
					// CreateOrderModel instance, so it must run after this parse.
					if (createOrderModel.parseJsonObject(jsonObject)) {
						// 订单创建成功，通知订单列表刷新
						Utils.isNeedRefreshOrder = true;
						enterSelPayWay();
					} else {
						errorMsg = createOrderModel.getErrorMsg();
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

	// 将商品从购物车中删除
	public void removeGoodsFromCartAPI() {
		if (submitLock) {
			return;
		}
		submitLock = true;
		errorMsg = "";
		GrobleProgress.createLoadingDialog(this);

		// realGoodsId is the single product id read in onCreate; it is null when the page was opened
		// with a goods list.
		RemoveGoodsFromCartRequest request = new RemoveGoodsFromCartRequest(this, userId,realGoodsId);

		WebApi api = new WebApi(request.getHttpPost());
		api.setWebApiListener(new WebApi.WebApiListener() {

			// The response body is ignored; any finished request counts as removal and asks the
			// cart page to refresh, while a failure leaves that flag untouched.
			@Override
			public void onFinished(HttpRequestBase request, String result) {
				GrobleProgress.progressDismiss();
				submitLock = false;
				Utils.isNeedRefreshBuyCar = true;
			}

			@Override
			public void onFailed(Exception e) {
				GrobleProgress.progressDismiss();
				submitLock = false;
			}

		});
		api.execute();
	}

	private void setOrderConfirmData() {

		// The same list object is reused on every reload and is shared with the adapter, so it is
		// emptied rather than replaced.
		orderconfirmlist.clear();

		OrderConfirmReceiveModel orderConfirmReceiveModel = OrderConfirmReceiveModel.getInstance(OrderConfirmActivity.this);
		OrderDetailInfoBean orderDetailInfoBean = orderConfirmReceiveModel.getOrderDetailInfoBean();
			OrderConfirmModel infomodel = new OrderConfirmModel();
			infomodel.setOrderconfirmtype(0);

			infomodel.setReceiverId(orderDetailInfoBean.getReceiverId());
			infomodel.setOrderconfirm_orderperson(orderDetailInfoBean.getReceiverName());
			infomodel.setOrderconfirm_ordertel(orderDetailInfoBean.getReceiverTel());
			infomodel.setOrderconfirm_orderadd(orderDetailInfoBean.getReceiverAddr());
			infomodel.setbDisplayIDCard(orderDetailInfoBean.getbDisplayIDCard());
			orderconfirmlist.add(infomodel);

			// Keeps the server's receiver so a following CreateOrderAPI uses it unless an address
			// result changes it.
			receiverId = orderDetailInfoBean.getReceiverId();

		// Rows are built in order: one header per store, then its goods; 2 stores with 3 and 1
		// goods give address, header, 3 goods, header, 1 good, totals, which is 8 rows.
		storeCount = orderDetailInfoBean.getOrderInfoList().size();
		for(int j=0;j<storeCount;j++){
			OrderConfirmModel titlemodel = new OrderConfirmModel();
			titlemodel.setOrderconfirmtype(1);
			titlemodel.setOrderconfirmStoreId(orderDetailInfoBean.getOrderInfoList().get(j).getBrandId());
			titlemodel.setOrderconfirmStoreName(orderDetailInfoBean.getOrderInfoList().get(j).getBrandName());
			orderconfirmlist.add(titlemodel);

			goodsListCount = orderDetailInfoBean.getOrderInfoList().get(j).getBuyGoodsInfoList().size();
			for (int i = 0; i < goodsListCount; i++) {
				OrderConfirmModel goodsmodel = new OrderConfirmModel();
				goodsmodel.setOrderconfirmtype(2);

				goodsmodel.setOrderconfirmGoodsId(orderDetailInfoBean.getOrderInfoList().
						get(j).getBuyGoodsInfoList().get(i).getGoodsId());
				goodsmodel.setOrderconfirmGoodsName(orderDetailInfoBean.getOrderInfoList().
						get(j).getBuyGoodsInfoList().get(i).getGoodsName());
				goodsmodel.setOrderconfirmGoodsImagePath(orderDetailInfoBean.getOrderInfoList().
						get(j).getBuyGoodsInfoList().get(i).getGoodsImagePath());
				goodsmodel.setOrderconfirmGoodsColor(orderDetailInfoBean.getOrderInfoList().
						get(j).getBuyGoodsInfoList().get(i).getAttributeDescription());
				goodsmodel.setOrderconfirmGoodsPrice(Double.valueOf(orderDetailInfoBean.getOrderInfoList().
						get(j).getBuyGoodsInfoList().get(i).getGoodsPrice()));
				goodsmodel.setOrderconfirmGoodsSelectedCount(orderDetailInfoBean.getOrderInfoList().
						get(j).getBuyGoodsInfoList().get(i).getGoodsCount());
				orderconfirmlist.add(goodsmodel);
			}
		}

		// The totals row is always last, after every store block.
		OrderConfirmModel bottommodel = new OrderConfirmModel();
		bottommodel.setOrderconfirmtype(3);
		bottommodel.setOrderconfirm_orderprice(orderDetailInfoBean.getOrderFee());
		bottommodel.setOrderconfirm_goodstotalprice(orderDetailInfoBean.getGoodsAllFee());
		bottommodel.setOrderconfirm_privilegeprice(orderDetailInfoBean.getOnSaleFee());
		bottommodel.setOrderconfirm_expressprice(orderDetailInfoBean.getTransFee());
		orderconfirmlist.add(bottommodel);

		// On the first successful load the adapter is still null, so this does nothing and the
		// caller creates the adapter right after.
		refreshOrderConfirm();	// 更新数据源
	}

	private void setupOrderConfirmAdapter() {

		orderConfirmAdapter = new OrderConfirmAdapter(this,
				orderconfirmlist);
		orderconfirmListView.setAdapter(orderConfirmAdapter);

	}

	private void refreshOrderConfirm() {
		if (orderConfirmAdapter != null) {
			orderConfirmAdapter.refresh(orderconfirmlist);
		}
	}

	/**
	 * This screen is not finished when payment opens, so returning lands in onResume, which closes
	 * the page if Utils.isNeedRefreshOrderDetail was set meanwhile.
	 */
	private void enterSelPayWay(){
		CreateOrderModel createOrderModel = CreateOrderModel.getInstance(OrderConfirmActivity.this);
		orderSerialNum = createOrderModel.getOrderSerialNum();
		String orderId = createOrderModel.getOrderId();

		Intent iSelPayWay = new Intent(OrderConfirmActivity.this, SelPayWayActivity.class);
		iSelPayWay.putExtra("orderSerialNum", orderSerialNum);
		iSelPayWay.putExtra("orderId", orderId);
		iSelPayWay.putExtra("orderType", 1);
		startActivity(iSelPayWay);
	}

	/**
	 * Relies on orderSerialNum stored by a previous enterSelPayWay; before any order is created
	 * the field is empty.
	 */
	public void checkOrderIsCouldPayAPI(){
		if(submitLock){
			return;
		}
		submitLock = true;
		errorMsg = "";

		CheckOrderIsCouldPayRequest request = new CheckOrderIsCouldPayRequest(this, orderSerialNum);
		WebApi api = new WebApi(request.getHttpPost());
		GrobleProgress.createLoadingDialog(this);

		api.setWebApiListener(new WebApi.WebApiListener(){

			@Override
			public void onFinished(HttpRequestBase request, String result) {
				submitLock = false;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if(jsonObject != null){
						int error_code = jsonObject.getInt("error_code");
						// Code 200 reopens payment with the stored serial; any other code shows
						// error_message, and a missing key throws a JSONException that ends in the
						// catch.
						if(error_code == 200){
							enterSelPayWay();
						}else{
							errorMsg = jsonObject.getString("error_message");
							showDialog(1);
						}
					}
					GrobleProgress.progressDismiss();
				} catch (Exception e) {
					e.printStackTrace();
					GrobleProgress.progressDismiss();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 carries the address-choice result; isChoose copies the chosen receiver and
		// isEmputy blanks it, and because both are checked in turn, blanking wins when both are
		// true.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				orderConfirmAdapter.flag = true;
				isChoose = data.getExtras().getBoolean("isChoose");
				isEmputy = data.getExtras().getBoolean("isEmputy");
				if (isChoose) {
					receiverId = data.getExtras().getString("receiverId");
					receiverName = data.getExtras().getString("receiverName");
					receiverTel = data.getExtras().getString("receiverTel");
					receiverAddr = data.getExtras().getString("receiverAddr");
					refreshOrderConfirm();
				}
				if (isEmputy) {
					receiverId = "";
					receiverName = "";
					receiverTel = "";
					receiverAddr = "";
					refreshOrderConfirm();
				}
			} else {
				// Any result other than RESULT_OK for request 0 shows a failure toast and changes
				// no field.
				Toast.makeText(OrderConfirmActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// 使用返回的收货地址重新获取订单数据
				receiverId = data.getExtras().getString("receiverId");
				sendOrderConfirmAPI();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
