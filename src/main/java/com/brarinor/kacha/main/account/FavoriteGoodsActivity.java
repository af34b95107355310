/*
 * Shows the logged-in user's favorite goods in a swipe-delete list, opens a goods page when an
 * item is tapped, and removes items through the server. On create the views are bound, the adapter
 * is attached to favoritegoodslist, and the list is fetched. A successful response is copied from
 * the FavoriteGoodsModel singleton into that list before the adapter is refreshed. A removal never
 * edits the list locally; on success it refetches the whole list. Both requests share one
 * submitLock, so only one of them runs at a time.
 */
package com.brarinor.kacha.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.FavoriteGoodsRequest;
import com.brarinor.kacha.httpclient.request.RemoveGoodsFromFavorateRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.FavoriteGoodsAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.model.FavoriteGoodsModel;
import com.brarinor.kacha.model.RemoveGoodsFromFavorateModel;
import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.brarinor.kacha.view.ScrollListviewDelete;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class FavoriteGoodsActivity extends BaseActivity  implements ScrollListviewDelete.ItemClickListener {
	
	private ImageView favoritegoods_back;  //返回键
	private ScrollListviewDelete favoritelistviewDelete;
	private RelativeLayout favoritegoods_empty_relativelayout;
	private ImageView favoritegoods_empty_quguangguang; //去逛逛
	
	private FavoriteGoodsAdapter favoriteGoodsAdapter;
	private String userId = "";
	/**
	 * This same object is passed to the adapter's constructor and is later cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<GoodsItemBean> favoritegoodslist = new ArrayList<GoodsItemBean>();  //初始化

	/**
	 * Set when either the list fetch or the removal starts, and cleared in both onFinished and
	 * onFailed; a call made while it is set is silently dropped.
	 */
	private boolean submitLock = false; //连续两次提交表单问题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoritegoods);
		// Views are bound first because setupFavoriteGoodsAdapter sets the adapter on
		// favoritelistviewDelete, and the fetch callback toggles the empty layout.
		getView();
		setupFavoriteGoodsAdapter();
		sendFavoriteGoodsAPI();  //获取收藏列表商品数据
	}
	
	private void getView() {
		favoritegoods_back = (ImageView) this.findViewById(R.id.favoritegoods_back);   //返回
		favoritegoods_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		favoritelistviewDelete = (ScrollListviewDelete) this.findViewById(R.id.favoritegoods_listview);  //Listview
		favoritelistviewDelete.setOnItemClickListener(this);
		
		favoritegoods_empty_relativelayout = (RelativeLayout) this.findViewById(R.id.favoritegoods_empty_relativelayout);
		favoritegoods_empty_quguangguang = (ImageView) this.findViewById(R.id.favoritegoods_empty_quguangguang);
		favoritegoods_empty_quguangguang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the main tab screen so the user can go browsing when there are no
				// favorites.
				Intent iHome = new Intent(FavoriteGoodsActivity.this,MainTabActivity.class);
				startActivity(iHome);
				
			}
		});
		

	}
	
	private void sendFavoriteGoodsAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			// Read on each fetch and stored in the field; sendRemoveGoodsFromFavorateAPI reuses
			// this stored value, so a removal depends on a fetch having run first, as onCreate
			// does.
			userId = Utils.getLoginUserId(this);
			GrobleProgress.progressDismiss();
			
			FavoriteGoodsRequest request = new FavoriteGoodsRequest(this, userId);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// Unlocked before parsing, so an error response or a parse exception still
					// lets the next request through.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						FavoriteGoodsModel favoriteGoodsModel = FavoriteGoodsModel.getInstance(FavoriteGoodsActivity.this);
						if (favoriteGoodsModel.parseJsonObject(jsonObject)) {	
							setGoodsArrayList();
							refreshFavoriteGoods(); //刷新
							// Example: a response with zero goods shows the empty layout and hides
							// the list; a response with three goods hides the empty layout and
							// shows the list.
							if (favoritegoodslist!=null && favoritegoodslist.size() > 0) {
								favoritegoods_empty_relativelayout.setVisibility(View.GONE);
								favoritelistviewDelete.setVisibility(View.VISIBLE);
							}else {
								favoritegoods_empty_relativelayout.setVisibility(View.VISIBLE);
								favoritelistviewDelete.setVisibility(View.GONE);
							}
							
						} else {
							// On a server-reported failure the list and its visibility stay as
							// they were.
							errorMsg = favoriteGoodsModel.getErrorMsg();
							showDialog(1);
						}
						GrobleProgress.progressDismiss();
					} catch (Exception e) {
						// Malformed JSON only dismisses the progress indicator, and the shown list
						// is unchanged.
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
	

	private void setupFavoriteGoodsAdapter() {
		favoriteGoodsAdapter = new FavoriteGoodsAdapter(this, favoritegoodslist);
		favoritelistviewDelete.setAdapter(favoriteGoodsAdapter);
	}
	
	private void setGoodsArrayList() {
		if (favoritegoodslist==null) {
			favoritegoodslist = new ArrayList<GoodsItemBean>();
		}else {
			favoritegoodslist.clear();
		}
		FavoriteGoodsModel favoriteGoodsModel = FavoriteGoodsModel.getInstance(FavoriteGoodsActivity.this);
		ArrayList<GoodsItemBean> goodsList = favoriteGoodsModel.getGoodsList();
		// Items are copied one by one so that favoritegoodslist stays the object the adapter was
		// built with.
		for (int i = 0; i < goodsList.size(); i++) {
			favoritegoodslist.add(goodsList.get(i));
		}
	}
	
	private void refreshFavoriteGoods() {
		if (favoriteGoodsAdapter!=null) {
			favoriteGoodsAdapter.refresh(favoritegoodslist);
		}
	}

	@Override
	public void onItemClick(int position) {
		if (favoritegoodslist!=null && favoritegoodslist.size() > 0) {
			Intent iGoods = new Intent(FavoriteGoodsActivity.this,GoodsActivity.class);
			// The tapped item's id goes to GoodsActivity as goodsId; if the item is null, the
			// activity still opens but without extras.
			GoodsItemBean goodsItemBean = favoritegoodslist.get(position);  //点击
			if (goodsItemBean!=null) {
				iGoods.putExtra("goodsId", goodsItemBean.getItemId());
				iGoods.putExtra("type","0");
				iGoods.putExtra("StarName", "");
			}
			startActivity(iGoods);
		}
	}

	public void deleteOneGoodsItem(int position) {
		// Position is checked against the current size, so position 3 with three items does
		// nothing. The row stays in the list until the refetch that follows a successful removal.
		if (favoritegoodslist!=null && favoritegoodslist.size()>0 && favoritegoodslist.size()>position) {
			GoodsItemBean goodsItemBean = favoritegoodslist.get(position);
			if (goodsItemBean!=null) {
				String goodsItemId = goodsItemBean.getItemId();
				sendRemoveGoodsFromFavorateAPI(goodsItemId);
			}
		}
	}

	private void sendRemoveGoodsFromFavorateAPI(String goodsItemId) {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
		
		    RemoveGoodsFromFavorateRequest request = new RemoveGoodsFromFavorateRequest(this, userId, goodsItemId);
		    WebApi api = new WebApi(request.getHttpPost());
		    api.setWebApiListener(new WebApi.WebApiListener() {
			
			    @Override
			    public void onFinished(HttpRequestBase request, String result) {
				// Released before the refetch below; if it were still set, sendFavoriteGoodsAPI
				// would skip the reload.
				submitLock = false;
				try {
					JSONObject jsonObject = new JSONObject(result);
					RemoveGoodsFromFavorateModel removeGoodsFromFavorateModel = RemoveGoodsFromFavorateModel.getInstance(FavoriteGoodsActivity.this);
					if (removeGoodsFromFavorateModel.parseJsonObject(jsonObject)) {
						// The removed item leaves the screen only through this full reload from
						// the server.
						sendFavoriteGoodsAPI(); //重新刷新从服务器重新获取数据
					} 
					else {
						errorMsg = removeGoodsFromFavorateModel.getErrorMsg();
						showDialog(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			    @Override
			    public void onFailed(Exception e) {
				// On network failure the lock is released, but no message is shown and the list is
				// unchanged.
				submitLock = false;
			}
		});
		api.execute();
	}
}
}
