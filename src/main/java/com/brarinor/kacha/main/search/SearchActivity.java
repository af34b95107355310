/*
 * Runs a search screen with four parts: a web page of search content, a panel of history and
 * hot-sale categories, live suggestions while typing, and a paged goods list fetched either by
 * category id or by keyword. Taps, focus changes and typed text switch two ViewFlipper panels and
 * start one of four HTTP requests. Each request's listener parses the JSON into a shared model
 * singleton, copies the result into a local list and refreshes that list's adapter. submitLock
 * lets only one request run at a time, so a call made while another is in flight is dropped
 * without notice. pageFlag records which list request ran last, so pull-to-refresh, load-more and
 * the three sort tabs can replay that same request with a new pageNum or searchSortway.
 */
package com.brarinor.kacha.main.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.AssociationSearchPageRequest;
import com.brarinor.kacha.httpclient.request.GoodsInfoByCatagoryRequest;
import com.brarinor.kacha.httpclient.request.SearchGoodsInfoRequest;
import com.brarinor.kacha.httpclient.request.SearchGoodsPageRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.SearchGoodsAdapter;
import com.brarinor.kacha.main.adapter.SearchGoodsListAdapter;
import com.brarinor.kacha.main.adapter.SearchHistoryAdapter;
import com.brarinor.kacha.main.adapter.SearchHotSaleAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.model.AssociationSearchPageModel;
import com.brarinor.kacha.model.SearchGoodsInfoModel;
import com.brarinor.kacha.model.SearchGoodsListModel;
import com.brarinor.kacha.model.SearchGoodsPageModel;
import com.brarinor.kacha.model.SearchHistoryModel;
import com.brarinor.kacha.model.SearchHotSaleModel;
import com.brarinor.kacha.model.bean.AssociationSearchPageBean;
import com.brarinor.kacha.model.bean.SearchGoodsInfoBean;
import com.brarinor.kacha.model.bean.SearchGoodsPageBean;
import com.brarinor.kacha.model.bean.SubCatagoryListBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.brarinor.kacha.view.WaterDropListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener {

	private String receiverName = "";// 收货人
	private String receiverTel = "";// 收货人电话
	private String receiverAddr = "";// 收货地址
	private String goodsList = "";
	private String userId = "";
	private String goodsId = "";
	private String type = "";// 搜索类型
	/**
	 * Category id for the category request, taken from the tapped entry or from the id parameter
	 * of the web link.
	 */
	private String Id = "";// 品类Id
	private String searchContent = "";// 搜索内容
	/**
	 * Sort order sent with both list requests: 0 for the popularity tab, 1 for the hot-sale tab, 2
	 * for the new tab. The tab handlers ignore a click on the tab that is already selected.
	 */
	private int searchSortway = 0;
	/**
	 * Zero-based page index sent with both list requests. It is reset to 0 for a new search, a
	 * refresh or a tab change, and goes up by one on each load-more.
	 */
	private int pageNum = 0;
	/**
	 * 1 after a category request and 3 after a keyword request. While it is still 0, refresh,
	 * load-more and tab clicks send nothing.
	 */
	private int pageFlag = 0;
	/**
	 * Tells onResume whether it is running straight after onCreate, which has already loaded the
	 * web page.
	 */
	private boolean isFirstResume = true;
	/**
	 * Set before a request is sent and cleared in both onFinished and onFailed. A send method that
	 * finds it set returns without sending.
	 */
	private boolean submitLock = false;
	/**
	 * When true, the next successful list response replaces the list instead of adding to it.
	 * getGoodsListData clears the flag after use, so later pages are appended.
	 */
	private boolean refreshFlag = true;
	/**
	 * Slot number of the newest saved history entry. A new entry is saved at historyCount + 1 and
	 * the counter then moves up; clearing history sets it back to 0.
	 */
	private int historyCount = 0;

	InputMethodManager manager;
	TextView search_btn_txt, search_historytextview;
	TextView goodslist_popularity, goodslist_hotsale, goodslist_new,
	goodslist_selected2;
	EditText search_editText, search_editText0, search_editText2;
	private ImageView search_historytextview_bottomLine;
	RelativeLayout searchhistory_cleardata;
	private GridView search_hotsale;
	WaterDropListView search_goodslist;
	private ListView search_historylistview, search_goods;
	private ViewFlipper viewFlipper1, viewFlipper2;
	WebView searchwebview, searchlistwebview;
	LinearLayout back_btn, search_btn;

	private ArrayList<SearchHistoryModel> searchHistoryItems = new ArrayList<SearchHistoryModel>();
	private ArrayList<SearchHotSaleModel> searchHotSaleItems = new ArrayList<SearchHotSaleModel>();
	/**
	 * Suggestion entries for the typed text, filled from the association response and shown by
	 * search_goods.
	 */
	private ArrayList<SearchHistoryModel> searchGoodsItem = new ArrayList<SearchHistoryModel>();
	/**
	 * Goods rows shown by search_goodslist; both list requests write into this one list.
	 */
	private ArrayList<SearchGoodsListModel> searchGoodsListItems = new ArrayList<SearchGoodsListModel>();

	private SearchHistoryAdapter searchhistoryAdapter;
	private SearchHotSaleAdapter searchHotSaleAdapter;
	private SearchGoodsAdapter searchGoodsAdapter;
	private SearchGoodsListAdapter searchGoodsListAdapter;
	private Handler homelistRefreshLoadHandler;
	/**
	 * A focus listener runs both when the view gains focus and when it loses it. History is
	 * therefore written only on every second call with text present, after which this count
	 * returns to 0.
	 */
	int searchBtnFlag = 0;
	/**
	 * Passed through to Utils.saveHistoryData. It becomes true once historyCount reaches 7.
	 */
	boolean clear = false;
	/**
	 * Set to 1 by the search button, 2 by back and 0 by tapping the top box. While it is 2 the
	 * text watcher ignores edits.
	 */
	int search_back_flag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Loaded before any history is read, so the history window and the next save slot match
		// what is stored.
		historyCount = Utils.getHistoryCount(SearchActivity.this);
		// Looks up the views first, because setWebView and the adapter setup calls below use the
		// view fields it assigns.
		getSearchView();
		setWebView();
		// The request is asynchronous, so the adapters below are attached before its answer
		// arrives. On success it refills the hot-sale list and builds a new hot-sale adapter.
		sendSearchGoodsPageAPI();
		setupGoodsListAdapter();
		setupSearchHistoryAdapter();

		setupHotSaleAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If viewFlipper2 is showing any child other than 0, the reload request is dropped and the
		// current panel is kept.
		if (Utils.isNeedRefreshSearchWeb) {
			if (viewFlipper2.getDisplayedChild() != 0) {
				Utils.isNeedRefreshSearchWeb = false;
			}
		}

		// Later resumes reload the web page only if the flag is still set after the check above.
		if (!isFirstResume) {

			if (Utils.isNeedRefreshSearchWeb) {
				Utils.isNeedRefreshSearchWeb = false;
				setWebView();
			}
		} else {
			// The first resume comes right after onCreate, which already loaded the page, so the
			// flag is just cleared.
			Utils.isNeedRefreshSearchWeb = false;
		}

		isFirstResume = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// webView设置
	private void setWebView() {

		WebSettings wSettings = searchwebview.getSettings();
		wSettings.setJavaScriptEnabled(true);
		// With no cache, each setWebView call fetches the page again instead of showing a stored
		// copy.
		wSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		searchwebview.loadUrl("http://203.0.113.10/pinkbox/index.php/Web/search");
		searchwebview.setWebViewClient(new MyWebViewClient());
	}

	// 页面初始化
	private void getSearchView() {

		searchhistory_cleardata = (RelativeLayout) findViewById(R.id.searchhistory_cleardata);
		searchhistory_cleardata.setOnClickListener(new onClickListenerImpl());

		searchwebview = (WebView) findViewById(R.id.searchwebview);
		searchlistwebview = (WebView) findViewById(R.id.searchlistwebview);
		search_btn_txt = (TextView) findViewById(R.id.search_btn_txt);

		search_historytextview = (TextView) findViewById(R.id.search_historytextview);

		goodslist_popularity = (TextView) findViewById(R.id.goodslist_popularity);
		goodslist_popularity.setOnClickListener(new onClickListenerImpl());
		goodslist_hotsale = (TextView) findViewById(R.id.goodslist_hotsale);
		goodslist_hotsale.setOnClickListener(new onClickListenerImpl());
		goodslist_new = (TextView) findViewById(R.id.goodslist_new);
		goodslist_new.setOnClickListener(new onClickListenerImpl());

		search_editText2 = (EditText) findViewById(R.id.search_view_top2);
		search_editText0 = (EditText) findViewById(R.id.search_view_top0);
		viewFlipper2 = (ViewFlipper) findViewById(R.id.flipper1);
		viewFlipper1 = (ViewFlipper) findViewById(R.id.flipper2);
		search_historytextview_bottomLine = (ImageView) findViewById(R.id.search_historytextview_bottomLine);
		search_historylistview = (ListView) findViewById(R.id.search_historylistview);
		search_historylistview.setOnItemClickListener(searchlistStarItemClickListener);

		search_hotsale = (GridView) findViewById(R.id.search_hotsale);
		// A hot-sale tap starts a fresh category search, with type "1", the entry's id, page 0 and
		// the popularity sort. refreshFlag is set so the results replace the old list.
		search_hotsale.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				viewFlipper1.setDisplayedChild(2);
				viewFlipper2.setDisplayedChild(3);
				refreshFlag = true;
				goodslist_popularity.setTextColor(getResources().getColor(
						R.color.home_blue));
				goodslist_hotsale.setTextColor(getResources().getColor(
						R.color.comment_txt_gray));
				goodslist_new.setTextColor(getResources().getColor(
						R.color.comment_txt_gray));
				searchSortway = 0;
				type = "1";
				pageNum = 0;
				Id = searchHotSaleItems.get(position).getHotsaleId();
				search_editText2.setText(searchHotSaleItems.get(position)
						.getHotsaleName());
				sendGoodsInfoByCatagoryAPI();
			}
		});

		search_goodslist = (WaterDropListView) findViewById(R.id.search_goodslist);
		// 设置刷新监听
		homelistRefreshLoadHandler = new Handler();
		search_goodslist.setWaterDropListViewListener(this);
		search_goodslist.setPullLoadEnable(false);
		search_goodslist.setPullRefreshEnable(false);
		search_goodslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list reports positions one higher than the item index, so position 1 maps to
				// searchGoodsListItems index 0.
				int positionFlag = position - 1;
				Utils.isNeedClearSearchWeb = false;
				Intent iGoods = new Intent(SearchActivity.this,
						GoodsActivity.class);
				iGoods.putExtra("goodsId", searchGoodsListItems.get(positionFlag).getGoodsId());
				iGoods.putExtra("type", "0");
				iGoods.putExtra("StarName", "");
				startActivity(iGoods);
			}
		});
		search_goods = (ListView) findViewById(R.id.search_goods);

		search_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A suggestion tap only searches when the box has text; otherwise a short toast
				// asks the user to enter something.
				if (search_editText.length() != 0) {

					viewFlipper1.setDisplayedChild(2);
					viewFlipper2.setDisplayedChild(3);
					goodslist_popularity.setTextColor(getResources().getColor(
							R.color.home_blue));
					goodslist_hotsale.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					goodslist_new.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					search_editText2.setText(searchGoodsItem.get(position)
							.getStarName());
					searchContent = searchGoodsItem.get(position).getStarName();
					refreshFlag = true;
					searchSortway = 0;
					type = "1";
					pageNum = 0;
					// The suggestion's id becomes the category id, so this runs a category search
					// (type "1") rather than a keyword search.
					Id = searchGoodsItem.get(position).getStarId();
					sendGoodsInfoByCatagoryAPI();
				} else {
					Toast.makeText(SearchActivity.this, "搜点什么吧", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		search_btn = (LinearLayout) findViewById(R.id.search_btn);
		// This is a focus listener, not a click listener. An empty box sends the user back to the
		// starting panels; text in the box runs a keyword search from page 0 with the popularity
		// sort.
		search_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				search_back_flag = 1;
				if (search_editText.getText().length() == 0) {

					viewFlipper1.setDisplayedChild(0);
					viewFlipper2.setDisplayedChild(0);
					search_btn_txt.setText("搜索");
				} else {
					viewFlipper1.setDisplayedChild(2);
					viewFlipper2.setDisplayedChild(3);
					search_editText2.setText(search_editText.getText());
					searchContent = search_editText.getText().toString();

					searchBtnFlag++;

					if (searchBtnFlag % 2 == 0) {

						// A text is saved only if it is not already among the seven newest entries
						// that isSame checks.
						if (isSame() == false) {
							Utils.saveHistoryData(SearchActivity.this,
									historyCount + 1,
									search_editText.getText().toString(),
									clear, false);
							historyCount++;
							Utils.saveHistoryCount(SearchActivity.this,
									historyCount);
							// Example: with historyCount 6 the text is saved in slot 7, the count
							// becomes 7, and clear turns true for all later saves.
							if (historyCount >= 7) {
								clear = true;
							}
						}
						searchBtnFlag = 0;
					}

					goodslist_popularity.setTextColor(getResources().getColor(
							R.color.home_blue));
					goodslist_hotsale.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					goodslist_new.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					searchSortway = 0;

					pageNum = 0;
					// Unlike the tap handlers, this path does not set refreshFlag, so
					// getGoodsListData clears the list only if the flag was left set earlier.
					sendSearchGoodsListAPI();
				}

			}

		});

		back_btn = (LinearLayout) findViewById(R.id.back_btn);
		back_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 返回键

				pageNum = 0;
				// Must come before setText("") below. The text watcher sees flag 2 and does not
				// reopen the suggestion panel for the emptied box.
				search_back_flag = 2;
				viewFlipper1.setDisplayedChild(0);
				viewFlipper2.setDisplayedChild(0);
				search_btn_txt.setText("搜索");
				searchGoodsListItems.clear();
				search_editText.setText("");

			}
		});

		// search_editText is assigned only further below. The listeners here read it when they
		// fire, which is after this method has finished.
		search_editText0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageNum = 0;
				search_back_flag = 0;
				viewFlipper1.setDisplayedChild(1);
				viewFlipper2.setDisplayedChild(1);
				// History and hot-sale lists are rebuilt from storage and the page model each time
				// this panel opens.
				filledHistoryData();
				filledHotSaleData();
				search_editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) search_editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_editText, 0);
			}
		});

		search_editText = (EditText) findViewById(R.id.search_view_top);

		search_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Any focus change, gained or lost, switches viewFlipper2 to child 1.
				viewFlipper2.setDisplayedChild(1);
				if (hasFocus) {
					search_editText.setHint("");
				} else {
					search_editText.setHint("搜索");
				}
				if (search_editText.getText().length() == 0) {
					search_btn_txt.setText("取消");
				} else {
					search_btn_txt.setText("搜索");
				}
			}

		});

		search_editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This check stays on until the search button or a tap on the top box changes the
				// flag, so edits made after back show no suggestions.
				if (search_back_flag != 2) {
					if (s != null && s.length() > 0) {
						viewFlipper2.setDisplayedChild(2);
						String searchContentTxt = s.toString();
						// A request is sent for each non-empty change, but changes made while
						// another request is running are dropped by submitLock. Fast typing can
						// therefore skip texts in between.
						sendAssociationSearchPageAPI(searchContentTxt);

					} else {
						viewFlipper2.setDisplayedChild(1);

						filledHistoryData();
						filledHotSaleData();
					}

					if (search_editText.getText().length() == 0) {
						search_btn_txt.setText("取消");
					} else {
						search_btn_txt.setText("搜索");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Focus on the result screen's box takes the user back to editing. Its text is copied into
		// the main box with the cursor at the end.
		search_editText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// 分类界面的TOP search_editText2
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pageNum = 0;
				viewFlipper2.setDisplayedChild(1);
				viewFlipper1.setDisplayedChild(1);
				searchGoodsListItems.clear();
				filledHistoryData();
				filledHotSaleData();
				search_editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) search_editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_editText, 0);
				// This setText fires the text watcher, which sends a suggestion request for the
				// copied text unless the back flag is 2.
				search_editText.setText(search_editText2.getText().toString());
				search_editText.setSelection(search_editText2.getText()
						.toString().length());

			}
		});
	}

	// 搜索主页面API
	private void sendSearchGoodsPageAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			SearchGoodsPageRequest request = new SearchGoodsPageRequest(
					SearchActivity.this);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// The lock is released before parsing, so a JSON error caught below leaves
					// later requests free to run.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						SearchGoodsPageModel searchGoodsPageModel = SearchGoodsPageModel
								.getInstance(SearchActivity.this);
						boolean success = searchGoodsPageModel
								.parseJsonObject(jsonObject);
						if (success) {

							filledHotSaleData();
							setupHotSaleAdapter();
						} else {
							errorMsg = searchGoodsPageModel.getErrorMsg();
							// errorMsg holds the model's message for dialog 1.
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

	private void sendGoodsInfoByCatagoryAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			// Set before sending, so refresh, load-more and the tabs replay a category request
			// even if this one fails.
			pageFlag = 1;
			// The loading dialog is dismissed in onFinished, in its catch block and in onFailed,
			// so it does not stay on screen after any outcome.
			GrobleProgress.createLoadingDialog(SearchActivity.this);
			GoodsInfoByCatagoryRequest request = new GoodsInfoByCatagoryRequest(
					SearchActivity.this, type, Id, searchSortway, pageNum);
			// 设置网络请求类的监听
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					submitLock = false;
					GrobleProgress.progressDismiss();
					try {
						JSONObject jsonObject = new JSONObject(result);
						SearchGoodsInfoModel searchGoodsInfoModel = SearchGoodsInfoModel
								.getInstance(SearchActivity.this);
						boolean success = searchGoodsInfoModel
								.parseJsonObject(jsonObject);
						if (success) {

							// Rows are copied into the list first; then pull-to-load is turned on
							// or off from the response's next flag.
							getGoodsListData();
							int nextFlg = searchGoodsInfoModel.getNextFlg();
							setPullLoad(nextFlg);

						} else {
							errorMsg = searchGoodsInfoModel.getErrorMsg();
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

	private void filledHistoryData() {

		searchHistoryItems.clear();
		// With nothing saved, the history title, its line and the clear button are hidden; the
		// loop below still reads slot 0.
		if (historyCount == 0) {
			search_historytextview.setVisibility(View.GONE);
			search_historytextview_bottomLine.setVisibility(View.GONE);
			searchhistory_cleardata.setVisibility(View.GONE);
		} else {
			search_historytextview.setVisibility(View.VISIBLE);
			search_historytextview_bottomLine.setVisibility(View.VISIBLE);
			searchhistory_cleardata.setVisibility(View.VISIBLE);
		}
		// Reads from newest to oldest and keeps only slots from historyCount down to historyCount
		// - 6. Example: count 9 reads slots 9 to 3 (seven slots), count 2 reads 2, 1 and 0. Empty
		// slots are skipped.
		for (int ii = historyCount; ii >= 0; ii--) {

			if (ii >= historyCount - 6) {
				if (!(Utils.getHistoryData(SearchActivity.this, ii).equals(""))) {
					SearchHistoryModel model = new SearchHistoryModel();
					model.setStarName(Utils.getHistoryData(SearchActivity.this,
							ii));
					searchHistoryItems.add(model);

				} 
			}
		}
		// Covers calls made before setupSearchHistoryAdapter has created the adapter.
		if (searchhistoryAdapter != null) {
			searchhistoryAdapter.refresh(searchHistoryItems);
		}
	}

	private void setupSearchHistoryAdapter() {
		((RelativeLayout) findViewById(R.id.search_history_text_linearlayout))
				.setVisibility(View.VISIBLE);
		searchhistoryAdapter = new SearchHistoryAdapter(this, searchHistoryItems);
		search_historylistview.setAdapter(searchhistoryAdapter);
	}

	/**
	 * Rebuilds the hot-sale entries from the sub-category list that the page request last parsed
	 * into the shared SearchGoodsPageModel.
	 */
	private void filledHotSaleData() {
		searchHotSaleItems.clear();
		SearchGoodsPageModel searchGoodsPageModel = SearchGoodsPageModel
				.getInstance(this);
		SearchGoodsPageBean searchGoodsPageBean = searchGoodsPageModel
				.getSearchGoodsPageBean();

		for (int i = 0; i < searchGoodsPageBean.getSubCatagoryListBeans()
				.size(); i++) {
			SearchHotSaleModel model = new SearchHotSaleModel();

			model.setHotsaleId(((SubCatagoryListBean) searchGoodsPageBean.getSubCatagoryListBeans()
					.get(i)).getSubCatagoryId());

			model.setHotsaleName(((SubCatagoryListBean) searchGoodsPageBean.getSubCatagoryListBeans()
					.get(i)).getSubCatagoryName());
			searchHotSaleItems.add(model);

		}
		if (searchHotSaleAdapter != null) {
			searchHotSaleAdapter.refresh(searchHotSaleItems);
		}
	}

	/**
	 * Runs in onCreate and again after each successful page request, each time attaching a new
	 * adapter over the same list.
	 */
	private void setupHotSaleAdapter() {

		searchHotSaleAdapter = new SearchHotSaleAdapter(this, searchHotSaleItems);
		search_hotsale.setAdapter(searchHotSaleAdapter);
	}

	private void sendAssociationSearchPageAPI(String searchContentTxt) {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			AssociationSearchPageRequest request = new AssociationSearchPageRequest(
					this, searchContentTxt);
			// 设置网络请求类的监听
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						AssociationSearchPageModel associationSearchPageModel = AssociationSearchPageModel
								.getInstance(SearchActivity.this);
						boolean success = associationSearchPageModel
								.parseJsonObject(jsonObject);
						if (success) {

							filledSearchGoodsData();
							// Each successful suggestion response attaches a new adapter to
							// search_goods over the refilled list.
							setupSearchGoodsAdapter();
						} else {
							errorMsg = associationSearchPageModel.getErrorMsg();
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

	private void filledSearchGoodsData() {

		searchGoodsItem.clear();
		AssociationSearchPageModel associationSearchPageModel = AssociationSearchPageModel
				.getInstance(this);
		AssociationSearchPageBean associationSearchPageBean = associationSearchPageModel
				.getAssociationSearchPageBean();

		for (int i = 0; i < associationSearchPageBean.getSubCatagoryListBeans()
				.size(); i++) {
			SearchHistoryModel model = new SearchHistoryModel();

			model.setStarId(((SubCatagoryListBean) associationSearchPageBean.getSubCatagoryListBeans()
					.get(i)).getSubCatagoryId());

			model.setHeaderImagePath(((SubCatagoryListBean) associationSearchPageBean
					.getSubCatagoryListBeans().get(i)).getSubCatagoryImagePath());

			model.setStarName(((SubCatagoryListBean) associationSearchPageBean
					.getSubCatagoryListBeans().get(i)).getSubCatagoryName());
			searchGoodsItem.add(model);

		}
		if (searchGoodsAdapter != null) {
			searchGoodsAdapter.refresh(searchGoodsItem);
		}
	}

	private void setupSearchGoodsAdapter() {

		searchGoodsAdapter = new SearchGoodsAdapter(this, searchGoodsItem);
		search_goods.setAdapter(searchGoodsAdapter);
	}

	private void sendSearchGoodsListAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			// Marks the list as keyword results, so replays send searchContent with the current
			// sort and page.
			pageFlag = 3;
			GrobleProgress.createLoadingDialog(SearchActivity.this);
			SearchGoodsInfoRequest request = new SearchGoodsInfoRequest(
					SearchActivity.this, searchContent, searchSortway, pageNum);
			// 设置网络请求类的监听
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase request, String result) {
					submitLock = false;
					GrobleProgress.progressDismiss();
					try {
						JSONObject jsonObject = new JSONObject(result);
						SearchGoodsInfoModel searchGoodsInfoModel = SearchGoodsInfoModel
								.getInstance(SearchActivity.this);
						boolean success = searchGoodsInfoModel
								.parseJsonObject(jsonObject);
						if (success) {

							getGoodsListData();
							int nextFlg = searchGoodsInfoModel.getNextFlg();
							setPullLoad(nextFlg);

						} else {
							errorMsg = searchGoodsInfoModel.getErrorMsg();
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

	/**
	 * Adds the parsed rows to the shown list, clearing it first only when refreshFlag is set.
	 * Example: page 0 with 10 rows after a new search gives 10 rows; the next page with 10 more
	 * gives 20.
	 */
	private void getGoodsListData() {
		if (refreshFlag == true) {
			searchGoodsListItems.clear();
			refreshFlag = false;
		}
		SearchGoodsInfoModel searchGoodsInfoModel = SearchGoodsInfoModel
				.getInstance(SearchActivity.this);
		ArrayList<SearchGoodsInfoBean> searchGoodsInfoBeans = searchGoodsInfoModel
				.getSearchGoodsInfoBeans();
		for (int i = 0; i < searchGoodsInfoBeans.size(); i++) {
			SearchGoodsListModel model = new SearchGoodsListModel();
			model.setGoodsId(searchGoodsInfoBeans.get(i).getGoodsId());
			model.setGoodsName(searchGoodsInfoBeans.get(i).getGoodsName());
			model.setGoodsImagePath(searchGoodsInfoBeans.get(i)
					.getGoodsImagePath());
			model.setGoodsPrice(searchGoodsInfoBeans.get(i).getGoodsPrice());
			model.setGoodsOriginalsPrice(searchGoodsInfoBeans.get(i)
					.getGoodsOriginalPrice());
			model.setDiscountInfo(searchGoodsInfoBeans.get(i).getDiscountInfo());
			model.setGoodsSaleCount(searchGoodsInfoBeans.get(i)
					.getSalesOrStockInfo());
			model.setIsSoldOut(searchGoodsInfoBeans.get(i).getIsSoldOut());
			searchGoodsListItems.add(model);
		}
		if (searchGoodsListAdapter != null) {
			searchGoodsListAdapter.refresh(searchGoodsListItems);
		}
	}

	private void setupGoodsListAdapter() {
		searchGoodsListAdapter = new SearchGoodsListAdapter(SearchActivity.this,
				searchGoodsListItems);
		search_goodslist.setAdapter(searchGoodsListAdapter);
	}
	private void setPullLoad(int nextFlg) {
		// A next flag of 1 turns pull-to-load on; any other value turns it off, so the last page
		// offers no more loading.
		if (nextFlg == 1) {
			search_goodslist.setPullLoadEnable(true);
		} else {
			search_goodslist.setPullLoadEnable(false);
		}
	}
	
	@Override
	public void onRefresh() {
		// The delay runs on a worker thread and the result goes back through the handler. shutdown
		// lets the one queued task finish and then ends the thread.
		ExecutorService executorService = Executors
				.newSingleThreadExecutor();// 创建单一线程池
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits two seconds before the handler stops the refresh animation and reloads
					// page 0.
					Thread.sleep(2000);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		executorService.shutdown();
	}

	@Override
	public void onLoadMore() {
		ExecutorService executorService = Executors
				.newSingleThreadExecutor();// 创建单一线程池
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// No delay here; the message only moves the work onto the handler.
					Thread.sleep(0);
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		executorService.shutdown();

	}

	/**
	 * Created while the activity is being built, so its messages run on that thread, where the
	 * list views can be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 下拉刷新
					// 停止刷新
				search_goodslist.stopRefresh();
				// A refresh reloads from page 0, but refreshFlag is not set here, so the rows from
				// page 0 are added to the rows already shown.
				pageNum = 0;
				if (pageFlag == 1) {
					sendGoodsInfoByCatagoryAPI();
				} else if (pageFlag == 2) {

				} else if (pageFlag == 3) {
					sendSearchGoodsListAPI();
				}
				break;
			case 2:// 上拉加载
					// 停止加载
				search_goodslist.stopLoadMore();
				// Load-more asks for the next page of the same request kind, and getGoodsListData
				// appends its rows.
				pageNum += 1;
				if (pageFlag == 1) {
					sendGoodsInfoByCatagoryAPI();
				} else if (pageFlag == 2) {

				} else if (pageFlag == 3) {
					sendSearchGoodsListAPI();
				}
				break;
			}
		}
	};

	private class onClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Clearing passes true as the last argument to saveHistoryData. The count then goes
			// back to 0, so the refill hides the history header.
			case R.id.searchhistory_cleardata:
				// 清除历史数据

				Utils.saveHistoryData(SearchActivity.this, historyCount + 1,
						search_editText.getText().toString(), clear, true);

				historyCount = 0;

				filledHistoryData();
				break;
			case R.id.goodslist_popularity:
				// 人气
				if ((searchSortway != 0) && (!submitLock)) {
					goodslist_popularity.setTextColor(getResources().getColor(
							R.color.home_blue));
					goodslist_hotsale.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					goodslist_new.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					viewFlipper2.setDisplayedChild(3);
					pageNum = 0;
					searchGoodsListItems.clear();
					searchGoodsListAdapter.refresh(searchGoodsListItems);
					searchSortway = 0;
					refreshFlag = true;
					if (pageFlag == 1) {
						sendGoodsInfoByCatagoryAPI();
					} else if (pageFlag == 2) {

					} else if (pageFlag == 3) {
						sendSearchGoodsListAPI();
					}
				}
				break;
			case R.id.goodslist_hotsale:
				// 热销
				if ((searchSortway != 1) && (!submitLock)) {
					goodslist_popularity.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					goodslist_hotsale.setTextColor(getResources().getColor(
							R.color.home_blue));
					goodslist_new.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					viewFlipper2.setDisplayedChild(3);
					pageNum = 0;
					searchGoodsListItems.clear();
					searchGoodsListAdapter.refresh(searchGoodsListItems);
					searchSortway = 1;
					refreshFlag = true;
					if (pageFlag == 1) {
						sendGoodsInfoByCatagoryAPI();
					} else if (pageFlag == 2) {

					} else if (pageFlag == 3) {
						sendSearchGoodsListAPI();
					}
				}

				break;
			case R.id.goodslist_new:
				// 新品
				if ((searchSortway != 2) && (!submitLock)) {
					goodslist_popularity.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					goodslist_hotsale.setTextColor(getResources().getColor(
							R.color.comment_txt_gray));
					goodslist_new.setTextColor(getResources().getColor(
							R.color.home_blue));
					viewFlipper2.setDisplayedChild(3);
					pageNum = 0;
					searchGoodsListItems.clear();
					searchGoodsListAdapter.refresh(searchGoodsListItems);
					searchSortway = 2;
					refreshFlag = true;
					if (pageFlag == 1) {
						sendGoodsInfoByCatagoryAPI();
					} else if (pageFlag == 2) {

					} else if (pageFlag == 3) {
						sendSearchGoodsListAPI();
					}
				}
				break;
			case R.id.goodslist_selected2:
				// 筛选
				viewFlipper2.setDisplayedChild(3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A history tap runs a keyword search for that entry, from page 0 with the popularity sort.
	 */
	AdapterView.OnItemClickListener searchlistStarItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			viewFlipper1.setDisplayedChild(2);
			viewFlipper2.setDisplayedChild(3);
			search_editText2.setText(searchHistoryItems.get(position).getStarName());
			searchContent = search_editText2.getText().toString();
			// Forces the lock off, so this request is sent even if an earlier one has not
			// answered; that earlier callback still runs when it returns.
			submitLock = false;
			goodslist_popularity.setTextColor(getResources().getColor(
					R.color.home_blue));
			goodslist_hotsale.setTextColor(getResources().getColor(
					R.color.comment_txt_gray));
			goodslist_new.setTextColor(getResources().getColor(
					R.color.comment_txt_gray));
			pageNum = 0;
			searchSortway = 0;
			sendSearchGoodsListAPI();

		}
	};

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			GrobleProgress.createLoadingDialog(SearchActivity.this);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			GrobleProgress.progressDismiss();
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("kacha://type?id=") >= 0) {
				String strTypeID = url.split("=")[1].split("&")[0];

				String clickTitle = url.split("&")[1].split("=")[1];
				try {
					clickTitle = URLDecoder.decode(clickTitle,
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// 跳转到分类列表
				viewFlipper1.setDisplayedChild(2);
				viewFlipper2.setDisplayedChild(3);
				search_editText2.setText(clickTitle);
				type = "0";
				Id = strTypeID;
				// Opens the category results with type "0", unlike the tap handlers, which use
				// "1".
				sendGoodsInfoByCatagoryAPI();
			} else if (url.indexOf("kacha://detail?id=") >= 0) {

				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String strDetailID = url.split("=")[1];

				Utils.isNeedClearSearchWeb = false;
				Intent iWebGoods = new Intent(SearchActivity.this,
						GoodsActivity.class);
				iWebGoods.putExtra("goodsId", strDetailID);
				iWebGoods.putExtra("type", "0");
				startActivity(iWebGoods);
			} else if (url.indexOf("kacha://special?title=") >= 0) {
				// The title is URL-decoded but the target address is passed on as it stands. Both
				// values rely on the first "=" and "&" splitting the link into exactly two
				// parameters.
				String title = url.split("=")[1].split("&")[0];
				String Url = url.split("&")[1].split("=")[1];
				try {
					title = URLDecoder.decode(title, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				Utils.isNeedClearSearchWeb = false;
				Intent iWeb = new Intent(SearchActivity.this,
						WebSearchActivity.class);
				iWeb.putExtra("title", title);
				iWeb.putExtra("Url", Url);
				startActivity(iWeb);
			}
			return url.startsWith("kacha://");
		}
	}

	/**
	 * Checks the box text for an exact, case-sensitive match against the same seven newest slots
	 * that filledHistoryData shows.
	 */
	private boolean isSame() {

		boolean isSame = false;

		for (int i = historyCount; i >= 0; i--) {

			if (i >= historyCount - 6) {
				String rightContent = Utils.getHistoryData(
						SearchActivity.this, i).toString();
				String editContent = search_editText.getText().toString();

				if (Utils.getHistoryData(SearchActivity.this, i).toString()
						.equals(search_editText.getText().toString())) {
					isSame = true;
					break;
				}
			}
		}

		return isSame;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Runs on each finger-down before normal dispatch. The keyboard is hidden when the touch
		// lands outside the focused text box, and the event is still passed on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}

		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch with the focused EditText's bounds in window coordinates. Example: a box
	 * at left 20, top 100, 300 wide and 40 high keeps the keyboard only for x strictly between 20
	 * and 320 and y strictly between 100 and 140; a touch on the edge counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 焦点不是EditText则忽略
		return false;
	}

	private void hideSoftInput(IBinder token) {

		// A view that is not attached to a window has no token, and in that case nothing is
		// hidden.
		if (token != null) {

			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
