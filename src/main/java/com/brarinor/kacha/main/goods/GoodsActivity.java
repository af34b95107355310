/*
 * Shows one product's detail screen: it reads the goods id, type and star name from the launching
 * intent, fetches the product from the server and fills two stacked pull lists, a top list with
 * the product entry and a bottom list of its image paths. Pulling up on the top list slides it out
 * and the image list in, and pulling down on the image list reverses this. A sold-out product
 * shows a favorite toggle instead of the cart and buy buttons. The toggle sends an add or remove
 * request and, on success, fetches the product again with a flag that picks the toast. All three
 * requests share submitLock, so only one runs at a time, and the object from
 * GoodsModel.getInstance carries the parsed product between the fetch callback, refresh and the
 * click handlers.
 */
package com.brarinor.kacha.main.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.AddGoodsFavorateRequest;
import com.brarinor.kacha.httpclient.request.GoodsRequest;
import com.brarinor.kacha.httpclient.request.RemoveGoodsFavorateRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.GoodsBottomAdapter;
import com.brarinor.kacha.main.adapter.GoodsTopAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.login.MyLoginActivity;
import com.brarinor.kacha.model.AddGoodsFavorateModel;
import com.brarinor.kacha.model.GoodsModel;
import com.brarinor.kacha.model.RemoveGoodsFavorateModel;
import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.brarinor.kacha.model.bean.GoodsLoadImageBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.brarinor.kacha.view.XListView;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class GoodsActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Handler goodsHandler;

	/**
	 * The top list enables only pull-load and the bottom list only pull-refresh, so onLoadMore
	 * always comes from the top list and onRefresh from the bottom one.
	 */
	private XListView goods_top_listview, goods_bottom_listview;
	private GoodsTopAdapter goodsTopAdapter;
	private GoodsBottomAdapter goodsBottomAdapter;
	RelativeLayout goods_shoucang;
	LinearLayout goods_buy;
	
	// Information
	private String userId = "";
	private String goodsId = "";
	private String type = "";
	private int isHadNiced;
	private String StarName = "";
	/**
	 * 1 means the product is already a favorite. It is taken from the latest successful fetch and
	 * decides both the toggle label and whether changeGoodsFavorate adds or removes.
	 */
	private int isHadFavorated;
	/**
	 * Holds at most one entry, the parsed GoodsModel itself. It is cleared and refilled on each
	 * successful fetch, and the top adapter is given this same list.
	 */
	private ArrayList<GoodsModel> goodsItems = new ArrayList<GoodsModel>();
	/**
	 * Returns "" rather than null when the intent carried no StarName extra.
	 */
	public String getStarName() {
		if (StarName != null) {
			return StarName;
		} else {
			return "";
		}
	}

	/**
	 * Image paths of the current product, rebuilt in order on each successful fetch and given to
	 * the bottom adapter.
	 */
	private ArrayList<String> goodsBottomImagePathList = new ArrayList<String>();

	
	
	// 其他
	private ImageView goods_back = null;
	private TextView goods_top_goodsname = null;
	private TextView goods_shoucangtxt = null;
	private ImageView goods_buycarbtn = null;
	private ImageView goods_buybtn = null;
	/**
	 * onResume also runs right after onCreate, which has already fetched. This flag stops a second
	 * fetch on that first resume.
	 */
	private boolean isFirstResume = true;
	/**
	 * Set while any of the three requests is in flight and cleared in every listener callback. A
	 * call made while it is set is dropped, not queued.
	 */
	private boolean submitLock = false;
	private boolean LoginStatus = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);

		// Each extra is read in its own try, so a failure on one still lets the others be read. A
		// missing extra leaves the field null, and goodsId and type are then passed as null to
		// GoodsRequest.
		if (getIntent() != null) {
			try {
				goodsId = getIntent().getStringExtra("goodsId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				type = getIntent().getStringExtra("type");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				StarName = getIntent().getStringExtra("StarName");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Views must be found before the adapters attach to them, and the adapters must exist
		// before the fetch so that refresh can update them.
		getGoodsView();
		setupGoodsTopAdapter();
		setupGoodsBottomAdapter();
		sendGoodsAPI(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the flag in Utils is set on a later return to this screen, it is cleared and the
		// product fetched once. On the first resume it is only cleared, since onCreate has just
		// fetched.
		if (!isFirstResume) {
			if (Utils.isNeedRefreshGoods) {
				Utils.isNeedRefreshGoods = false;
				sendGoodsAPI(0);
			}

		} else {
			Utils.isNeedRefreshGoods = false;
		}
		isFirstResume = false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the top adapter's automatic scrolling when the screen goes away.
		if (goodsTopAdapter != null) {
			goodsTopAdapter.stopAutoScroll();
		}

	}

	private void getGoodsView() {
		goodsHandler = new Handler();
		goods_shoucang = (RelativeLayout) findViewById(R.id.goods_shoucang);
		// Each clickable view gets its own listener instance, and each one dispatches on the
		// clicked view's id.
		goods_shoucang.setOnClickListener(new onClickListenerImpl());
		goods_buy = (LinearLayout) findViewById(R.id.goods_buy);
		goods_top_listview = (XListView) findViewById(R.id.goods_top_listview);
		goods_top_listview.setXListViewListener(GoodsActivity.this);
		goods_top_listview.setPullRefreshEnable(false);
		goods_top_listview.setPullLoadEnable(true);

		goods_bottom_listview = (XListView) findViewById(R.id.goods_bottom_listview);
		goods_bottom_listview.setXListViewListener(GoodsActivity.this);
		goods_bottom_listview.setPullRefreshEnable(true);
		goods_bottom_listview.setPullLoadEnable(false);

		goods_back = (ImageView) findViewById(R.id.goods_back);
		goods_back.setOnClickListener(new onClickListenerImpl());

		goods_top_goodsname = (TextView) findViewById(R.id.goods_top_goodsname);
		goods_shoucangtxt = (TextView) findViewById(R.id.goods_shoucangtxt);

		goods_buycarbtn = (ImageView) findViewById(R.id.goods_buycarbtn);
		goods_buycarbtn.setOnClickListener(new onClickListenerImpl());

		goods_buybtn = (ImageView) findViewById(R.id.goods_buybtn);
		goods_buybtn.setOnClickListener(new onClickListenerImpl());
	}

	private class onClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goods_back:
				GoodsActivity.this.finish();
				break;
			case R.id.goods_buycarbtn:
				// Cart and buy pass on the item id from the last parsed product, not the goodsId
				// extra, so both depend on a fetch having succeeded.
				Intent iAddGoodsToCartPage = null;
				GoodsModel goodsItemModel = GoodsModel
						.getInstance(GoodsActivity.this);
				GoodsItemBean goodsItemBean = goodsItemModel
						.getGoodsItemBean();
				String goodsItemId = goodsItemBean.getItemId();
				iAddGoodsToCartPage = new Intent(GoodsActivity.this,
						AddGoodsToCartPage.class);
				iAddGoodsToCartPage.putExtra("goodsId", goodsItemId);
				GoodsActivity.this.startActivity(iAddGoodsToCartPage);
				break;
			case R.id.goods_buybtn:
				GoodsModel goodsModel = GoodsModel
						.getInstance(GoodsActivity.this);
				GoodsItemBean goodsBean = goodsModel
						.getGoodsItemBean();
				String itemId = goodsBean.getItemId();
				Intent iBuyPage = new Intent(GoodsActivity.this,
						BuyGoodsPage.class);
				iBuyPage.putExtra("goodsId", itemId);
				GoodsActivity.this.startActivity(iBuyPage);
				break;
			case R.id.goods_shoucang:
				LoginStatus = Utils.getLoginStatus(GoodsActivity.this);
				userId = Utils.getLoginUserId(GoodsActivity.this);

				// An empty user id counts as logged out even when the login status is true, and
				// the login screen opens instead of the toggle.
				if (LoginStatus && !userId.equals("")) {
					changeGoodsFavorate(isHadFavorated);
				} else {
					Intent iMylogin = new Intent(GoodsActivity.this,
							MyLoginActivity.class);
					GoodsActivity.this.startActivity(iMylogin);
				}
				break;
			}
		}
	}

	/**
	 * 
	 * @param flag
	 *            0:初始化 1：收藏成功 2：取消收藏
	 */
	private void sendGoodsAPI(final int flag) {
		// A call made while another request holds the lock is lost. For example, a resume refresh
		// during a favorite request does not happen.
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			LoginStatus = Utils.getLoginStatus(GoodsActivity.this);
			userId = Utils.getLoginUserId(GoodsActivity.this);
			
			// Anonymous requests send "-1" as the user id.
			if (!LoginStatus || userId.equals("")) {//如果没有登陆或登陆的Id为空就给-1
				userId = "-1";
			}
			// The loading dialog is dismissed in onFinished, on success and on exception, and in
			// onFailed.
			GrobleProgress.createLoadingDialog(GoodsActivity.this);
			GoodsRequest request = new GoodsRequest(GoodsActivity.this, userId,
					goodsId,type);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApiListenerimpl(flag));
			api.execute();
		}
	}
	/**
	 * Carries the flag of the sendGoodsAPI call so the callback can choose the toast: 0 none, 1
	 * favorited, 2 removed.
	 */
	private class WebApiListenerimpl implements WebApi.WebApiListener {
		private final int flag;

		WebApiListenerimpl(int flag) {
			this.flag = flag;
		}

		@Override
		public void onFinished(HttpRequestBase request, String result) {
			// The lock is released before parsing, so an exception thrown while parsing cannot
			// leave it held.
			submitLock = false;
			try {
				JSONObject jsonObject = new JSONObject(result);
				GoodsModel goodsModel = GoodsModel
						.getInstance(GoodsActivity.this);
				if (goodsModel.parseJsonObject(jsonObject)) {
					GoodsItemBean goodsItemBean = goodsModel
							.getGoodsItemBean();
					isHadNiced = goodsItemBean.getIsHadNiced();
					isHadFavorated = goodsItemBean.getIsHadFavorated();
					int IsSoldOut = goodsItemBean.getIsSoldOut();
					// IsSoldOut 1 shows the favorite area, with the label chosen by isHadFavorated
					// (0 gives the add text, anything else the remove text), and hides the buy
					// area. Any other value does the reverse.
					if (IsSoldOut == 1) {
						goods_shoucang.setVisibility(View.VISIBLE);
						goods_buy.setVisibility(View.GONE);
						if (isHadFavorated == 0) {
							goods_shoucangtxt.setText("收藏宝贝");
						} else {
							goods_shoucangtxt.setText("取消收藏");
						}
					} else {
						goods_shoucang.setVisibility(View.GONE);
						goods_buy.setVisibility(View.VISIBLE);
					}
					// The list always ends with exactly one element after a successful parse,
					// however many fetches ran before.
					goodsItems.clear();
					goodsItems.add(goodsModel);

					goodsBottomImagePathList.clear();
					ArrayList<GoodsLoadImageBean> itemLoadImagePathList = goodsModel
							.getGoodsItemBean().getItemLoadImagePathList();

					for (int i = 0; i < itemLoadImagePathList.size(); i++) {
						GoodsLoadImageBean goodsLoadImageBean = itemLoadImagePathList
								.get(i);
						String goodsImagePath = goodsLoadImageBean
								.getGoodsImagePath();
						goodsBottomImagePathList.add(goodsImagePath);
					}
					refresh();
					// A fetch started by the add or remove callback arrives with flag 1 or 2. The
					// initial and resume fetches use 0 and show no toast.
					if (flag == 1) {
						Toast.makeText(GoodsActivity.this, "您已收藏成功",
								Toast.LENGTH_SHORT).show();
					} else if (flag == 2) {
						Toast.makeText(GoodsActivity.this, "已取消收藏",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Stores the server's message in the inherited errorMsg and requests dialog 1.
					// The screen keeps its previous content.
					errorMsg = goodsModel.getErrorMsg();
					showDialog(1);
				}
				GrobleProgress.progressDismiss();
			} catch (Exception e) {
				GrobleProgress.progressDismiss();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(Exception exception) {
			// A transport failure shows no message. It only dismisses the loading dialog and frees
			// the lock for a retry.
			GrobleProgress.progressDismiss();
			submitLock = false;
		}
	}

	private void setupGoodsTopAdapter() {
		goodsTopAdapter = new GoodsTopAdapter(GoodsActivity.this, goodsItems);
		goods_top_listview.setAdapter(goodsTopAdapter);
	}

	private void setupGoodsBottomAdapter() {
		goodsBottomAdapter = new GoodsBottomAdapter(GoodsActivity.this,
				goodsBottomImagePathList);
		goods_bottom_listview.setAdapter(goodsBottomAdapter);
	}

	/**
	 * Puts the item name in the title and hands both adapters the same lists this activity filled.
	 * The null checks cover a call made before the adapters are set up.
	 */
	private void refresh() {
		GoodsModel goodsModel = GoodsModel.getInstance(GoodsActivity.this);
		String itemName = goodsModel.getGoodsItemBean().getItemName();
		goods_top_goodsname.setText(itemName);
		if (goodsTopAdapter != null) {
			goodsTopAdapter.refresh(goodsItems);
		}
		if (goodsBottomAdapter != null) {
			goodsBottomAdapter.refresh(goodsBottomImagePathList);
		}

	}

	/**
	 * A pull-down on the image list brings the top list back down from above, slides the image
	 * list out downward and ends the refresh indicator.
	 */
	@Override
	public void onRefresh() {
		transferTopListViewDownWithAnimate();
		transferBottomImageViewDownWithAnimate();
		goods_bottom_listview.stopRefresh();
	}

	/**
	 * A pull-up on the top list slides it out upward, brings the image list up from below and ends
	 * the load-more indicator.
	 */
	@Override
	public void onLoadMore() {
		transferTopListViewUpWithAnimate();
		transferBottomImageViewUpWithAnimate();
		goods_top_listview.stopLoadMore();
	}

	private void transferTopListViewUpWithAnimate() {
		// Moves from 0 to -1 of the view's own height, which is fully above its place, over 300
		// ms. fillAfter holds it there until onAnimationEnd clears the animation and hides the
		// view at its layout position.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setStartOffset(0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goods_top_listview.clearAnimation();
				goods_top_listview.setVisibility(View.INVISIBLE);
			}
		});

		goods_top_listview.startAnimation(animation);

	}

	private void transferBottomImageViewUpWithAnimate() {
		// Starts one own height below the layout position (1.0) and ends on it (0.0). The view is
		// made visible only once the slide ends.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setStartOffset(0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goods_bottom_listview.clearAnimation();
				goods_bottom_listview.setVisibility(View.VISIBLE);
			}
		});
		goods_bottom_listview.startAnimation(animation);

	}

	private void transferTopListViewDownWithAnimate() {

		// Mirror of the slide up: starts one own height above (-1.0) and ends in place, then the
		// list is made visible again.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setStartOffset(0);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goods_top_listview.clearAnimation();
				goods_top_listview.setVisibility(View.VISIBLE);
			}
		});
		goods_top_listview.startAnimation(animation);
	}

	private void transferBottomImageViewDownWithAnimate() {
		// Slides from its place down by one own height, then clears the animation and hides the
		// list so it no longer shows at its layout position.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setStartOffset(0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goods_bottom_listview.clearAnimation();
				goods_bottom_listview.setVisibility(View.INVISIBLE);
			}
		});
		goods_bottom_listview.startAnimation(animation);
	}

	/**
	 * 1 removes the favorite and any other value, such as 0, adds it. The caller passes the state
	 * from the last fetch.
	 */
	public void changeGoodsFavorate(int isHadFavorated) {
		if (isHadFavorated == 1) {
			sendRemoveGoodsFavorateAPI();
		} else {
			sendAddGoodsFavorateAPI();
		}
	}

	/**
	 * Uses the same lock and the same "-1" rule as the fetch. It shows no loading dialog, and the
	 * fetch that follows success shows one.
	 */
	private void sendAddGoodsFavorateAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			LoginStatus = Utils.getLoginStatus(GoodsActivity.this);
			userId = Utils.getLoginUserId(GoodsActivity.this);
			
			if (!LoginStatus || userId.equals("")) {//如果没有登陆或登陆的Id为空就给-1
				userId = "-1";
			}
			
			
			AddGoodsFavorateRequest request = new AddGoodsFavorateRequest(GoodsActivity.this, userId,
					GoodsModel.getInstance(GoodsActivity.this).getGoodsItemBean().getItemId());
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// The lock must be released before sendGoodsAPI(1), or that call would see it
					// still set and silently skip the refetch.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						AddGoodsFavorateModel addGoodsFavorateModel = AddGoodsFavorateModel
								.getInstance(GoodsActivity.this);
						if (addGoodsFavorateModel.parseJsonObject(jsonObject)) {
							sendGoodsAPI(1);
						} else {
							errorMsg = addGoodsFavorateModel.getErrorMsg();
							showDialog(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception exception) {
					// On a transport failure only the lock is released, and the label keeps its
					// old state.
					submitLock = false;
				}
			});
			api.execute();
		}
	}

	/**
	 * Mirror of the add request with the remove endpoint. On success it refetches with flag 2.
	 */
	private void sendRemoveGoodsFavorateAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			LoginStatus = Utils.getLoginStatus(GoodsActivity.this);
			userId = Utils.getLoginUserId(GoodsActivity.this);
			
			if (!LoginStatus || userId.equals("")) {//如果没有登陆或登陆的Id为空就给-1
				userId = "-1";
			}
			
			RemoveGoodsFavorateRequest request = new RemoveGoodsFavorateRequest(GoodsActivity.this,
					userId, GoodsModel.getInstance(GoodsActivity.this).getGoodsItemBean().getItemId());
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// Released first for the same reason as in the add callback, so that
					// sendGoodsAPI(2) is not skipped.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						RemoveGoodsFavorateModel removeGoodsFavorateModel = RemoveGoodsFavorateModel
								.getInstance(GoodsActivity.this);
						if (removeGoodsFavorateModel.parseJsonObject(jsonObject)) {
							sendGoodsAPI(2);
						} else {
							errorMsg = removeGoodsFavorateModel.getErrorMsg();
							showDialog(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception exception) {
					submitLock = false;
				}
			});
			api.execute();
		}
	}
}
