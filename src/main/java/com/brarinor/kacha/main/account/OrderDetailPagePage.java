/*
 * Shows one order's details, lets the user delete it, and checks whether it can be paid before
 * opening the payment-method screen. onCreate reads the order id from the launching intent and
 * fetches the details. The parsed result is flattened into typed rows that the list adapter draws.
 * The detail, delete and pay-check requests share one submitLock, so only one of them runs at a
 * time. Static flags in Utils, read in onResume, let other screens ask for a re-fetch or for this
 * screen to close with RESULT_OK.
 */
package com.brarinor.kacha.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.CheckOrderIsCouldPayRequest;
import com.brarinor.kacha.httpclient.request.DeleteOrderRequest;
import com.brarinor.kacha.httpclient.request.OrderDetailPageInfoRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.OrderDetailPageAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.pay.SelPayWayActivity;
import com.brarinor.kacha.model.OrderDetailPageModel;
import com.brarinor.kacha.model.OrderDetailReceiveModel;
import com.brarinor.kacha.model.bean.BuyGoodsInfoBean;
import com.brarinor.kacha.model.bean.OrderDetailInfoBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class OrderDetailPagePage extends BaseActivity {

    /**
     * Created anew after each successful detail load; null until the first one succeeds.
     */
    OrderDetailPageAdapter orderDetailAdapter;
    ListView orderDetailListView;
    ImageView orderDetail_back;

    private String receiverName = "";
    private int orderStatus = 0;
    private String receiverTel = "";
    private String receiverAddr = "";
    private String goodsList = "";
    private String goodsId = "";
    private String orderId = "";
    private String orderType = "";
    /**
     * Must be set through setOrderSerialNum before enterSelPayWay, since nothing else in this
     * class assigns it and the pay check sends it as is.
     */
    private String orderSerialNum = "";

    private boolean isFirstResume = true;
    /**
     * Set when any of the three requests starts and cleared in its onFinished or onFailed, so a
     * second call while one is running is silently ignored.
     */
    private boolean submitLock = false;

    public static int storeCount = 2;

    /**
     * Overwritten with the number of purchased goods each time the detail rows are rebuilt.
     */
    public static int goodsListCount = 2;

    /**
     * Rows in display order: the order header, the store row, one row per purchased good, then the
     * price summary.
     */
    private ArrayList<OrderDetailPageModel> orderDetaillist = new ArrayList<OrderDetailPageModel>();

    public void setOrderSerialNum(String orderSerialNum) {
        this.orderSerialNum = orderSerialNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetailpage);

        if (getIntent() != null) {
            try {
                // Left null if the intent carries no "orderId" extra, and then sent as null in
                // every request.
                orderId = getIntent().getStringExtra("orderId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        getView();
        sendOrderDetailPageAPI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate, which has already started a fetch, so a pending
        // goods-refresh flag is only cleared then, not acted on.
        if (!isFirstResume) {
            if(Utils.isNeedRefreshGoods){
                Utils.isNeedRefreshGoods=false;
                 //刷新订单详情
                sendOrderDetailPageAPI();
            }
        }else{
            Utils.isNeedRefreshGoods=false;
        }
        // Checked on every resume, including the first, so a flag set before this screen opened
        // closes it at once.
        if(Utils.isNeedRefreshOrderDetail){
            Utils.isNeedRefreshOrderDetail=false;
            //更新订单列表
            Intent intent = new Intent();
            // RESULT_OK with an empty intent tells the caller to reload its order list.
            setResult(RESULT_OK, intent);
            finish();
        }
        isFirstResume = false;

    }

    private void getView() {
        orderDetailListView = (ListView) findViewById(R.id.orderDetailList);
        orderDetail_back = (ImageView) findViewById(R.id.orderDetail_back);
        orderDetail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 取订单获取订单详情接口
     */
    private void sendOrderDetailPageAPI() {
        // A call made while another request holds the lock is dropped rather than queued.
        if (!submitLock) {
            submitLock = true;
            errorMsg = "";
            GrobleProgress.createLoadingDialog(this);
            OrderDetailPageInfoRequest request = new OrderDetailPageInfoRequest(this,orderId);
            WebApi webApi = new WebApi(request.getHttpPost());
            webApi.setWebApiListener(new WebApi.WebApiListener() {
                @Override
                public void onFinished(HttpRequestBase request, String result) {
                    submitLock = false;
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // The response is parsed into the shared OrderDetailReceiveModel instance,
                        // which setOrderDetailData then reads back.
                        OrderDetailReceiveModel model = OrderDetailReceiveModel.getInstance(OrderDetailPagePage.this);
                        if (model.parseJsonObject(jObj)) {
                            // Rows must be rebuilt before the adapter is replaced, because the new
                            // adapter is built from orderDetaillist.
                            setOrderDetailData();

                            setupOrderDetailAdapter();

                        }else {
                            errorMsg = model.getErrorMsg();
                            // errorMsg is set first because dialog 1 is shown after it is filled
                            // in.
                            showDialog(1);
                        }
                        GrobleProgress.progressDismiss();
                    } catch (Exception e) {
                        // On a parse or row-building error the spinner is still dismissed, and the
                        // list keeps whatever it last showed.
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
            webApi.execute();
        }
    }

    /**
     * 删除订单接口
     */
    public void DeleteOrderAPI() {
        if (!submitLock) {
            submitLock = true;
            errorMsg = "";
            GrobleProgress.createLoadingDialog(this);
            // The order is named by orderId, not by its serial number.
            DeleteOrderRequest request = new DeleteOrderRequest(this,orderId);
            WebApi webApi = new WebApi(request.getHttpPost());
            webApi.setWebApiListener(new WebApi.WebApiListener() {
                @Override
                public void onFinished(HttpRequestBase request, String result) {
                    // Only a deleted order tells the caller to refresh and closes this screen; a
                    // refusal shows its message.
                    GrobleProgress.progressDismiss();
                    submitLock = false;
                    try {
                        JSONObject jObj = new JSONObject(result);
                        if (jObj.getInt("error_code") == 200) {
                            Toast.makeText(OrderDetailPagePage.this,"订单已删除",Toast.LENGTH_SHORT).show();
                            //更新列表
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            //返回列表页面
                            finish();
                        } else {
                            // On a refusal the screen stays open and the server's error_message is
                            // shown. A reply that isn't JSON or lacks these keys is only logged.
                            errorMsg = jObj.getString("error_message");
                            showDialog(1);
                        }
                    } catch (Exception e) {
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
     * 添加数据项
     */
    private void setOrderDetailData() {
        // Cleared first so a refresh replaces every row instead of appending after the old ones.
        orderDetaillist.clear();
        OrderDetailPageModel infomodel;

        OrderDetailReceiveModel orderInfoModel = OrderDetailReceiveModel.getInstance(this);

        OrderDetailInfoBean bean = orderInfoModel.getOrderDetailInfoBean();

        infomodel = new OrderDetailPageModel();
        // Type 0 is the header row: creation time, status, serial number, validity period and
        // receiver details.
        infomodel.setOrderDetailtype(0);
        infomodel.setOrderDetail_orderCreateTime(bean.getOrderCreateTime());
        infomodel.setOrderDetail_orderstate(bean.getOrderStatus());
        infomodel.setOrderDetail_orderSerialNum(bean.getOrderSerialNum());
        infomodel.setOrderDetail_orderValidPeriod(bean.getOrderValidPeriod());
        infomodel.setOrderDetail_orderperson(bean.getReceiverName());
        infomodel.setOrderDetail_ordertel(bean.getReceiverTel());
        infomodel.setOrderDetail_orderadd(bean.getReceiverAddr());
        orderDetaillist.add(infomodel);

        OrderDetailPageModel orderstoremodel;
        orderstoremodel = new OrderDetailPageModel();
        // Type 1 is the store row. It also carries the order status.
        orderstoremodel.setOrderDetailtype(1);
        orderstoremodel.setOrderDetailStoreName(bean.getBrandName());
        orderstoremodel.setOrderDetail_orderstate(bean.getOrderStatus());
        orderDetaillist.add(orderstoremodel);

        // For example, an order with 3 goods yields 1 + 1 + 3 + 1 = 6 rows.
        goodsListCount =bean.getBuyGoodsInfoList().size();

        OrderDetailPageModel goodslistmodel;
        for (int i = 0; i < goodsListCount; i++) {
            goodslistmodel = new OrderDetailPageModel();
            // Type 2 rows are one per purchased good, in the order the server listed them.
            goodslistmodel.setOrderDetailtype(2);
            goodslistmodel.setOrderDetailGoodsId(((BuyGoodsInfoBean) bean.getBuyGoodsInfoList().get(i)).getGoodsId());
            goodslistmodel.setOrderDetailGoodsName(((BuyGoodsInfoBean) bean.getBuyGoodsInfoList().get(i)).getGoodsName());
            goodslistmodel.setOrderDetailGoodsImagePath(((BuyGoodsInfoBean) bean.getBuyGoodsInfoList().get(i)).getGoodsImagePath());
            goodslistmodel.setOrderDetailGoodsColor(((BuyGoodsInfoBean) bean.getBuyGoodsInfoList().get(i)).getAttributeDescription());
            goodslistmodel.setOrderDetailGoodsPrice(Double.valueOf(((BuyGoodsInfoBean) bean.getBuyGoodsInfoList().get(i)).getGoodsPrice()));
            goodslistmodel.setOrderDetailGoodsSelectedCount(((BuyGoodsInfoBean) bean.getBuyGoodsInfoList().get(i)).getGoodsCount());
            orderDetaillist.add(goodslistmodel);
        }

        OrderDetailPageModel orderpricemodel;
        orderpricemodel = new OrderDetailPageModel();
        // Type 3 is the closing price row: order fee, goods total, discount and shipping.
        orderpricemodel.setOrderDetailtype(3);
        orderpricemodel.setOrderDetail_orderprice(bean.getOrderFee());
        orderpricemodel.setOrderDetail_goodstotalprice(bean.getGoodsAllFee());
        orderpricemodel.setOrderDetail_privilegeprice(bean.getOnSaleFee());
        orderpricemodel.setOrderDetail_expressprice(bean.getTransFee());
        orderDetaillist.add(orderpricemodel);

        // This updates the adapter from the previous load, if any. The caller then installs a new
        // adapter built from the same list.
        refreshOrderDetail();
    }

    /**
     * 设置orderDetailAdapter数据
     */
    private void setupOrderDetailAdapter() {
        orderDetailAdapter = new OrderDetailPageAdapter(this, orderDetaillist);
        orderDetailListView.setAdapter(orderDetailAdapter);
    }

    /**
     * 刷新Adapter
     */
    private void refreshOrderDetail() {
        if (orderDetailAdapter != null) {
            // Has no effect before the first successful load, when no adapter exists yet.
            orderDetailAdapter.refresh(orderDetaillist);
        }
    }

    //判断订单可否支付后跳转到选择支付方式页面
    public void enterSelPayWay() {
        // Navigation happens only if the server confirms the order can be paid.
        checkOrderIsCouldPayAPI();
    }

    public String getOrderId(){
        // Returns the id read from the launching intent, or null if the intent did not carry one.
        return orderId;
    }

    /**
     * 判断订单是否能支付
     */
    private void checkOrderIsCouldPayAPI() {
        if (!submitLock) {
            submitLock = true;
            errorMsg = "";
            // Unlike the detail and delete calls, this one identifies the order by orderSerialNum.
            CheckOrderIsCouldPayRequest request = new CheckOrderIsCouldPayRequest(this, orderSerialNum);
            WebApi webApi = new WebApi(request.getHttpPost());
            GrobleProgress.createLoadingDialog(this);
            webApi.setWebApiListener(new WebApi.WebApiListener() {
                @Override
                public void onFinished(HttpRequestBase request, String result) {
                    submitLock = false;
                    try {
                        JSONObject jObj = new JSONObject(result);
                        if (jObj != null) {
                            // Only error_code 200 opens the payment screen. Any other code shows
                            // error_message in dialog 1.
                            if (jObj.getInt("error_code") == 200) {
                                //选择支付方式页面
                                Intent iSelPayWay = new Intent(OrderDetailPagePage.this, SelPayWayActivity.class);
                                iSelPayWay.putExtra("orderId", orderId);
                                iSelPayWay.putExtra("orderSerialNum", orderSerialNum);
                                // Passed as the int 0, not as the orderType string field.
                                iSelPayWay.putExtra("orderType",0);
                                // This screen stays open underneath. When the user comes back,
                                // onResume's flags decide whether it re-fetches or closes.
                                startActivity(iSelPayWay);

                            } else {
                                errorMsg = jObj.getString("error_message");
                                showDialog(1);
                            }
                        }
                        GrobleProgress.progressDismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A malformed reply is only logged. The lock was already released at the
                        // top of onFinished.
                        GrobleProgress.progressDismiss();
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
}
