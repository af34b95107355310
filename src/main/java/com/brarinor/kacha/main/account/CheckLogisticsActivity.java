/*
 * Shows the shipping status of one order, whose id comes from the "orderId" intent extra. onCreate
 * binds the back button and list view, attaches the adapter to the activity's own row list, and
 * requests the logistics page info. On success, getLogisticsData rebuilds that list as typed rows
 * and refreshes the adapter. onResume repeats the request on later resumes when the shared
 * Utils.isNeedRefreshGoods flag is set, and a submitLock flag keeps only one request in flight.
 */
package com.brarinor.kacha.main.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.LogisticsPageInfoRequeset;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.CheckLogisticsAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.CheckLogisticsModel;
import com.brarinor.kacha.model.LogisticsPageInfoModel;
import com.brarinor.kacha.model.bean.LogisticsGoodsInfoBean;
import com.brarinor.kacha.model.bean.LogisticsInfoBean;
import com.brarinor.kacha.model.bean.LogisticsRequestBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class CheckLogisticsActivity extends BaseActivity
{
    ImageView orderconfirm_back;
    CheckLogisticsAdapter checkLogisticsAdapter;
    ListView logistics_listview;
    private String userId = "";
    private String orderId = "";
    /**
     * Separates the onResume that directly follows onCreate, which has already started a load,
     * from later resumes.
     */
    private boolean isFirstResume = true;
    private boolean submitLock = false;


    String url = "http://m.kuaidi100.com/index_all.html?postid=728580820626";


    /**
     * One entry per list row; each entry's logistics_type picks the row kind. The adapter is built
     * over this same instance, and getLogisticsData clears and refills it.
     */
    private ArrayList<CheckLogisticsModel> checklogisticslist = new ArrayList<CheckLogisticsModel>();

    /**
     * Returns the live row list rather than a copy, so changes made through it reach the adapter
     * on its next refresh.
     */
    public ArrayList<CheckLogisticsModel> getchecklogisticslist()
    {
        return checklogisticslist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        if (getIntent() != null)
        {
            try
            {
                // getStringExtra returns null when the extra is absent, so orderId can become null
                // and is passed to the request unchanged.
                orderId = getIntent().getStringExtra("orderId");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        getView();
        setupLogisticsAdapter();
        sendLogisticsInfoAPI();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Example: if the flag is already true on the first resume, it is only cleared, because
        // onCreate has already requested; if it is true on a later resume, exactly one reload is
        // sent and the flag is cleared.
        if (!isFirstResume)
        {
            if (Utils.isNeedRefreshGoods)
            {
                Utils.isNeedRefreshGoods = false;
                sendLogisticsInfoAPI();
            }
        }
        else
            Utils.isNeedRefreshGoods = false;
        isFirstResume = false;
    }

    private void getView()
    {
        logistics_listview = (ListView) findViewById(R.id.logistics_listview);

        orderconfirm_back = (ImageView) findViewById(R.id.logistics_back);
        orderconfirm_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    // send logistics info api
    private void sendLogisticsInfoAPI()
    {
        // While a request is outstanding, further calls return without sending anything, e.g. a
        // resume reload arriving before onCreate's request has finished.
        if (!submitLock)
        {
            submitLock = true;
            errorMsg = "";
            GrobleProgress.createLoadingDialog(this);
            LogisticsPageInfoRequeset request = new LogisticsPageInfoRequeset(this, orderId);
            WebApi api = new WebApi(request.getHttpPost());
            api.setWebApiListener(new WebApi.WebApiListener()
            {
                @Override
                public void onFinished(HttpRequestBase request, String result)
                {
                    // Released before parsing, so an exception in the JSON or in the row building
                    // cannot leave the lock set.
                    submitLock = false;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        LogisticsPageInfoModel addressModel = LogisticsPageInfoModel.getInstance(CheckLogisticsActivity.this);
                        // On success the rows are rebuilt from the model; on failure the model's
                        // message goes into errorMsg and dialog 1 is shown, leaving the current
                        // rows in place.
                        if (addressModel.parseJsonObject(jsonObject))
                        {
                            getLogisticsData();
                        }
                        else
                        {
                            errorMsg = addressModel.getErrorMsg();
                            showDialog(1);
                        }
                        GrobleProgress.progressDismiss();
                    }
                    catch (Exception e)
                    {
                        // Covers malformed JSON and any exception from getLogisticsData; the
                        // progress dialog is dismissed and no message is shown.
                        GrobleProgress.progressDismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Exception e)
                {
                    // A network failure only dismisses the progress dialog and frees the lock.
                    GrobleProgress.progressDismiss();
                    submitLock = false;
                }
            });
            api.execute();
        }
    }

    private void getLogisticsData()
    {
        // Cleared first so a reload replaces the rows instead of appending a second copy.
        checklogisticslist.clear();
        LogisticsPageInfoModel logisticsPageInfoModel = LogisticsPageInfoModel.getInstance(this);
        LogisticsRequestBean logisticsRequestBean = logisticsPageInfoModel.getLogisticsRequestBean();
        ArrayList<LogisticsGoodsInfoBean> logisticsGoodsInfoBeans = logisticsRequestBean.getLogisticsGoodsInfoBeans();
        ArrayList<LogisticsInfoBean> logisticsInfoBeans = logisticsRequestBean.getLogisticsInfoBeans();

        // Rows are added in a fixed order: type 0 header (company name and tracking number), type
        // 1 brand row, one type 2 row per goods item, a type 3 heading, and one type 4 row per
        // tracking event. Example: 2 goods and 3 events give 8 rows, with the events at indices 5
        // to 7.
        CheckLogisticsModel titlemodel = new CheckLogisticsModel();
        titlemodel.setLogistics_type(0);
        titlemodel.setLogistics_title_name(logisticsRequestBean.getLogisticsCompanyName());
        titlemodel.setLogistics_ordernum(logisticsRequestBean.getLogisticsOrderCode());
        checklogisticslist.add(titlemodel);

        CheckLogisticsModel storemodel = new CheckLogisticsModel();
        storemodel.setLogistics_type(1);
        storemodel.setLogistics_StoreId("");
        storemodel.setLogistics_StoreName(logisticsRequestBean.getBrandName());
        checklogisticslist.add(storemodel);
        for (int i = 0; i < logisticsGoodsInfoBeans.size(); i++)
        {
            CheckLogisticsModel goodsmodel = new CheckLogisticsModel();
            goodsmodel.setLogistics_type(2);
            goodsmodel.setLogistics_GoodsId(logisticsGoodsInfoBeans.get(i).getRealGoodsId());
            goodsmodel.setLogistics_GoodsName(logisticsGoodsInfoBeans.get(i).getRealGoodsName());
            goodsmodel.setLogistics_GoodsImagePath(logisticsGoodsInfoBeans.get(i).getRealGoodsImagePath());
            goodsmodel.setLogistics_GoodsColor(logisticsGoodsInfoBeans.get(i).getAttributeDescription());
            goodsmodel.setLogistics_GoodsPrice(Double.valueOf(logisticsGoodsInfoBeans.get(i).getRealGoodsPrice()));
            goodsmodel.setLogistics_GoodsSelectedCount(logisticsGoodsInfoBeans.get(i).getRealGoodsCount());
            checklogisticslist.add(goodsmodel);
        }

        CheckLogisticsModel logisticstitlemodel = new CheckLogisticsModel();
        logisticstitlemodel.setLogistics_type(3);
        logisticstitlemodel.setLogistics_StoreId("");
        // The type 3 heading uses fixed text with an empty store id instead of data from the
        // response.
        logisticstitlemodel.setLogistics_StoreName("物流跟踪");
        checklogisticslist.add(logisticstitlemodel);

        for (int i = 0; i < logisticsInfoBeans.size(); i++)
        {
            CheckLogisticsModel logisticsInfoBean = new CheckLogisticsModel();
            // Only the first event row (index 5 in the example) gets firstOne true; every other
            // event row gets false.
            if (i == 0)
            {
                logisticsInfoBean.setLogistics_firstOne(true);
            }
            else
            {
                logisticsInfoBean.setLogistics_firstOne(false);
            }

            logisticsInfoBean.setLogistics_type(4);
            logisticsInfoBean.setLogistics_time(logisticsInfoBeans.get(i).getTime());
            logisticsInfoBean.setLogistics_content(logisticsInfoBeans.get(i).getContent());
            checklogisticslist.add(logisticsInfoBean);

        }

        // The adapter is refreshed once, after all the rows are in place.
        refreshLogistics();
    }

    // logistics adapter
    private void setupLogisticsAdapter()
    {
        checkLogisticsAdapter = new CheckLogisticsAdapter(this, checklogisticslist);
        logistics_listview.setAdapter(checkLogisticsAdapter);
    }

    private void refreshLogistics()
    {
        if (checkLogisticsAdapter != null)
        {
            checkLogisticsAdapter.refresh(checklogisticslist);
        }
    }

}
