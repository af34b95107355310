/*
 * Lists the signed-in user's orders in five pull-to-refresh list views inside a ViewFlipper, and
 * lets one order be deleted; four tab labels choose among the views. Every load goes through
 * sendOrderManagerAPI, which posts the user id, orderStatus and pageNum. It then flattens the
 * parsed orders into the single ordermanagelist shared by all five adapters and refreshes the
 * adapter of the current tab. Tab clicks, resume, the detail page's result and the pull gestures
 * set the shared orderStatus, pageNum and refreshFlag before calling the loader. submitLock lets
 * only one list or delete request run at a time, and setOrderId has to be called before
 * DeleteOrderAPI.
 */
package com.brarinor.kacha.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.DeleteOrderRequest;
import com.brarinor.kacha.httpclient.request.OrderManagementPageInfoRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.OrderManagerAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.model.OrderConfirmModel;
import com.brarinor.kacha.model.OrderManagerModel;
import com.brarinor.kacha.model.bean.BuyGoodsInfoBean;
import com.brarinor.kacha.model.bean.OrderInfoBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.brarinor.kacha.view.WaterDropListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class OrderManageActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener {

	TextView ordermanage_all;
	TextView ordermanage_waitingforpay;
	TextView ordermanage_waitingfortrans;
	TextView ordermanage_waitingforreceive;
	ViewFlipper flipper;
	/**
	 * Pages 0 to 4 of the flipper, with index equal to orderStatus; all of them show
	 * ordermanagelist through their own adapters.
	 */
	WaterDropListView ordermanage_tab0;
	WaterDropListView ordermanage_tab1;
	WaterDropListView ordermanage_tab2;
	WaterDropListView ordermanage_tab3;
	WaterDropListView ordermanage_tab4;
	ImageView ordermanage_back;
	private String userId = "";
	/**
	 * Read by DeleteOrderAPI when building its request and by updateDataList when removing rows;
	 * set only through setOrderId.
	 */
	private String orderId = "";
	/**
	 * Selected tab and the status filter sent to the server. It stays 0 unless the starting intent
	 * carries a parsable orderStatus string, and values 0 to 4 pick a list view and an adapter.
	 */
	private int orderStatus = 0;
	/**
	 * The first page is 0; every path that rebuilds the list sets it back to 0.
	 */
	private int pageNum = 0;// 第几页
	private RelativeLayout ordermanage_empty_relativelayout;
	private ImageView ordermanage_empty_btn;
	/**
	 * Lets onResume ignore the reload flag on the first resume, which follows the load already
	 * started in onCreate.
	 */
	private boolean isFirstResume = true;
	/**
	 * True while a list or delete request is in flight. Both senders do nothing while it is set,
	 * and both callbacks clear it on finish and on failure.
	 */
	private boolean submitLock = false;
	/**
	 * When true, the next parsed page replaces ordermanagelist instead of being appended to it.
	 */
	private boolean refreshFlag = true;
	/**
	 * Both are overwritten on each parse: storeCount with the number of orders in the latest page,
	 * goodsListCount with the goods lines of the last order handled. Being static, every instance
	 * of the activity sees the same values.
	 */
	public static int storeCount = 4;
	public static int goodsListCount = 2;
	private Handler homelistRefreshLoadHandler;
	/**
	 * Five adapters over the same list instance, one per list view; only the current tab's adapter
	 * is asked to refresh.
	 */
	OrderManagerAdapter orderManagerAdapter0;
	OrderManagerAdapter orderManagerAdapter1;
	OrderManagerAdapter orderManagerAdapter2;
	OrderManagerAdapter orderManagerAdapter3;
	OrderManagerAdapter orderManagerAdapter4;

	/**
	 * Flattened rows for the current tab. Each order gives a header (type 0), one row per goods
	 * line (type 1), a summary (type 2) and a button row (type 3).
	 */
	private ArrayList<OrderConfirmModel> ordermanagelist = new ArrayList<OrderConfirmModel>();
	String[] state = { "待支付", "待发货", "待收货", "交易完成(待评价)", "交易完成" };

	/**
	 * Must be called before DeleteOrderAPI, which reads orderId when it builds the request.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Created during construction on the main thread, so messages sent from the pull-gesture
	 * worker threads are handled on the UI thread. What 1 is a pull-to-refresh and what 2 a
	 * load-more; both end the gesture on the current list, then request a page.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (orderStatus == 0) {
					ordermanage_tab0.stopRefresh();
				} else if (orderStatus == 1) {
					ordermanage_tab1.stopRefresh();
				} else if (orderStatus == 2) {
					ordermanage_tab2.stopRefresh();
				} else if (orderStatus == 3) {
					ordermanage_tab3.stopRefresh();
				} else if (orderStatus == 4) {
				}
				// Restarts at the first page. refreshFlag is not touched here, so its current
				// value decides whether the result replaces or extends the list.
				pageNum = 0;
				sendOrderManagerAPI();
				break;
			case 2:
				if (orderStatus == 0) {
					ordermanage_tab0.stopLoadMore();
				} else if (orderStatus == 1) {
					ordermanage_tab1.stopLoadMore();
				} else if (orderStatus == 2) {
					ordermanage_tab2.stopLoadMore();
				} else if (orderStatus == 3) {
					ordermanage_tab3.stopLoadMore();
				} else if (orderStatus == 4) {
				}
				// Advances only when the request can go out; one dropped by submitLock keeps pageNum.
				if (!submitLock) {
					pageNum++;
				}
				sendOrderManagerAPI();
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermanage);
		// A missing or non-numeric extra makes Integer.valueOf throw; the catch keeps orderStatus
		// at 0, the all-orders tab.
		if (getIntent() != null) {
			try {
				orderStatus = Integer.valueOf(getIntent().getStringExtra(
						"orderStatus"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Views must exist before the first request. The adapters are attached only after it is
		// sent, and refreshOrderManage skips any adapter that is still null.
		getView();
		sendOrderManagerAPI();
		setupOrderManageAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already loaded, so a refresh request raised before the first resume is
		// dropped.
		if (isFirstResume) {

			Utils.isNeedRefreshOrder = false;
		} else {
			// The shared flag is set elsewhere; when it is set, the list is rebuilt from page 0
			// and the flag is reset so the reload happens once.
			if (Utils.isNeedRefreshOrder) {
				Utils.isNeedRefreshOrder = false;
				pageNum = 0;
				refreshFlag = true;
				sendOrderManagerAPI();
			}

		}
		isFirstResume = false;
	}

	/**
	 * Looks up the tab labels and list views, wires their listeners and highlights the tab that
	 * matches the starting orderStatus. Every list uses this activity as its pull listener and
	 * starts with load-more on; status 4 matches no branch, so no page is selected and no label
	 * turns blue.
	 */
	private void getView() {

		flipper = (ViewFlipper) findViewById(R.id.flipper);

		ordermanage_all = (TextView) findViewById(R.id.ordermanage_all);
		ordermanage_all.setOnClickListener(new onClickListener());

		ordermanage_waitingforpay = (TextView) findViewById(R.id.ordermanage_waitingforpay);
		ordermanage_waitingforpay.setOnClickListener(new onClickListener());

		ordermanage_waitingfortrans = (TextView) findViewById(R.id.ordermanage_waitingfortrans);
		ordermanage_waitingfortrans.setOnClickListener(new onClickListener());

		ordermanage_waitingforreceive = (TextView) findViewById(R.id.ordermanage_waitingforreceive);
		ordermanage_waitingforreceive.setOnClickListener(new onClickListener());

		homelistRefreshLoadHandler = new Handler();
		ordermanage_tab0 = (WaterDropListView) findViewById(R.id.ordermanage_tab0);
		ordermanage_tab0.setOnItemClickListener(new onItemClickListener());
		ordermanage_tab0.setWaterDropListViewListener(this);
		ordermanage_tab0.setPullLoadEnable(true);
		ordermanage_tab1 = (WaterDropListView) findViewById(R.id.ordermanage_tab1);
		ordermanage_tab1.setOnItemClickListener(new onItemClickListener());
		ordermanage_tab1.setWaterDropListViewListener(this);
		ordermanage_tab1.setPullLoadEnable(true);
		ordermanage_tab2 = (WaterDropListView) findViewById(R.id.ordermanage_tab2);
		ordermanage_tab2.setOnItemClickListener(new onItemClickListener());
		ordermanage_tab2.setWaterDropListViewListener(this);
		ordermanage_tab2.setPullLoadEnable(true);
		ordermanage_tab3 = (WaterDropListView) findViewById(R.id.ordermanage_tab3);
		ordermanage_tab3.setOnItemClickListener(new onItemClickListener());
		ordermanage_tab3.setWaterDropListViewListener(this);
		ordermanage_tab3.setPullLoadEnable(true);
		ordermanage_tab4 = (WaterDropListView) findViewById(R.id.ordermanage_tab4);
		ordermanage_tab4.setOnItemClickListener(new onItemClickListener());
		ordermanage_tab4.setWaterDropListViewListener(this);
		ordermanage_tab4.setPullLoadEnable(true);

		ordermanage_back = (ImageView) findViewById(R.id.ordermanage_back);
		ordermanage_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 根据传入的订单状态显示对应的标签页
		if (orderStatus == 0) {
			flipper.setDisplayedChild(0);
			ordermanage_all.setTextColor(getResources().getColor(
					R.color.home_blue));
		} else if (orderStatus == 1) {
			flipper.setDisplayedChild(1);
			ordermanage_waitingforpay.setTextColor(getResources().getColor(
					R.color.home_blue));
		} else if (orderStatus == 2) {
			flipper.setDisplayedChild(2);
			ordermanage_waitingfortrans.setTextColor(getResources().getColor(
					R.color.home_blue));
		} else if (orderStatus == 3) {
			flipper.setDisplayedChild(3);
			ordermanage_waitingforreceive.setTextColor(getResources().getColor(
					R.color.home_blue));
		}

		ordermanage_empty_relativelayout = (RelativeLayout) findViewById(R.id.ordermanage_empty_relativelayout);
		ordermanage_empty_btn = (ImageView) findViewById(R.id.ordermanage_empty_btn);
		ordermanage_empty_btn.setOnClickListener(new onClickListener());

	}

	/**
	 * One handler for the four tab labels and the empty-state button. A click on a tab other than
	 * the current one recolors all four labels and flips to the page whose index equals the new
	 * status. It also marks a fresh first-page load.
	 */
	private class onClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ordermanage_all:
				if (orderStatus != 0) {
					ordermanage_all.setTextColor(getResources().getColor(
							R.color.home_blue));
					ordermanage_waitingforpay.setTextColor(getResources()
							.getColor(R.color.home_black));
					ordermanage_waitingfortrans.setTextColor(getResources()
							.getColor(R.color.home_black));
					ordermanage_waitingforreceive.setTextColor(getResources()
							.getColor(R.color.home_black));
					flipper.setDisplayedChild(0);
					orderStatus = 0;
					pageNum = 0;
					refreshFlag = true;
				}
				break;

			case R.id.ordermanage_waitingforpay:

				if (orderStatus != 1) {
					ordermanage_all.setTextColor(getResources().getColor(
							R.color.home_black));
					ordermanage_waitingforpay.setTextColor(getResources()
							.getColor(R.color.home_blue));
					ordermanage_waitingfortrans.setTextColor(getResources()
							.getColor(R.color.home_black));
					ordermanage_waitingforreceive.setTextColor(getResources()
							.getColor(R.color.home_black));
					flipper.setDisplayedChild(1);

					orderStatus = 1;
					pageNum = 0;
					refreshFlag = true;
				}

				break;
			case R.id.ordermanage_waitingfortrans:
				if (orderStatus != 2) {
					ordermanage_all.setTextColor(getResources().getColor(
							R.color.home_black));
					ordermanage_waitingforpay.setTextColor(getResources()
							.getColor(R.color.home_black));
					ordermanage_waitingfortrans.setTextColor(getResources()
							.getColor(R.color.home_blue));
					ordermanage_waitingforreceive.setTextColor(getResources()
							.getColor(R.color.home_black));
					flipper.setDisplayedChild(2);
					orderStatus = 2;
					pageNum = 0;
					refreshFlag = true;
				}
				break;
			case R.id.ordermanage_waitingforreceive:
				if (orderStatus != 3) {
					ordermanage_all.setTextColor(getResources().getColor(
							R.color.home_black));
					ordermanage_waitingforpay.setTextColor(getResources()
							.getColor(R.color.home_black));
					ordermanage_waitingfortrans.setTextColor(getResources()
							.getColor(R.color.home_black));
					ordermanage_waitingforreceive.setTextColor(getResources()
							.getColor(R.color.home_blue));
					flipper.setDisplayedChild(3);
					orderStatus = 3;
					pageNum = 0;
					refreshFlag = true;
				}
				break;
			// Opens the main tab screen and leaves orderStatus, pageNum and the list as they are.
			case R.id.ordermanage_empty_btn:
				Intent iHome = new Intent(OrderManageActivity.this,
						MainTabActivity.class);
				startActivity(iHome);
				break;
			default:
				break;
			}
			// Loads only after a tab switch; a click on the selected tab or the empty view button
			// sends nothing.
			if (refreshFlag) {
				sendOrderManagerAPI();
			}
		}
	}

	/**
	 * Requests one page for the current orderStatus and pageNum. A call made while submitLock is
	 * set is dropped, not queued.
	 */
	private void sendOrderManagerAPI() {
		if (submitLock == false) {
			submitLock = true;
			errorMsg = "";

			userId = Utils.getLoginUserId(OrderManageActivity.this);
			// The loading dialog is dismissed on both the success and error paths of onFinished,
			// and in onFailed.
			GrobleProgress.createLoadingDialog(OrderManageActivity.this);
			OrderManagementPageInfoRequest request = new OrderManagementPageInfoRequest(
					OrderManageActivity.this, userId, orderStatus, pageNum);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// Released before parsing, so a parse exception still leaves later requests
					// free to go out.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						OrderManagerModel orderManagerModel = OrderManagerModel
								.getInstance(OrderManageActivity.this);
						// parseJsonObject fills the shared model instance, and setOrderManageData
						// then reads the order list back from that same instance.
						if (orderManagerModel.parseJsonObject(jsonObject)) {
							setOrderManageData();
							// Swaps the empty view and the flipper. Only a non-empty list applies
							// the next-page flag: nextFlg 1 keeps load-more on, and any other
							// value turns it off.
							if (ordermanagelist != null
									&& ordermanagelist.size() > 0) {
								ordermanage_empty_relativelayout
										.setVisibility(View.GONE);
								flipper.setVisibility(View.VISIBLE);
								int nextFlg = orderManagerModel.getNextFlg();
								setPullLoad(nextFlg);
							} else {
								ordermanage_empty_relativelayout
										.setVisibility(View.VISIBLE);
								flipper.setVisibility(View.GONE);
							}
						} else {
							// On a rejected response the list stays unchanged, and the server's
							// message is stored in errorMsg before dialog 1 is shown.
							errorMsg = orderManagerModel.getErrorMsg();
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

	/**
	 * 订单删除API
	 */
	public void DeleteOrderAPI() {
		// Uses the same submitLock as the list loader, so a delete requested while a page is
		// loading is dropped.
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";

			DeleteOrderRequest request = new DeleteOrderRequest(
					OrderManageActivity.this, orderId);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					submitLock = false;
					// The toast and local removal run only when the server deleted the order.
					try {
						JSONObject jsonObject = new JSONObject(result);
						// error_code 200 counts as success; any other code shows error_message. A
						// missing key throws JSONException, which is only logged.
						if (jsonObject.getInt("error_code") == 200) {
							Toast.makeText(OrderManageActivity.this, "订单已删除", Toast.LENGTH_SHORT).show();
							// Removes the rows locally instead of reloading, so pageNum and the
							// pages already loaded stay as they are.
							updateDataList();
							refreshOrderManage();
						} else {
							errorMsg = jsonObject.getString("error_message");
							showDialog(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					submitLock = false;
				}
			});
			api.execute();
		}
	}

	/**
	 * Turns the model's latest order page into rows of ordermanagelist, then refreshes the current
	 * adapter. For a page with two orders holding 3 and 1 goods lines, it adds 1+3+1+1 = 6 rows,
	 * then 1+1+1+1 = 4 rows, 10 in all.
	 */
	private void setOrderManageData() {
		// Only a tab switch, an activity result, a reload on resume or a fresh start clears the
		// list; otherwise a new page is appended. refreshFlag is cleared here, so later pages keep
		// accumulating until it is set again.
		if (refreshFlag) {
			ordermanagelist.clear();
			refreshFlag = false;
		}
		OrderManagerModel orderManagerModel = OrderManagerModel
				.getInstance(OrderManageActivity.this);
		ArrayList<OrderInfoBean> orderInfoBeans = orderManagerModel
				.getOrderInfoList();
		storeCount = orderInfoBeans.size();

		for (int j = 0; j < storeCount; j++) {

			// 订单号
			OrderConfirmModel titlemodel = new OrderConfirmModel();
			titlemodel.setOrderconfirmtype(0);
			titlemodel.setOrderconfirm_orderId(orderInfoBeans.get(j)
					.getOrderId());
			// The store id is the order's index within this page, so it restarts at 0 on every
			// page.
			titlemodel.setOrderconfirmStoreId(j + "");
			titlemodel.setOrderconfirmStoreName(orderInfoBeans
					.get(j).getBrandName());
			titlemodel.setOrderconfirm_orderstate(orderInfoBeans
					.get(j).getOrderStatus());
			ordermanagelist.add(titlemodel);
			goodsListCount = orderInfoBeans.get(j).getBuyGoodsInfoList().size();

			// 商品信息
			for (int i = 0; i < goodsListCount; i++) {
				OrderConfirmModel goodsmodel = new OrderConfirmModel();
				goodsmodel.setOrderconfirmtype(1);
				goodsmodel.setOrderconfirm_orderId(orderInfoBeans.get(j)
						.getOrderId());
				goodsmodel.setOrderconfirmGoodsId(((BuyGoodsInfoBean) orderInfoBeans.get(j)
						.getBuyGoodsInfoList().get(i)).getGoodsId());
				goodsmodel.setOrderconfirmGoodsName(((BuyGoodsInfoBean) orderInfoBeans.get(j)
						.getBuyGoodsInfoList().get(i)).getGoodsName());
				goodsmodel.setOrderconfirmGoodsImagePath(((BuyGoodsInfoBean) orderInfoBeans.get(j)
						.getBuyGoodsInfoList().get(i)).getGoodsImagePath());
				goodsmodel.setOrderconfirmGoodsColor(((BuyGoodsInfoBean) orderInfoBeans.get(j)
						.getBuyGoodsInfoList().get(i)).getAttributeDescription());
				goodsmodel.setOrderconfirmGoodsPrice(Double
						.valueOf(((BuyGoodsInfoBean) orderInfoBeans.get(j).getBuyGoodsInfoList()
								.get(i)).getGoodsPrice()));
				goodsmodel.setOrderconfirmGoodsSelectedCount(((BuyGoodsInfoBean) orderInfoBeans
						.get(j).getBuyGoodsInfoList().get(i)).getGoodsCount());

				ordermanagelist.add(goodsmodel);

			}
			OrderConfirmModel bottommodel = new OrderConfirmModel();
			bottommodel.setOrderconfirmtype(2);
			bottommodel.setOrderconfirm_orderId(orderInfoBeans.get(j)
					.getOrderId());
			bottommodel.setOrderconfirmStorePrice(orderInfoBeans.get(j)
					.getOrderFee());

			// The number shown counts goods lines, not the sum of their quantities: two lines of
			// quantity 3 each give 共2件商品.
			bottommodel.setOrderconfirm_ordernum("共" + goodsListCount + "件商品");
			ordermanagelist.add(bottommodel);

			OrderConfirmModel buttonmodel = new OrderConfirmModel();
			buttonmodel.setOrderconfirmtype(3);
			buttonmodel.setOrderconfirm_orderId(orderInfoBeans.get(j)
					.getOrderId());
			orderInfoBeans.get(j).getOrderStatus();
			buttonmodel
					.setOrderconfirm_orderstate(orderInfoBeans.get(j)
							.getOrderStatus());
			ordermanagelist.add(buttonmodel);

		}
		refreshOrderManage();

	}

	/**
	 * Builds a fresh adapter for each list view over the same ordermanagelist; onActivityResult
	 * calls this again, which replaces all five.
	 */
	private void setupOrderManageAdapter() {

		orderManagerAdapter0 = new OrderManagerAdapter(this, ordermanagelist);
		ordermanage_tab0.setAdapter(orderManagerAdapter0);
		orderManagerAdapter1 = new OrderManagerAdapter(this, ordermanagelist);
		ordermanage_tab1.setAdapter(orderManagerAdapter1);
		orderManagerAdapter2 = new OrderManagerAdapter(this, ordermanagelist);
		ordermanage_tab2.setAdapter(orderManagerAdapter2);
		orderManagerAdapter3 = new OrderManagerAdapter(this, ordermanagelist);
		ordermanage_tab3.setAdapter(orderManagerAdapter3);
		orderManagerAdapter4 = new OrderManagerAdapter(this, ordermanagelist);
		ordermanage_tab4.setAdapter(orderManagerAdapter4);

	}

	private class onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 列表带有头部视图，位置需减一
			int positionFlag = position - 1;
			if (positionFlag < 0 || positionFlag >= ordermanagelist.size()) {
				return;
			}
			// Only goods rows (any type other than 0, 2 or 3) open the detail page. Request code 1
			// brings its result back to onActivityResult.
			if (ordermanagelist.get(positionFlag).getOrderconfirmtype() != 0
					&& ordermanagelist.get(positionFlag).getOrderconfirmtype() != 2
					&& ordermanagelist.get(positionFlag).getOrderconfirmtype() != 3) {
				Intent iOrderConf = new Intent(OrderManageActivity.this,
						OrderDetailPagePage.class);
				String orderconfirm_orderId = ordermanagelist.get(positionFlag)
						.getOrderconfirm_orderId();
				iOrderConf.putExtra("orderId", orderconfirm_orderId);
				startActivityForResult(iOrderConf, 1);
			}

		}
	}

	/**
	 * Only the adapter whose index equals orderStatus is refreshed. A status outside 0 to 4, or an
	 * adapter not yet built, refreshes none.
	 */
	private void refreshOrderManage() {
		if (orderStatus == 0) {
			if (orderManagerAdapter0 != null) {
				orderManagerAdapter0.refresh(ordermanagelist);
			}
		} else if (orderStatus == 1) {
			if (orderManagerAdapter1 != null) {
				orderManagerAdapter1.refresh(ordermanagelist);
			}
		} else if (orderStatus == 2) {
			if (orderManagerAdapter2 != null) {
				orderManagerAdapter2.refresh(ordermanagelist);
			}
		} else if (orderStatus == 3) {
			if (orderManagerAdapter3 != null) {
				orderManagerAdapter3.refresh(ordermanagelist);
			}
		} else if (orderStatus == 4) {
			if (orderManagerAdapter4 != null) {
				orderManagerAdapter4.refresh(ordermanagelist);
			}
		}
	}

	/**
	 * Applies the server's next-page flag to list views 0 to 3 and turns pull-to-refresh off on
	 * them after each non-empty load; view 4 keeps the settings from getView.
	 */
	private void setPullLoad(int nextFlg) {
		if (nextFlg == 1) {
			ordermanage_tab0.setPullLoadEnable(true);
			ordermanage_tab1.setPullLoadEnable(true);
			ordermanage_tab2.setPullLoadEnable(true);
			ordermanage_tab3.setPullLoadEnable(true);
		} else {
			ordermanage_tab0.setPullLoadEnable(false);
			ordermanage_tab1.setPullLoadEnable(false);
			ordermanage_tab2.setPullLoadEnable(false);
			ordermanage_tab3.setPullLoadEnable(false);
		}
		ordermanage_tab0.setPullRefreshEnable(false);
		ordermanage_tab1.setPullRefreshEnable(false);
		ordermanage_tab2.setPullRefreshEnable(false);
		ordermanage_tab3.setPullRefreshEnable(false);
	}

	@Override
	public void onRefresh() {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2 * 1000);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(0 * 1000);
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a cleared reload from page 0, and the request code is not
		// checked. The adapters are rebuilt right after the request is sent, before its answer
		// arrives.
		switch (resultCode) {
		case RESULT_OK:
			pageNum = 0;
			refreshFlag = true;
			sendOrderManagerAPI();
			setupOrderManageAdapter();
			break;
		}
	}

	/**
	 * 从列表中移除已删除的订单
	 */
	private void updateDataList() {
		// Walks backwards so that a removal does not shift the next index to be checked. Every row
		// carrying the order id is removed, case ignored, so an order with 3 goods lines loses 6
		// rows.
		for (int i = ordermanagelist.size() - 1; i >= 0; i--) {
			OrderConfirmModel orderConfirmModel = ordermanagelist.get(i);
			if (orderId.equalsIgnoreCase(orderConfirmModel
					.getOrderconfirm_orderId())) {
				ordermanagelist.remove(i);
			}
		}
	}
}
