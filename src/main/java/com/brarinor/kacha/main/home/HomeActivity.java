/*
 * Shows the home feed of blog entries in a pull-to-refresh list, fetches pages from the server and
 * merges them into blogArrayList, which the adapter renders. Pull-down and pull-up gestures reach
 * the list listener, which posts a message from a worker thread to the handler. The handler then
 * adjusts curPageNum and calls sendHomeAPI. The feed request and the like request share
 * submitLock, so only one is in flight at a time and a call made while it is held is dropped.
 * Results are read back from the HomeModel and AddBlogNiceModel singletons after each response is
 * parsed.
 */
package com.brarinor.kacha.main.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.sharesdk.framework.ShareSDK;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.AddBlogNiceRequest;
import com.brarinor.kacha.httpclient.request.HomeRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.adapter.HomeListAdapter;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.AddBlogNiceModel;
import com.brarinor.kacha.model.HomeModel;
import com.brarinor.kacha.model.bean.BlogBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.brarinor.kacha.view.YListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity 
	implements YListView.IYListViewListener{

	private YListView homelistView;		 				// 首页ListView
	private Handler homelistRefreshLoadHandler;			// 首页刷新加载Handler
	private HomeListAdapter homelistAdapter;				// 首页ListView的Adapter
	private ArrayList<BlogBean> blogArrayList = new ArrayList<BlogBean>();		// 当前列表
	private boolean isFirstResume = true;				// 是否是第一次调用onResume
	/**
	 * Shared by sendHomeAPI and sendAddBlogNiceAPI. It is set when a request starts and cleared in
	 * that request's onFinished or onFailed, so a call that arrives in between returns without
	 * sending.
	 */
	private boolean submitLock = false;					// 是否锁定
	
	private String userId = "";							// 用户ID
	/**
	 * Zero-based page sent with each home request; page 0 rebuilds the list and higher pages are
	 * appended to it.
	 */
	private int curPageNum = 0;							// 当前页码
	
	private String webURL = "";							// web跳转的URL
	
	private boolean LoginStatus = false;				// 登录状态
	
	/**
	 * Blog id and type of the like request in flight, kept so updateBlogArrayList can find and
	 * change the matching entries when the response arrives.
	 */
	private String addNiceBlogId = "";
	private String addNiceAddOrCancel = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		LoginStatus = Utils.getLoginStatus(this);					// 登录状态
		userId = Utils.getLoginUserId(this);						// userId
		// A user who is not logged in, or who has no stored id, is sent to the server as "-1".
		if(!LoginStatus||userId.equals(""))
		{
			userId = "-1";
		}
		
		ShareSDK.initSDK(this);
		
		// The list view must exist before the adapter is attached to it, and both must exist
		// before the first response refreshes them.
		getHomeView();
		setupHomeListAdapter();
		sendHomeAPI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		LoginStatus = Utils.getLoginStatus(this);					// 登录状态
		userId = Utils.getLoginUserId(this);						// userId
		if(!LoginStatus||userId.equals(""))
		{
			userId = "-1";
		}
		
		// onCreate already sent the first request, so the first resume only clears the refresh
		// flag. Later resumes send a request only when Utils.isNeedRefreshHome is set, and clear
		// it first so it fires once.
		if (!isFirstResume) {
			
			if(Utils.isNeedRefreshHome){
				Utils.isNeedRefreshHome = false;
				
				sendHomeAPI();
			}
		}else{
			Utils.isNeedRefreshHome = false;
		}
		isFirstResume = false;
	}
	
	/*
	 * 获取首页控件
	 */
	private void getHomeView() {
		homelistView = (YListView) findViewById(R.id.home_listview);
		homelistRefreshLoadHandler = new Handler();
		homelistView.setYListViewListener(this);			// 设置下拉刷新/上拉加载接口监听
		homelistView.setPullRefreshEnable(true);			// 允许下拉刷新
		// Load more stays off until a response reports a next page through setPullLoad.
		homelistView.setPullLoadEnable(false);				// 禁止上拉加载
	}

	/*
	 * 调用首页API
	 */
	private void sendHomeAPI() {

		//--- 检查是否锁定
		if (!submitLock) {
			// The lock is taken before the request is built. The handler leaves curPageNum as it
			// is while a like request holds the lock, so a dropped refresh or load more loses no page.
			submitLock = true;
			errorMsg = "";
		} else {
			return;
		}
		//--------------------

		// 构建HomeRequest 同时将httpRequest对象交给WebApi来执行请求！
		HomeRequest HR = new HomeRequest(HomeActivity.this, userId, curPageNum);
		WebApi mWebApiReq = new WebApi(HR.getHttpPost());						// 创建WebApi对象
		// The progress dialog opened here is dismissed on success, on a server error, on a parse
		// exception and on a network failure.
		GrobleProgress.createLoadingDialog(this);
		// 设置请求完成后返回结果的监听事件，在onFinished中处理请求结果。
		mWebApiReq.setWebApiListener(new WebApi.WebApiListener() {
			@Override
			public void onFinished(HttpRequestBase request, String strResponse) {
				// The lock is released before parsing, so an exception while parsing does not
				// leave later requests blocked.
				submitLock = false;															// 解锁

				try {
					// 生成JSONObject
					JSONObject jsonobj = new JSONObject(strResponse);

					// 解析JSON数据
					boolean bIsSuccess;

					HomeModel homeModel = HomeModel.getInstance(HomeActivity.this);
					bIsSuccess = homeModel.parseJsonObject(jsonobj);

					// On success the page is merged into blogArrayList according to curPageNum,
					// the adapter is refreshed, and load more is enabled only when the server's
					// next flag is 1.
					if (bIsSuccess) {

						//------------------------------
						setBlogArrayList();										// 置日志列表
						refresh();											// ListView刷新
						
						int pullLoadFlg = homeModel.getNextFlg();			// 能否上拉加载
						setPullLoad(pullLoadFlg);
						
						// 保证重新获取数据之后改变页面
						homelistView.stopRefresh();
						homelistView.stopLoadMore();
						
					}else{
						errorMsg = homeModel.getErrorMsg();
						showDialog(1);
						// A page that did not load is asked for again by the next load more.
						if (curPageNum > 0) {
							curPageNum = curPageNum - 1;
						}
					}
					
					GrobleProgress.progressDismiss();
					
				} catch (Exception e) {
					e.printStackTrace();
					GrobleProgress.progressDismiss();
				}

			}

			@Override
			public void onFailed(java.lang.Exception e) {
				GrobleProgress.progressDismiss();
				submitLock = false;					// 解锁
				// Takes back the increment made by a load more; page 0 stays at 0. Example: page 2
				// fails, curPageNum becomes 1, and the next load more asks for page 2 again.
				if (curPageNum > 0) {
					curPageNum = curPageNum - 1;
				}
			}
		});
		mWebApiReq.execute(); // 执行请求
	}
	
	/*
	 * 首页ListView的Adapter
	 */
	private void setupHomeListAdapter() {
		// The adapter starts from the HomeModel's current blog list; later responses hand it
		// blogArrayList through refresh().
		homelistAdapter = null;
		HomeModel homeModel = HomeModel.getInstance(HomeActivity.this);
		ArrayList<BlogBean> homelistItems = homeModel.getBlogList(); 
		
		homelistAdapter = new HomeListAdapter(this, homelistItems);		// 首页Adapter

		homelistView.setAdapter(homelistAdapter);								// 首页ListView设置Adapter
	}

	/*
	 * 设置列表集合
	 */
	private void setBlogArrayList() {
		
		// Example: page 0 with 10 entries gives a list of 10, and page 1 with another 10 appends
		// them for 20. A pull-down refresh sets curPageNum to 0 first, so it replaces the list.
		if (curPageNum == 0) {
			clearArrayList();					// 清空列表集合
		}
		
		HomeModel homeModel = HomeModel.getInstance(HomeActivity.this);
		ArrayList<BlogBean> homelistItems = homeModel.getBlogList(); 
		for(int i=0;i<homelistItems.size();i++)
		{
			blogArrayList.add(homelistItems.get(i));
		}

	}
	
	
	/*
	 * 清空列表集合
	 */
	private void clearArrayList() {

		if (blogArrayList == null) {
			blogArrayList = new ArrayList<BlogBean>();
		} else {
			blogArrayList.clear();
		}
	}

	/*
	 * Listview刷新
	 */
	private void refresh() {
		
		if(null != homelistAdapter)
		{
			// Passes the whole accumulated list, not just the latest page.
			homelistAdapter.refresh(blogArrayList);
		}
		
		
	}
	
	/*
	 * 能否上拉加载
	 */
	private void setPullLoad(int pullLoadFlg) {

		// Only a flag of exactly 1 enables load more; any other value, such as 0, disables it.
		if (pullLoadFlg == 1) {
			// 可以上拉加载
			homelistView.setPullLoadEnable(true);
		} else {
			// 禁止上拉加载
			homelistView.setPullLoadEnable(false);
		}
	}
	

	/*
	 * 刷新Handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is posted by onRefresh and message 2 by onLoadMore from their worker
			// threads; handleMessage runs them on the thread that created this handler.
			switch (msg.what) {
			case 1:	 // 下拉刷新
				// 刷新结束 停止刷新
				homelistView.stopRefresh();
				// A refresh that arrives while a request is in flight is dropped. The spinner was
				// already stopped above, and curPageNum keeps its value.
				if (submitLock) {
					break;
				}
				curPageNum = 0;
				sendHomeAPI();
				
				break;

			case 2:	 // 上拉加载更多
				homelistView.stopLoadMore();						// 结束加载
				// The page is incremented before the request, and not at all while the lock would
				// drop it; a failed request takes the increment back.
				if (submitLock) {
					break;
				}
				curPageNum = curPageNum + 1;
				
				sendHomeAPI();
				
				break;

			}
		};
	};

	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A new single-thread executor is created per pull and shut down once its one task is
		// done. The 2-second sleep delays the request, and the Handler brings the result back to
		// the main thread.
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
		executorService.shutdown();
	}
	
	/*
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Same pattern as onRefresh, with no delay before message 2 is posted.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1 * 0);
					handler.sendEmptyMessage(2);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		executorService.shutdown();
	}
	
	
	/*
	 * 这里覆盖 onKeyDown 方法，使该方法{点击返回键，关闭当前应用程序}控制权交给自己管理！
	 */
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back shows a confirmation dialog: confirm finishes this activity and cancel only
		// dismisses the dialog. The method returns false for every key.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
			builder.setMessage("请确认您要关闭应用程序");
			builder.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// click confirm button
					dialog.dismiss();
					finish();
				}
			});
			builder.setNegativeButton("取消", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// click cancel button
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		return false;
	}

	/*
	 * 列表项点击喜欢
	 */
	public void changeBlogNice(String strBlogId, String strType) {
		// Forwards a change for one blog; type "1" and type "2" are the two values
		// updateBlogArrayList acts on.
		sendAddBlogNiceAPI(strBlogId, strType);
	}
	
	/*
	 * 调用AddBlogNice API
	 */
	private void sendAddBlogNiceAPI(String strBlogId, String strType) {

		//--- 检查是否锁定
		if (!submitLock) {
			submitLock = true;
			// Saved only when the lock is taken, so a dropped call cannot overwrite the id and
			// type of the request in flight.
			addNiceBlogId = strBlogId;
			addNiceAddOrCancel = strType;
			errorMsg = "";
		} else {
			return;
		}
		//--------------------

		// 构建AddBlogNiceRequest 同时将httpRequest对象交给WebApi来执行请求！
		AddBlogNiceRequest anr = new AddBlogNiceRequest(this, userId, strBlogId, strType);
		// Unlike the home request, no progress dialog is shown here.
		WebApi mWebApiReq = new WebApi(anr.getHttpPost());
		
		// 设置请求完成后返回结果的监听事件，在onFinished中处理请求结果。
		mWebApiReq.setWebApiListener(new WebApi.WebApiListener() {
			@Override
			public void onFinished(HttpRequestBase request, String strResponse) {
				
				submitLock = false;
				
				try {
					// 生成JSONObject
					JSONObject jsonobj = new JSONObject(strResponse);

					// 解析JSON数据
					boolean bIsSuccess;

					AddBlogNiceModel addBlogNiceModel = AddBlogNiceModel.getInstance(HomeActivity.this);
					bIsSuccess = addBlogNiceModel.parseJsonObject(jsonobj);

					// On success only the matching entries in blogArrayList change; no page is
					// reloaded.
					if (bIsSuccess) {

						updateBlogArrayList();          // 更新日志列表
						
						refresh();						// ListView刷新
						
					}else{
						errorMsg = addBlogNiceModel.getErrorMsg();
						showDialog(1);
						
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailed(java.lang.Exception e) {
				// A network failure only releases the lock; the list stays as it was and no error
				// is shown.
				submitLock = false;
			}
		});
		mWebApiReq.execute(); // 执行请求
	}

	/*
	 * 更新日志列表
	 */
	private void updateBlogArrayList() {
		AddBlogNiceModel addBlogNiceModel = AddBlogNiceModel.getInstance(HomeActivity.this);
		// The server's count replaces each matching entry's count rather than being added to it.
		int nicedCount = addBlogNiceModel.getNicedCount();
		
		for (int i=0;i<blogArrayList.size();i++)
		{
			BlogBean bObj = blogArrayList.get(i);
			// Ids are compared ignoring case, and every matching entry is updated, not just the
			// first.
			if(addNiceBlogId.equalsIgnoreCase(bObj.getBlogId()))
			{
				// Type "1" sets the flag to 1 and "2" sets it to 0; any other type leaves the flag
				// as it is but still sets the count.
				if(addNiceAddOrCancel.equalsIgnoreCase("1"))
				{
					bObj.setIsHadNiced(1);
				}
				else if(addNiceAddOrCancel.equalsIgnoreCase("2"))
				{
					bObj.setIsHadNiced(0);
				}
				bObj.setNiceCount(nicedCount);
			}
		}
	}
	
}
