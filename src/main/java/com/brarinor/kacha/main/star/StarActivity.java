/*
 * Shows one star's page and switches it between a horizontal photo strip and a vertical photo
 * list. onCreate reads the login state and the "starId" extra, binds the views and posts a
 * StarRequest through WebApi. A good response is parsed into the shared StarModel, and refresh()
 * then fills the header images and texts, sets the card adapter and installs the touch and scroll
 * listeners on the list. starSlide, registered with StarCardView through StarStartSlide, enters
 * list mode. Drags and idle scrolls on the list then animate its container up under the top bar,
 * back down, or out to restore the strip, using view visibilities, bAnimation and currentDirection
 * as shared state.
 */
package com.brarinor.kacha.main.star;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.StarRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.comment.CommentActivity;
import com.brarinor.kacha.model.StarModel;
import com.brarinor.kacha.model.bean.StarBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class StarActivity extends BaseActivity implements StarStartSlide {

	private static final String TAG = "StarActivity";

	private ImageView star_back;// 返回键

	private ImageView star_bg_img;// 明星专区的背景图片

	private RelativeLayout star_top;// 明星专区最上面的布局，包括返回键和明星名字
	private RelativeLayout star_middle;// 明星专区中间的布局，包括明星的头像，姓名和角色
	private LinearLayout star_bottom;// 明星专区下面的布局，包括左右滑动显示的明星的照片和搭配潮品

	private ListView cardListView;// 点击历史图片的后，显示的ListView
	private RelativeLayout cardListViewLayout;// 历史图片ListView的包含布局

	private ImageView star_top_starheader;// 明星专区上面的布局部分的明星头像
	private ImageView star_center_starheader;// 左右滑动后，明星专区在整个背景中间的布局部分的明星头像
	private TextView star_title_starname;// 上面title部分明星的名字
	private TextView star_middle_name;// 中间部分明星的姓名

	private TextView star_middle_role;// 中间部分明星的角色

	private StarCardView cardView;// 左右滑动显示明星图片

	/**
	 * Replaced in onCreate by the "starId" extra, which is null when the intent carries no such
	 * extra.
	 */
	private String starId = "";// 明星id
	/**
	 * Sent as "-1" when the user is not logged in or has no stored id.
	 */
	private String userId = "";// 用户id

	/**
	 * currentDirection is the vertical pixel distance from the ACTION_DOWN point; its sign gives
	 * the direction (negative up, positive down). The scroll listener reads it when scrolling
	 * stops.
	 */
	private int lastDirection = 0;// 上一次滑动的方向
	private int currentDirection = 0;// 当前滑动的方向

	private boolean isFirstResume = true;// 是否为第一次加载界面
	/**
	 * Set before a request is sent and released in both onFinished and onFailed, so only one
	 * StarRequest is in flight at a time.
	 */
	private boolean submitLock = false;// 提交锁，锁住表示不允许提交
	/**
	 * Set when an animation or starSlide has just changed the layout. The scroll-idle handler then
	 * skips one collapse to the strip and clears the flag.
	 */
	private boolean bAnimation = false; // 标记动画状态
	private boolean LoginStatus = false;// 登录状态，true为已登录，false为未登录
	
	/**
	 * Last first-visible row seen during a touch scroll, used only to log the scroll direction.
	 */
	private int lastVisibleItem = 0;
	private int touchSlop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star);
		LoginStatus = Utils.getLoginStatus(StarActivity.this);
		userId = Utils.getLoginUserId(StarActivity.this);
		// Either condition falls back to the anonymous id, so the request always carries some user
		// id.
		if (!LoginStatus || userId.equals("")) {
			userId = "-1";
		}
		if (getIntent() != null) {
			starId = getIntent().getStringExtra("starId");
		}
		touchSlop = (int)(ViewConfiguration.get(this).getScaledTouchSlop()*0.9);
		getStarView();
		sendStarAPI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already fetched, so the first resume only clears the refresh flag. Later
		// resumes refetch only when another screen has set Utils.isNeedRefreshStar.
		if (!isFirstResume) {
			if (Utils.isNeedRefreshStar) {
				Utils.isNeedRefreshStar = false;
				sendStarAPI();
			}
		} else {
			Utils.isNeedRefreshStar = false;
		}
		isFirstResume = false;
	}

	private void getStarView() {
		star_bg_img = (ImageView) findViewById(R.id.star_bg_img);
		// 加了以下两行后，上下的背景图片就会铺满
		star_bg_img.setAdjustViewBounds(true);
		star_bg_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

		star_top = (RelativeLayout) findViewById(R.id.star_top);
		star_middle = (RelativeLayout) findViewById(R.id.star_middle);

		star_title_starname = (TextView) findViewById(R.id.star_title_starname);
		star_top_starheader = (ImageView) findViewById(R.id.star_top_starheader);
		star_center_starheader = (ImageView) findViewById(R.id.star_center_starheader);
		star_middle_name = (TextView) findViewById(R.id.star_middle_name);
		star_middle_role = (TextView) findViewById(R.id.star_middle_role);

		star_back = (ImageView) findViewById(R.id.star_back);
		star_back.setOnClickListener(new onClickListenerImpl());

		star_bottom = (LinearLayout) findViewById(R.id.star_bottom);
		cardView = (StarCardView) findViewById(R.id.cardView);
		// 20 dp gap between cards, converted to pixels for the current screen density.
		cardView.setItemSpace(Utils.convertDpToPixelInt(
				StarActivity.this, 20));
		// Lets the card view call starSlide() on this activity.
		cardView.setStarStartSlide(StarActivity.this);

		// Starts in strip mode, with the middle info shown and the center header hidden until list
		// mode.
		star_center_starheader.setVisibility(View.INVISIBLE);
		star_middle.setVisibility(View.VISIBLE);

		cardListView = (ListView) findViewById(R.id.card_listView);
		cardListViewLayout = (RelativeLayout) findViewById(R.id.card_listViewLayout);
	}

	private void sendStarAPI() {
		if (!submitLock) {
			submitLock = true;
			// errorMsg is cleared before each request and refilled from StarModel only when
			// parsing reports a failure, just before showDialog(1).
			errorMsg = "";
			GrobleProgress.createLoadingDialog(StarActivity.this);
			StarRequest request = new StarRequest(StarActivity.this, starId,
					userId);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						StarModel starModel = StarModel
								.getInstance(StarActivity.this);
						// Parsing stores the data in the StarModel singleton, and refresh() and
						// both adapters read it back from there.
						if (starModel.parseJsonObject(jsonObject)) {
							refresh();
						} else {
							errorMsg = starModel.getErrorMsg();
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
	 * 刷新适配器
	 */
	private void refresh() {
		// 把获取到的数据展示出来
		StarModel starModel = StarModel.getInstance(StarActivity.this);
		String backgroundImagePath = starModel.getBackgroundImagePath();
		ImageLoader.getInstance().displayImage(backgroundImagePath,
				star_bg_img);

		String starName = starModel.getStarName();
		star_title_starname.setText(starName);

		// The same header image goes into both the top-bar view and the center view, because the
		// animations swap which of the two is visible.
		String starHeaderImagePath = starModel.getStarHeaderImagePath();
		ImageLoader.getInstance().displayImage(starHeaderImagePath,
				star_top_starheader);
		ImageLoader.getInstance().displayImage(starHeaderImagePath,
				star_center_starheader);
		star_middle_name.setText(starName);

		String starRoles = starModel.getStarRoles();
		star_middle_role.setText(starRoles);
		// Runs on every successful fetch, so the adapter and both list listeners are replaced each
		// time rather than added again.
		setCardViewAdapter();
		
		// Whatever this returns decides whether the ListView also gets the event: true consumes
		// the rest of the gesture while the container moves.
		cardListView.setOnTouchListener(new View.OnTouchListener() {

			float lastY = 0;
			float currentY = 0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each gesture starts unconsumed, so plain list scrolling works until one of
					// the branches below claims it.
					listViewCheckSlideResult = false;
					lastY = event.getY();
					currentY = event.getY();
					currentDirection = 0;
					// Reset on ACTION_DOWN, so a gesture without movement leaves the direction at
					// 0 and the idle handler does nothing.
					lastDirection = currentDirection;
					break;
				case MotionEvent.ACTION_MOVE:
					currentY = event.getY();
					// Example: ACTION_DOWN at y=400 and a move to y=380 give -20, which takes the
					// upward branch.
					currentDirection = (int) (currentY - lastY);
					if (currentDirection < 0) {
						/**********************************************************************************
						 * 滑动设置listview的滑动摩擦力
						 ***********************************************************************************/
						// Not while the container is still moving: each move would start it over.
						if (cardListView.getFirstVisiblePosition() == 0
								&& star_top.getVisibility() == View.INVISIBLE
								&& star_center_starheader.getVisibility() == View.VISIBLE
								&& cardListViewLayout.getAnimation() == null) {
							// Upward drag at row 0 while the center header shows: the container
							// rises by 18% of its own height over 500 ms while the header fades
							// out in 100 ms.
							TranslateAnimation translateAnimation = new TranslateAnimation(
									TranslateAnimation.RELATIVE_TO_SELF, 0,
									TranslateAnimation.RELATIVE_TO_SELF, 0,
									TranslateAnimation.RELATIVE_TO_SELF, 0,
									TranslateAnimation.RELATIVE_TO_SELF, (float) -0.18);
							translateAnimation.setDuration(500);
							translateAnimation.setFillAfter(true);
							translateAnimation.setStartOffset(0);
							translateAnimation
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
											ViewPropertyAnimator
												.animate(star_center_starheader)
												.alpha(0).setDuration(100);
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											// After the animation ends, the fill-after transform
											// is cleared and the container is actually laid out 20
											// px above star_top's bottom edge. Example: star_top
											// measured at 150 px gives a top of 130.
											int width = cardListViewLayout
													.getWidth();
											int height = cardListViewLayout
													.getHeight();
											int left = cardListViewLayout
													.getLeft();
											int top = star_top
													.getMeasuredHeight() - 20;

											cardListViewLayout.clearAnimation();
											cardListViewLayout.layout(left,
													top, left + width, top
															+ height);
											star_top.setVisibility(View.VISIBLE);
											star_center_starheader
													.setVisibility(View.INVISIBLE);
											star_top.setVisibility(View.VISIBLE);
										}
									});
							cardListViewLayout.startAnimation(translateAnimation);
							// Five times the default friction shortens flings in the list.
							cardListView
									.setFriction(ViewConfiguration.getScrollFriction() * 5);
							// Consumes the remaining moves of this gesture so the list does not
							// scroll under the moving container.
							listViewCheckSlideResult = true;
						}else if(cardListView.getFirstVisiblePosition() == 0
								&& star_top.getVisibility() == View.INVISIBLE
								&& star_middle.getVisibility() == View.VISIBLE){
							TranslateAnimation translateAnimation = new TranslateAnimation(
									TranslateAnimation.RELATIVE_TO_SELF, 0,
									TranslateAnimation.RELATIVE_TO_SELF, 0,
									TranslateAnimation.RELATIVE_TO_SELF, 0,
									TranslateAnimation.RELATIVE_TO_SELF, (float) -0.2);
							translateAnimation.setDuration(1000);
							translateAnimation.setFillAfter(true);
							translateAnimation.setStartOffset(0);
							translateAnimation
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											int width = cardListViewLayout
													.getWidth();
											int height = cardListViewLayout
													.getHeight();
											int left = cardListViewLayout
													.getLeft();
											int top = 881;
											cardListViewLayout.clearAnimation();
											cardListViewLayout.layout(left,
													top, left + width, top
															+ height);
											star_center_starheader
													.setVisibility(View.VISIBLE);
										}
									});
							cardListViewLayout.startAnimation(translateAnimation);
							cardListView
									.setFriction(ViewConfiguration.getScrollFriction() * 5);
							// This branch leaves the events to the list, so it keeps scrolling
							// during the animation.
							listViewCheckSlideResult = false;
						}
					} else if (currentDirection > 0) {
						// Downward drag at row 0 while the top bar shows: the container moves down
						// by 18% and the bar is hidden. At the end the container sits just below
						// the center header's bottom edge (its top plus its measured height).
						if (cardListView.getFirstVisiblePosition() == 0
								&& star_top.getVisibility() == View.VISIBLE) {
							TranslateAnimation translateAnimation = new TranslateAnimation(
									TranslateAnimation.RELATIVE_TO_SELF, 0,
									TranslateAnimation.RELATIVE_TO_SELF, 0,
									TranslateAnimation.RELATIVE_TO_SELF, 0,
									TranslateAnimation.RELATIVE_TO_SELF, (float) 0.18);
							translateAnimation.setDuration(500);
							translateAnimation.setFillAfter(true);
							translateAnimation.setStartOffset(0);
							translateAnimation
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
											star_top.setVisibility(View.INVISIBLE);
											// Prevents the scroll-idle handler from collapsing
											// straight back to the strip after this expand.
											bAnimation = true;
											star_center_starheader
													.setVisibility(View.VISIBLE);

											ViewPropertyAnimator
													.animate(
															star_center_starheader)
													.alpha(1)
													.setDuration(500);
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											int width = cardListViewLayout
													.getWidth();
											int height = cardListViewLayout
													.getHeight();
											int left = cardListViewLayout
													.getLeft();
											int top = star_center_starheader
													.getTop()
													+ star_center_starheader
															.getMeasuredHeight();

											cardListViewLayout.clearAnimation();
											cardListViewLayout.layout(left,
													top, left + width, top
															+ height);
											cardListView
													.setFriction(ViewConfiguration.getScrollFriction() * 5);

										}
									});
							listViewCheckSlideResult = false;
							cardListViewLayout
									.startAnimation(translateAnimation);

						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Only a release at exactly the press height counts as a tap. The item click
					// listener is set then, and since the event was not consumed the ListView's
					// own click handling delivers the position.
					if(event.getY()-lastY == 0){
						Log.d(TAG, "点击事件");
						cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Log.d(TAG, "cardListView 触发点击事件 position="+position);
								Intent iComment = new Intent(StarActivity.this, CommentActivity.class);
								// position indexes the StarModel list, the same list the row
								// adapter was built from.
								iComment.putExtra("blogId", StarModel.getInstance(StarActivity.this).getStarPageList().get(position).getStarBlogId());
								startActivity(iComment);
							}
						});
					}
					break;
				}
				Log.d(TAG, "return listViewCheckSlideResult="+listViewCheckSlideResult);
				return listViewCheckSlideResult;
			}
		});

		cardListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.d(TAG, "scroll");
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当屏幕停止滚动时
					scrollFlag = false;
					// A downward gesture that ends idle at row 0 with the center header visible
					// returns to strip mode. The container is pushed down by twice its height, the
					// background goes back to full alpha, and a new adapter is set on the card
					// strip.
					if (currentDirection > 0) {
					/**********************************************************************************
					 * 注意，滑动的动画效果是在cardListViewLayout上进行
					 ***********************************************************************************/
						if (cardListView.getFirstVisiblePosition() == 0
								&& star_center_starheader.getVisibility() == View.VISIBLE) {
							// When an animation or starSlide has just set bAnimation, this idle
							// only clears the flag. For example, the first idle after entering
							// list mode does not collapse it.
							if (!bAnimation) {
								TranslateAnimation translateAnimation = new TranslateAnimation(
										TranslateAnimation.RELATIVE_TO_SELF, 0,
										TranslateAnimation.RELATIVE_TO_SELF, 0,
										TranslateAnimation.RELATIVE_TO_SELF, 0,
										TranslateAnimation.RELATIVE_TO_SELF, 2);
								translateAnimation.setDuration(500);
								translateAnimation.setFillAfter(true);
								translateAnimation.setStartOffset(0);
								translateAnimation
										.setAnimationListener(new Animation.AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation animation) {
												ViewPropertyAnimator
														.animate(
																star_center_starheader)
														.alpha(0)
														.setDuration(200);
												ViewPropertyAnimator
												    	.animate(star_bg_img)
																.alpha(1)
																.setDuration(500);
												
												star_top.setVisibility(View.INVISIBLE);
												star_middle.setVisibility(View.VISIBLE);
												
												bAnimation = true;
												
												star_center_starheader
														.setVisibility(View.INVISIBLE);
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												int width = cardListViewLayout
														.getWidth();
												int height = cardListViewLayout
														.getHeight();
												int left = cardListViewLayout
														.getLeft();
												// The final top is the display height, so the
												// container ends up laid out below the bottom of the
												// screen.
												int top = getWindowManager()
														.getDefaultDisplay()
														.getHeight();
												cardListViewLayout
														.clearAnimation();
												Log.d(TAG, "往下滑动画top="+top);
												cardListViewLayout
														.layout(left, top,
																left + width,
																top + height);
												cardListView
														.setFriction(ViewConfiguration.getScrollFriction() * 5);
											}
										});
								Log.d(TAG, "往下滑动画");
								cardListViewLayout
										.startAnimation(translateAnimation);
								cardListViewLayout.setVisibility(View.INVISIBLE);

								StarAdapter starAdapter = new StarAdapter(
										StarActivity.this,
										StarModel.getInstance(
												StarActivity.this)
												.getStarPageList());
								cardView.setAdapter(starAdapter);
								
								star_bottom.setVisibility(View.VISIBLE);
							}
							if (bAnimation) {
								bAnimation = false;
							}
							
						}
					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 滚动时
					// Only touch-driven scrolling enables the direction logging in onScroll;
					// flings and idle disable it.
					scrollFlag = true;
					
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 由于惯性而继续滚动时
					scrollFlag = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollFlag) {
					// Compares first visible rows: an increase means the content moved up, a
					// decrease means it moved down.
					if (firstVisibleItem > lastVisibleItem) {
						Log.d(TAG, "上滑");
					} else if (firstVisibleItem < lastVisibleItem) {
						Log.d(TAG, "下滑");
					}
					lastVisibleItem = firstVisibleItem;
				}
			}

		});
	}

	/**
	 * listViewCheckSlideResult holds the touch listener's return value across events of one
	 * gesture. scrollFlag is written by onScrollStateChanged and read by onScroll.
	 */
	private boolean listViewCheckSlideResult = false;
	private boolean scrollFlag = false;
	
	private void setCardViewAdapter() {
		ArrayList<StarBean> starPageList = StarModel.getInstance(
				StarActivity.this).getStarPageList();
		StarAdapter starAdapter = new StarAdapter(StarActivity.this,
				starPageList);
		cardView.setAdapter(starAdapter);
		// The divider is removed on the list here too, so list rows have no separators in either
		// mode.
		cardListView.setDivider(null); // 取消分割线
	}

	/**
	 * Builds a second adapter over the same StarModel list for the vertical list and adds a layout
	 * animation, so its rows animate in each time list mode starts.
	 */
	private void setCardListViewAdapter() {
		ArrayList<StarBean> starPageList = StarModel.getInstance(
				StarActivity.this).getStarPageList();
		StarAdapter starAdapter = new StarAdapter(StarActivity.this,
				starPageList);
		cardListView.setAdapter(starAdapter);
		cardListView.setDivider(null);

		cardListView.setLayoutAnimation(getAnimationController());

	}

	/**
	 * Only the back arrow is registered with this listener; a tap on it closes the screen.
	 */
	private class onClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.star_back:
				finish();
				break;
			}
		}
	}
	
	/**
	 * 开始左右滑动
	 */
	@Override
	public void starSlide(){
		Log.d(TAG, "starSlide");
		star_bottom.setVisibility(View.GONE);

		cardListViewLayout.setVisibility(View.VISIBLE);
		bAnimation = true;
		star_middle.setVisibility(View.GONE);
		star_center_starheader.setVisibility(View.VISIBLE);
		star_center_starheader.setAlpha(0.0f);

		setCardListViewAdapter();
		ViewPropertyAnimator.animate(star_bg_img).alpha(0.5f).setDuration(500);
		ViewPropertyAnimator.animate(star_center_starheader).alpha(1).setDuration(800);
	}

	/**
	 * Each row fades in while sliding up from one row height below, over 700 ms. With a delay of
	 * 0.5 of that duration, each row starts 350 ms after the previous one, in list order.
	 */
	protected LayoutAnimationController getAnimationController() {
		int duration = 700;

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}
}
