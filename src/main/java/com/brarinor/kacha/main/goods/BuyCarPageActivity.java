/*
 * Shows the logged-in user's shopping cart as one flat list, and lets the user select rows, delete
 * goods and go on to order confirmation. sendBuyCarPageAPI fetches the cart. setBuyCarPageData
 * flattens each store into a header row (type 0), its goods rows (type 1) and a footer row (type
 * 2), and setupBuyCarPageAdapter binds that list. Row selection lives in the adapter's static
 * isCheckMap, keyed by list position; totalCount reads it to build the id string used for deletion
 * and the goodsId:count list passed to OrderConfirmActivity. The delete label switches between an
 * edit mode and a checkout mode, and the mode decides what the bottom button does; the fetch and
 * remove requests share submitLock, so a call made while either is running is dropped.
 */
package com.brarinor.kacha.main.goods;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.CartGoodsPageRequest;
import com.brarinor.kacha.httpclient.request.RemoveGoodsFromCartRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.BuyCarPageAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.model.BuyCarPageModel;
import com.brarinor.kacha.model.BuyCarPageModelTans;
import com.brarinor.kacha.model.bean.BuyGoodsBrandBean;
import com.brarinor.kacha.model.bean.BuyGoodsInfoBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class BuyCarPageActivity extends BaseActivity{
	/**
	 * Number of goods in one store: setBuyCarPageData leaves the last store's count here, and the
	 * click handlers overwrite it with the tapped store's count. It is static and public, so every
	 * instance shares it.
	 */
	public  static int goodsListCount = 3;
	/**
	 * Number of stores from the last parse; the click handlers walk goodsCount from index 1 up to
	 * this value.
	 */
	public static int storeCount = 3;
	CheckBox buycarpage_selectall;
	ListView buyCarPageItemList;
	TextView buycarpageitem_delete;
	public ImageView buycarpage_account;
	public TextView buycarpage_pricecount;
	private BuyCarPageAdapter buyCarPageAdapter;
	private RelativeLayout buycarpage_buycar_empty_relativelayout;
	private ImageView buycarpage_buycar_quguangguang;
	private RelativeLayout browsedhistory_bottom;
	private String userId="";
	
	private String realGoodsId="";
	private String realGoodsIdList = "";//要删除的物品列表
	
	/**
	 * Lets onResume skip the refresh on the resume that follows onCreate, because onCreate has
	 * already fetched the cart.
	 */
	private boolean isFirstResume = true;
	private boolean submitLock = false;//判断接口复用的通道

	/**
	 * Select-all state for checkall: 0 means the next tap selects, 1 means it clears. This field
	 * is separate from the local flag variables in the click listeners.
	 */
	int flag=0;
	/**
	 * Row count per store, including its header and footer, indexed from 1 by store number; index
	 * 0 is left at zero. Example: stores with 2 and 1 goods give {0, 4, 3}.
	 */
	public int[] goodsCount=new int[0];
private HashMap<Integer,Boolean>map=new HashMap<Integer, Boolean>();
private HashMap<String,Double>goodsId=new HashMap<String, Double>();
	
	/**
	 * Flattened rows in display order; a row's position in this list is its key in
	 * BuyCarPageAdapter.isCheckMap.
	 */
	private ArrayList<BuyCarPageModelTans> buyCarPagelist = new ArrayList<BuyCarPageModelTans>();
	/**
	 * Entries look like goodsId:count, for example 101:2; totalCount builds them and the list is
	 * handed to order confirmation.
	 */
	private ArrayList<String> realGoodsInfos = new ArrayList<String>();// 商品信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buycarpage);
		getView();
		sendBuyCarPageAPI();
		
	}
	@Override
	protected void onResume() {
		super.onResume();

		if(!isFirstResume){
			// On later resumes the cart is fetched again only when Utils.isNeedRefreshBuyCar has
			// been raised. Every position is unchecked first so old selections do not carry over
			// into the new list.
			if(Utils.isNeedRefreshBuyCar){
				Utils.isNeedRefreshBuyCar = false;
				for (int i = 0; i < buyCarPagelist.size(); i++) {
						// 购物车列表点击状态设定
						BuyCarPageAdapter.isCheckMap.put(i, false);
				}
				sendBuyCarPageAPI();
			}
		}else{
			// The first resume clears the flag without fetching, because onCreate has just sent
			// the request.
			Utils.isNeedRefreshBuyCar = false;
		}

		isFirstResume = false;
	}
	@Override
	protected void onPause() {

		super.onPause();
		// Leaving the screen drops back to checkout mode, so the bottom button shows the pay image
		// again on return.
		buycarpageitem_delete.setText("编辑");
		buycarpage_account.setImageResource(R.drawable.buycar_topaybill);
	}
	private void getView(){
		//全选按钮
		buycarpage_selectall=(CheckBox)findViewById(R.id.buycarpage_selectall);
		buycarpage_selectall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkall();
				
			}
		});
	
		//删除
		buycarpageitem_delete=(TextView)findViewById(R.id.buycarpageitem_delete);
		buycarpageitem_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// In 完成 (delete) mode a tap returns to checkout mode; both branches set the same
				// text whether or not anything was selected.
				if(buycarpageitem_delete.getText().toString().equals("完成")){
					buycarpage_account.setImageResource(R.drawable.buycar_topaybill);
					if (realGoodsIdList.length() == 0) {
						buycarpageitem_delete.setText("编辑");	
					} else {
						buycarpageitem_delete.setText("编辑");	
					}
				}else if(buycarpageitem_delete.getText().toString().equals("编辑")){
					// Entering delete mode swaps the bottom button image, so the same button now
					// deletes the checked goods.
					buycarpageitem_delete.setText("完成");
					buycarpage_account.setImageResource(R.drawable.shanchured);
				}
	
			}
		});
		//列表
		buyCarPageItemList=(ListView) findViewById(R.id.buyCarPageItemList);
		buyCarPageItemList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Finds the footer row of the store containing position: posi is the first row of
				// store k, and its footer sits at posi + goodsCount[k] - 1. With goodsCount {0, 4,
				// 3}, tapping row 6 passes rows 0-3, then matches 6 = 4 + 3 - 1 in store 2, so
				// flag is 6 and goodsListCount is 1. If position is not a footer, flag stays 0.
				int flag = 0;
				int posi=0;
				for (int k = 1; k <= storeCount; k++) {
					for (int i = posi; i< goodsCount[k]+posi; i++) {
						if (position == i && i == goodsCount[k]+posi - 1) {
							goodsListCount = goodsCount[k] - 2;
							flag = i;
							break;
						}
					}
					posi+=goodsCount[k];
				}
				// Taps on a store's footer or header row open nothing.
				if (position == flag || buyCarPagelist.get(position).getBuycarpagegoodstype() == 0) {
				} else{
					// Goods rows open the product page for their goods id, with type fixed to "1"
					// and an empty StarName.
					Intent iGoods =new Intent(BuyCarPageActivity.this,GoodsActivity.class);
					String goodsID = buyCarPagelist.get(position).getBuycarpagegoodsId();
					
					iGoods.putExtra("goodsId", goodsID);
					iGoods.putExtra("type", "1");
					iGoods.putExtra("StarName", "");
					startActivity(iGoods);
				}
			}
			
		});
			//列表的长点击事件
		buyCarPageItemList.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					boolean isLongOnclick = true;
					// Same footer search as in the tap handler above.
					int flag = 0;
					int posi=0;
					for (int k = 1; k <= storeCount; k++) {
						for (int i = posi; i< goodsCount[k]+posi; i++) {
							if (position == i && i == goodsCount[k]+posi - 1) {
								goodsListCount = goodsCount[k]- 2;
								flag = i;
								break;
							}
						}
						posi+=goodsCount[k];
					}
					// Footer and header rows return false so the long press is not consumed and no
					// delete dialog is shown.
					if (position == flag || buyCarPagelist.get(position).getBuycarpagegoodstype() == 0) {
						isLongOnclick =  false;
					}else {
						isLongOnclick = true;
						// Asks to delete only this row's goods, no matter which other rows are
						// checked.
						dialog(position);
					}
					return isLongOnclick;
				}});
			//结算中心
			buycarpage_account=(ImageView)findViewById(R.id.buycarpage_account);
			buycarpage_account.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// totalCount must run first. It rebuilds realGoodsIdList and realGoodsInfos
					// from the current checks and raises Utils.isNeedEnterInPayConfirm if any
					// checked row asks for more than its stock.
					totalCount();
					// When the stock check failed, this tap only clears the flag, so neither
					// deletion nor checkout happens and the next tap is judged afresh.
					if(Utils.isNeedEnterInPayConfirm){
						Utils.isNeedEnterInPayConfirm = false;
					}else if(buycarpageitem_delete.getText().toString().equals("完成")){
						// realGoodsIdList is empty when no checked row passed the stock check.
						if(realGoodsIdList.length() == 0){
							Toast.makeText(BuyCarPageActivity.this, "还没有选择宝贝哦", Toast.LENGTH_SHORT).show();
						}else{
						dialog1();
						}	
					
					}else if(buycarpageitem_delete.getText().toString().equals("编辑")){
						if(realGoodsInfos==null||realGoodsInfos.size()<=0){
							Toast.makeText(BuyCarPageActivity.this, "请选择物品", Toast.LENGTH_SHORT).show();
						}else{
							Intent iOrder = new Intent(BuyCarPageActivity.this, OrderConfirmActivity.class);
							iOrder.putExtra("userId", userId);                         
							iOrder.putStringArrayListExtra("realGoodsInfos", realGoodsInfos);
							// Request code 3; onActivityResult fetches the cart again on RESULT_OK
							// for any request code.
							startActivityForResult(iOrder,3);
						}
					}
				}
			});
			//结算中心的价格
		buycarpage_pricecount=(TextView)findViewById(R.id.buycarpage_pricecount);
	
		buycarpage_buycar_empty_relativelayout=(RelativeLayout) findViewById(R.id.buycarpage_buycar_empty_relativelayout);
		buycarpage_buycar_quguangguang=(ImageView)findViewById(R.id.buycarpage_buycar_quguangguang);
		buycarpage_buycar_quguangguang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button on the empty-cart view opens the main tab screen.
				Intent iHome = new Intent(BuyCarPageActivity.this,MainTabActivity.class);
				startActivity(iHome);
				
			}
		});
		//浏览记录一行
		browsedhistory_bottom=(RelativeLayout)findViewById(R.id.browsedhistory_bottom);
	
		
	}
	

	//获取购物车接口
	private void sendBuyCarPageAPI() {
		// A request from this method or from removeGoodsFromCartAPI is still running, so this call
		// is ignored rather than queued.
		if (submitLock) {
		
		} else {
			submitLock = true;
			// 初始化错误信息栏
			errorMsg = "";
			//获取用户信息
			userId = Utils.getLoginUserId(BuyCarPageActivity.this);
			//加载圈
			GrobleProgress.createLoadingDialog(BuyCarPageActivity.this);
			CartGoodsPageRequest request = new CartGoodsPageRequest(
					BuyCarPageActivity.this, userId);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {

					// The lock is released before parsing, so a later refresh can start even if
					// parsing throws.
					submitLock = false;
					
					try {
						JSONObject jsonObject = new JSONObject(result);
						BuyCarPageModel buyCarPageModel = BuyCarPageModel.getInstance(BuyCarPageActivity.this);
						// On a good parse the rows are rebuilt and a new adapter is bound. When no
						// rows came back, the empty-cart view is shown in place of the list and
						// the bottom bar.
						if (buyCarPageModel.parseJsonObject(jsonObject)) {
							setBuyCarPageData();
							setupBuyCarPageAdapter();
							
							if(buyCarPagelist != null && buyCarPagelist.size() > 0){
								buycarpage_buycar_empty_relativelayout.setVisibility(View.GONE);
								buyCarPageItemList.setVisibility(View.VISIBLE);
								browsedhistory_bottom.setVisibility(View.VISIBLE);
								
							}else{
								buycarpage_buycar_empty_relativelayout.setVisibility(View.VISIBLE);
								buyCarPageItemList.setVisibility(View.GONE);
								browsedhistory_bottom.setVisibility(View.GONE);
								
							}
						} else {
							// A failed parse shows the model's error text through dialog 1.
							errorMsg = buyCarPageModel.getErrorMsg();
							showDialog(1);
						}
						//加载圈取消
						GrobleProgress.progressDismiss();
					} catch (Exception e) {
						// Any exception during parsing or view updates still dismisses the loading
						// dialog, and the previous list stays on screen.
						GrobleProgress.progressDismiss();
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailed(Exception e) {
					//加载圈取消
					GrobleProgress.progressDismiss();
					// On network failure the lock is released so the user can retry; no message is
					// shown.
					submitLock = false;
				}
			});
			
			api.execute();
		}
	}

	//删除购物车商品的接口.
	public void removeGoodsFromCartAPI(){
		if (submitLock) {
		} else {
			submitLock=true;
			errorMsg = "";
			// realGoodsIdList is sent as built: semicolon-separated ids from totalCount, or a
			// single id from the long-press dialog.
			RemoveGoodsFromCartRequest request =new RemoveGoodsFromCartRequest(BuyCarPageActivity.this,userId,realGoodsIdList);
			WebApi api=new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					submitLock=false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// error_code 200 means the goods were removed: every check is cleared and
						// the cart is fetched again. The lock was released above, so that fetch is
						// not dropped.
						if (jsonObject.getInt("error_code") == 200) {
							Toast.makeText(BuyCarPageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							BuyCarPageAdapter.isCheckMap.clear();
							sendBuyCarPageAPI();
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
					submitLock=false;
				}
			});
			api.execute();
			
		}
	}
	
	@SuppressLint("UseSparseArrays")
	//购物车接口数据解析
	private void setBuyCarPageData() {
		// Rebuilds the rows in place, so the list object passed to the adapter stays the same.
		if (buyCarPagelist == null) {
			buyCarPagelist = new ArrayList<BuyCarPageModelTans>();
		} else {
			buyCarPagelist.clear();
		}
		
		//购物车model
		BuyCarPageModel buyCarPageModel = BuyCarPageModel.getInstance(BuyCarPageActivity.this);
		// 店铺Bean
		ArrayList<BuyGoodsBrandBean> buyGoodsBrandBeans = buyCarPageModel.getGoodsBrandList();
		
		// 店铺Bean列表循环
		storeCount = buyGoodsBrandBeans.size();
		// One extra slot so goodsCount can be indexed by the 1-based store number given to
		// setStoreCount(j + 1).
		goodsCount = new int[storeCount + 1];
		
		for (int j = 0; j < storeCount; j++) {
			// 店铺设定
			BuyCarPageModelTans titlemodel = new BuyCarPageModelTans();
			titlemodel.setBuycarpagegoodstype(0);
			titlemodel.setStoreCount(j + 1);
			titlemodel.setBuycarpagegoodsStoreId(buyGoodsBrandBeans.get(j).getBrandId());
			titlemodel.setBuycarpagegoodsStoreName(buyGoodsBrandBeans.get(j).getBrandName());
			titlemodel.setBuycarpagegoodsischecked(false);
			titlemodel.setBuycarpagegoodsStorePrice("0.00");
			buyCarPagelist.add(titlemodel);
			
			// 商品记录设定
			goodsListCount = buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().size();
			// Two is added for the store's header and footer rows.
			goodsCount[j + 1] = goodsListCount + 2;
			
			// 店铺里的商品记录设定
			for (int i = 0; i < buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().size(); i++) {
				BuyCarPageModelTans goodsmodel = new BuyCarPageModelTans();
				goodsmodel.setBuycarpagegoodstype( 1);
				goodsmodel.setStoreCount(j + 1);
				goodsmodel.setBuycarpagegoodsId(buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().get(i).getGoodsId());	
				goodsmodel.setBuycarpagegoodsName(buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().get(i).getGoodsName());
				goodsmodel.setBuycarpagegoodsImagePath(buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().get(i).getGoodsImagePath());
				
				goodsmodel.setBuycarpagegoodsPrice(Double.valueOf(buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().get(i).getGoodsPrice()));
				goodsmodel.setBuycarpagegoodsChooseCount(buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().get(i).getGoodsCount());
				goodsmodel.setBuycarpagegoodsischecked(false);
				// Goods rows carry the inventory-tension value as text in the store-price field;
				// header and footer rows start that field at 0.00.
				goodsmodel.setBuycarpagegoodsStorePrice(""+buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().get(i).getIsInventoryTension());
				goodsmodel.setIsInventoryTension(buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().get(i).getIsInventoryTension());
				goodsmodel.setAttributeDescription(buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().get(i).getAttributeDescription());
				goodsmodel.setBuycarpagegoodsStock(buyGoodsBrandBeans.get(j).getBuyGoodsInfoList().get(i).getRealGoodsStock());
				
				buyCarPagelist.add(goodsmodel);
			}
				
			
			// 店铺底部行设定
			BuyCarPageModelTans bottommodel = new BuyCarPageModelTans();
			bottommodel.setBuycarpagegoodstype(2);		
			bottommodel.setBuycarpagegoodsChooseCount("1");		
			bottommodel.setBuycarpagegoodsStorePrice("0.00");
			buyCarPagelist.add(bottommodel);
			
		}
		// 购物车列表初始化
		refreshBuyCarPage();
			
	}
	
	
	
	
	//全选和反选
		@SuppressLint("UseSparseArrays") 
		private void checkall(){
			// Select-all marks header and goods rows and leaves footers unchecked; the next tap
			// unchecks every row.
			if (flag==0) {
				for (int i=0;i<buyCarPagelist.size();i++) {
					if (buyCarPagelist.get(i).getBuycarpagegoodstype() == 2) {
						BuyCarPageAdapter.isCheckMap.put(i, false);
					}else {
						BuyCarPageAdapter.isCheckMap.put(i, true);
					}
				}
				flag=1;
			}else{
				for (int i=0;i<buyCarPagelist.size();i++) {
					BuyCarPageAdapter.isCheckMap.put(i, false);
					
				}
				flag=0;
			}
			buyCarPageAdapter.notifyDataSetChanged();
			
		}
	
	//listView的adapter
	private void setupBuyCarPageAdapter(){
		buyCarPageAdapter=new BuyCarPageAdapter(BuyCarPageActivity.this, buyCarPagelist);
		buyCarPageItemList.setAdapter(buyCarPageAdapter);
	}
	
	
	// 购物车列表更新
	private void refreshBuyCarPage(){
		if (buyCarPageAdapter != null) {
			buyCarPageAdapter.refresh(buyCarPagelist);
		}
	}
	// 选中商品的统计
	private void totalCount() {
		// Both outputs start empty on each call, so they reflect only the current checks.
		realGoodsIdList = "";
		realGoodsInfos.clear();
		int i = 0;
		int title = 0;
		Iterator<Map.Entry<Integer, Boolean>> it = buyCarPageAdapter.isCheckMap
				.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<Integer, Boolean> entry = it.next();
			if (entry.getValue()) {
				if (buyCarPagelist.get(entry.getKey()).getBuycarpagegoodstype() == 0) {
					title += 1;
				}
				// 选中商品的数量和库存检查
				if (!buyCarPagelist.get(entry.getKey()).getBuycarpagegoodsChooseCount().equals("")) {
					
					// Both values are parsed as integers; a checked row with a non-numeric count
					// or stock throws NumberFormatException to the caller.
					int choosecount = Integer.parseInt(buyCarPagelist.get(entry.getKey()).getBuycarpagegoodsChooseCount());
					int stockcount = Integer.parseInt(buyCarPagelist.get(entry.getKey()).getBuycarpagegoodsStock());
					
					// A row over its stock is left out of both outputs and shows a centered toast;
					// the other checked rows are still collected.
					if(choosecount > stockcount){
						//如果库存不足，不能跳转到支付界面和生成订单界面
						Utils.isNeedEnterInPayConfirm = true;
						Toast toast = Toast.makeText(BuyCarPageActivity.this, "亲，该宝贝不能购买更多哦", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else{
						
						String goodsid = buyCarPagelist.get(entry.getKey()).getBuycarpagegoodsId();
						int numble = Integer.valueOf(buyCarPagelist.get(entry.getKey()).getBuycarpagegoodsChooseCount());
						// Example: goods 101 with count 2 adds 101:2 to realGoodsInfos and 101; to
						// realGoodsIdList.
						String s = goodsid + ":" +String.valueOf(numble);
						
						
						realGoodsIdList = realGoodsIdList + goodsid + ";";
						try {
							realGoodsInfos.add(s);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				i++;
			}
		}

		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Fetches the cart again after any child screen returns RESULT_OK, whatever the
		// requestCode.
		if(resultCode==RESULT_OK){
			sendBuyCarPageAPI();
		}
		
	}
	
	/**
	 * 长按时的对话框
	 * @param position
	 */
	private void dialog(final int position){
		 AlertDialog.Builder builder = new AlertDialog.Builder(BuyCarPageActivity.this);  
		        builder.setMessage("是否删除物品");  
		        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){  
		                  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {  
		            	// Replaces any selection-built id list with only the long-pressed goods id
		            	// before removing.
		            	realGoodsIdList = buyCarPagelist.get(position).getBuycarpagegoodsId();
		            	removeGoodsFromCartAPI();
		                dialog.dismiss(); 
		                
		            }  
		        });  
		        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {   
		                dialog.dismiss();
		            }  
		        });  
		        builder.create().show();
	}
	/**
	 * 编辑时选中的对话框
	 */
	private void dialog1(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(BuyCarPageActivity.this);  
		        builder.setMessage("是否删除物品");  
		        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){  
		                  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {  
		            	
		            	// Removes the ids in realGoodsIdList, which totalCount built on the tap
		            	// that opened this dialog.
		            	removeGoodsFromCartAPI();
		                dialog.dismiss(); 
		                
		            }  
		        });  
		        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {   
		                dialog.dismiss();
		            }  
		        });  
		        builder.create().show();
	}
}
