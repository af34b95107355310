/*
 * Shows the logged-in user's browsed-goods history in a swipe-delete list and lets the user open,
 * remove or clear entries. onCreate binds the views, attaches the adapter to the activity's own
 * list and then loads the history. Each load copies the model's goods into that list, refreshes
 * the adapter and switches between the list and an empty-state layout. Removing one item or
 * clearing all sends a remove request and, on success, reloads the whole history. Both requests
 * share one submitLock flag, so only one of them runs at a time.
 */
package com.brarinor.kacha.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.BrowsedHistoryRequest;
import com.brarinor.kacha.httpclient.request.RemoveGoodsFromBrowsedHistoryRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.BrowsedHistoryAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.model.BrowsedHistoryModel;
import com.brarinor.kacha.model.RemoveGoodsFromBrowsedHistoryModel;
import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.brarinor.kacha.view.ScrollListviewDelete;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class BrowsedHistoryActivity extends BaseActivity implements ScrollListviewDelete.ItemClickListener
{

    // view
    private ImageView browsedhistory_back;
    /**
     * Made clickable only when the loaded history has at least one item, so clear-all cannot be
     * sent for an empty list.
     */
    private ImageView history_clearall;
    private RelativeLayout browsedhistory_empty_relativelayout;
    private ImageView browsedhistory_empty_quguangguang;
    private ScrollListviewDelete historylistviewDelete;

    // parameter
    private String userId = "";
    /**
     * The adapter is built around this one list instance, and each load clears and refills it
     * rather than replacing it.
     */
    private ArrayList<GoodsItemBean> browsedhistorylist = new ArrayList<GoodsItemBean>();

    // adapter
    private BrowsedHistoryAdapter browsedHistoryAdapter;

    // web api
    private boolean submitLock = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historygoods);
        getView();
        setupBrowsedHistoryAdapter();
        // Order matters: getView must find the list view before setupBrowsedHistoryAdapter
        // attaches to it, and the adapter must exist before the load's callback calls
        // refreshBrowsedHistory.
        sendBrowsedHistoryAPI();
    }

    private void getView()
    {
        browsedhistory_back = (ImageView) findViewById(R.id.browsedhistory_back);
        browsedhistory_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        history_clearall = (ImageView) findViewById(R.id.history_clearall);
        history_clearall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clear-all sends the remove request with "-1" where an item id would go; a
                // successful reply reloads the history.
                sendRemoveGoodsFromBrowsedHistoryAPI("-1");

            }
        });

        historylistviewDelete = (ScrollListviewDelete) findViewById(R.id.browsedhistory_listview);
        historylistviewDelete.setOnItemClickListener(this);

        browsedhistory_empty_relativelayout = (RelativeLayout) findViewById(R.id.browsedhistory_empty_relativelayout);
        browsedhistory_empty_quguangguang = (ImageView) findViewById(R.id.browsedhistory_empty_quguangguang);
        browsedhistory_empty_quguangguang.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens MainTabActivity from the empty state without finishing this activity.
                Intent iHome = new Intent(BrowsedHistoryActivity.this, MainTabActivity.class);
                startActivity(iHome);
            }
        });
    }


    // send api
    private void sendBrowsedHistoryAPI()
    {
        // submitLock is shared with sendRemoveGoodsFromBrowsedHistoryAPI, so a call made while
        // either request is in flight returns without doing anything; for example, tapping
        // clear-all during a load is ignored.
        if (!submitLock)
        {
            submitLock = true;
            errorMsg = "";
            // userId is refreshed on every load and stored in the field, and the remove request
            // reuses that field, so a removal depends on a load having run first, which onCreate
            // ensures.
            userId = Utils.getLoginUserId(this);
            GrobleProgress.createLoadingDialog(this);
            BrowsedHistoryRequest request = new BrowsedHistoryRequest(this, userId);
            WebApi api = new WebApi(request.getHttpPost());
            api.setWebApiListener(new WebApi.WebApiListener()
            {
                @Override
                public void onFinished(HttpRequestBase request, String result)
                {
                    // The lock is released before parsing, so a JSON exception below cannot leave
                    // it set and block every later request.
                    submitLock = false;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        BrowsedHistoryModel browsedHistoryModel = BrowsedHistoryModel.getInstance(BrowsedHistoryActivity.this);
                        if (browsedHistoryModel.parseJsonObject(jsonObject))
                        {
                            setGoodsArrayList();
                            refreshBrowsedHistory();
                            // Example: 3 goods hide the empty layout, show the list and enable
                            // clear-all; 0 goods do the reverse.
                            if (browsedhistorylist != null && browsedhistorylist.size() > 0)
                            {
                                browsedhistory_empty_relativelayout.setVisibility(View.GONE);
                                historylistviewDelete.setVisibility(View.VISIBLE);
                                history_clearall.setClickable(true);
                            }
                            else
                            {
                                browsedhistory_empty_relativelayout.setVisibility(View.VISIBLE);
                                historylistviewDelete.setVisibility(View.GONE);
                                history_clearall.setClickable(false);
                            }
                        }
                        else
                        {
                            // When the model reports failure, its message goes into errorMsg and
                            // dialog 1 is shown; the list keeps its previous contents.
                            errorMsg = browsedHistoryModel.getErrorMsg();
                            showDialog(1);
                        }

                        GrobleProgress.progressDismiss();

                    }
                    catch (Exception e)
                    {
                        // A malformed reply only dismisses the progress dialog; the list, the
                        // visibility and the user's view stay as they were, with no message.
                        GrobleProgress.progressDismiss();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailed(Exception e)
                {
                    // A network failure gives no message; it only dismisses the progress dialog
                    // and frees the lock.
                    GrobleProgress.progressDismiss();
                    submitLock = false;
                }
            });
            api.execute();
        }
    }


    // browsed history adapter
    private void setupBrowsedHistoryAdapter()
    {

        browsedHistoryAdapter = new BrowsedHistoryAdapter(this, browsedhistorylist);
        historylistviewDelete.setAdapter(browsedHistoryAdapter);
    }

    // init goods item
    private void setGoodsArrayList()
    {
        if (browsedhistorylist == null)
            browsedhistorylist = new ArrayList<GoodsItemBean>();
        else
            browsedhistorylist.clear();
        BrowsedHistoryModel browsedHistoryModel = BrowsedHistoryModel.getInstance(this);
        ArrayList<GoodsItemBean> goodsList = browsedHistoryModel.getGoodsList();
        // Adds each model item into this activity's own list, so the object the adapter was given
        // stays the same.
        for (int i = 0; i < goodsList.size(); i++)
        {
            browsedhistorylist.add(goodsList.get(i));
        }
    }

    private void refreshBrowsedHistory()
    {
        if (browsedHistoryAdapter != null)
        {
            browsedHistoryAdapter.refresh(browsedhistorylist);
        }
    }

    @Override
    public void onItemClick(int position)
    {
        // Opens GoodsActivity for the tapped entry with its item id as goodsId, type "0" and an
        // empty StarName; if the entry is null, the activity still starts, just without these
        // extras.
        if (browsedhistorylist != null && browsedhistorylist.size() > 0)
        {
            Intent iGoods = new Intent(this, GoodsActivity.class);
            GoodsItemBean goodsItemBean = browsedhistorylist.get(position);
            if (goodsItemBean != null)
            {
                iGoods.putExtra("goodsId", goodsItemBean.getItemId());
                iGoods.putExtra("type", "0");
                iGoods.putExtra("StarName", "");
            }
            startActivity(iGoods);
        }
    }


    /**
     * Removes the entry at a list position by sending its item id to the remove request. Nothing
     * happens when the list is empty, the position is not below the size (size 2, position 2 is
     * ignored), or the entry is null.
     */
    public void deleteOneGoodsItem(int position)
    {
        // delete one goods
        if (browsedhistorylist != null && browsedhistorylist.size() > 0)
        {
            if (browsedhistorylist.size() > position)
            {
                GoodsItemBean goodsItemBean = browsedhistorylist.get(position);
                if (goodsItemBean != null)
                {
                    String goodsItemId = goodsItemBean.getItemId();
                    sendRemoveGoodsFromBrowsedHistoryAPI(goodsItemId);
                }
            }
        }
    }


    // remove goods from browsed history api
    private void sendRemoveGoodsFromBrowsedHistoryAPI(String goodsItemId)
    {
        // Unlike the history load, no progress dialog is shown for a removal.
        if (!submitLock)
        {
            submitLock = true;
            errorMsg = "";
            RemoveGoodsFromBrowsedHistoryRequest request = new RemoveGoodsFromBrowsedHistoryRequest(this, userId, goodsItemId);
            WebApi api = new WebApi(request.getHttpPost());
            api.setWebApiListener(new WebApi.WebApiListener()
            {
                @Override
                public void onFinished(HttpRequestBase request, String result)
                {
                    // The lock must be released before sendBrowsedHistoryAPI is called below;
                    // otherwise the reload would find submitLock set and be skipped.
                    submitLock = false;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        RemoveGoodsFromBrowsedHistoryModel removeGoodsFromBrowsedHistoryModel = RemoveGoodsFromBrowsedHistoryModel.getInstance(BrowsedHistoryActivity.this);
                        if (removeGoodsFromBrowsedHistoryModel.parseJsonObject(jsonObject))
                        {
                            sendBrowsedHistoryAPI();
                        }
                        else
                        {
                            errorMsg = removeGoodsFromBrowsedHistoryModel.getErrorMsg();
                            showDialog(1);
                        }
                    }
                    catch (Exception e)
                    {
                        // A malformed reply leaves the history unreloaded and shows nothing to the
                        // user.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Exception e)
                {
                    submitLock = false;
                }
            });
            api.execute();
        }
    }

}
