/*
 * Fragment that shows one star's page: a background image, a blurred copy over it, a name and role
 * block, a small header image and a list of cards, all inside a scroll view whose offset drives
 * the overlays' position and opacity. onCreateView binds the views and picks pixel thresholds for
 * the screen density. It also reads the star id from the host activity's intent and re-applies the
 * scroll effects after every layout pass. onResume reads the login user id and sends the star
 * request, whose result is parsed into the shared StarModel. refresh then fills texts, images and
 * the card adapter from that model, and tapping a card opens CommentActivity with that card's blog
 * id.
 */
package com.brarinor.kacha.main.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.StarRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.comment.CommentActivity;
import com.brarinor.kacha.model.StarModel;
import com.brarinor.kacha.model.bean.StarBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.brarinor.kacha.view.ObservableScrollView;
import com.brarinor.kacha.view.StarScrollListview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class StarScrollActivity extends Fragment implements ObservableScrollView.Callbacks {

	private static final String TAG = "StarActivity";

	private ImageView star_back;
	private StarScrollListview cardListView;
	private ObservableScrollView mObservableScrollView;
	private RelativeLayout cardListViewLayout, star_view;
	private View card_listView_adderview;

	private String starId = "";
	private String userId = "";

	private ImageView star_top_back, star_bg_img, star_blur_bg_img,
			star_top_starheader, star_center_starheader;

	private RelativeLayout star_top, star_middle, star_center_starheader_layout;
	private TextView star_middle_name, star_title_starname, star_middle_role;
	private StarAdapter starAdapter;

	/**
	 * Set while a star request is in flight, so sendStarAPI sends at most one at a time; both
	 * onFinished and onFailed clear it.
	 */
	private boolean submitLock = false;
	/**
	 * True once scrollY passes navigationPosition; the small top header is then fully opaque and
	 * star_middle hidden.
	 */
	private boolean status = false;
	/**
	 * True in the cross-fade zone: scrollY at or above animationHeadFade but not within 10 px of
	 * scrollHeight.
	 */
	private boolean headerStatus = false;

	// Scroll positions in pixels, adjusted per screen density in onCreateView
	private int midPosition = 663;
	private int underNavigationPosition = 1140;
	private int navigationPosition = 1162;
	private int blurPosition = 200;
	private int navigationHeight = 168;
	private int scrollHeight = 1087;
	private int animationHeadFade = 798;
	private int animationHeadFadeOut = 1030;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.activity_star_test, container, false);
		getStarView(rootView);

		Log.d("xxw", "density="+Utils.density);

		// 4.0
		if (Utils.density == 4.0) {
			// Densities are compared exactly. A density matching none of the six branches keeps
			// the field initialisers, which equal the 3.0 set except midPosition 663 and
			// scrollHeight 1087.
			midPosition = 852;
			underNavigationPosition = 1516;
			navigationPosition = 1544;
			blurPosition = 200;
			navigationHeight = 224;
			scrollHeight = 1744;
			animationHeadFade = 1052;
			animationHeadFadeOut = 1358;
		}
		// 3.5
		else if (Utils.density == 3.5) {
			midPosition = 763;
			underNavigationPosition = 1324;
			navigationPosition = 1354;
			blurPosition = 200;
			navigationHeight = 195;
			scrollHeight = 1528;
			animationHeadFade = 913;
			animationHeadFadeOut = 1179;
		}
		// 3.0
		else if (Utils.density == 3.0) {
			midPosition = 600;
			underNavigationPosition = 1140;
			navigationPosition = 1162;
			blurPosition = 200;
			navigationHeight = 168;
			scrollHeight = 1309;
			animationHeadFade = 798;
			animationHeadFadeOut = 1030;
		}
		// 2.0
		else if (Utils.density == 2.0) {
			midPosition = 443;
			underNavigationPosition = 761;
			navigationPosition = 772;
			blurPosition = 200;
			navigationHeight = 113;
			scrollHeight = 872;
			animationHeadFade = 526;
			animationHeadFadeOut = 775;
		}
		// 1.5
		else if (Utils.density == 1.5) {
			midPosition = 235;
			underNavigationPosition = 570;
			navigationPosition = 578;
			blurPosition = 200;
			navigationHeight = 84;
			scrollHeight = 654;
			animationHeadFadeOut = 547;
			animationHeadFade = 394;
		}
		// 1.0
		else if (Utils.density == 1.0) {
			midPosition = 213;
			underNavigationPosition = 380;
			navigationPosition = 385;
			blurPosition = 200;
			navigationHeight = 56;
			scrollHeight = 436;
			animationHeadFadeOut = 365;
			animationHeadFade = 263;
		}

		// Registering here makes onScrollChanged run as the user scrolls.
		mObservableScrollView.setCallbacks(this);
		// The star id comes from the host activity's "starId" extra and is read once here; every
		// later request uses it.
		if (getActivity().getIntent() != null) {
			starId = getActivity().getIntent().getStringExtra("starId");
		}
		// Re-applying the effects after each layout pass keeps the overlays matched to the current
		// offset even when no scroll event fires, such as after refresh changes the content.
		mObservableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						onScrollChanged(mObservableScrollView.getScrollY());
					}
				});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user id and the star data are fetched again on every resume, so returning from
		// CommentActivity reloads the page.
		userId = Utils.getLoginUserId(getActivity());
		sendStarAPI();
	}

	@Override
	public void onScrollChanged(int scrollY) {
		Log.e("hzn","scrollY="+scrollY);
		// Translating by scrollY holds star_middle at a fixed place on screen while the content
		// scrolls; from midPosition on it stays at midPosition and moves away. At density 3.0
		// (midPosition 600), scrollY 400 gives 400 and scrollY 900 gives 600.
		star_middle.setTranslationY(Math.max(0, scrollY));
		if (scrollY >= midPosition) {
			star_middle.setTranslationY(Math.min(midPosition, scrollY));
		}

		if (scrollY > navigationPosition) {
			status = true;
			star_middle.setAlpha(0);
		} else {
			status = false;
			star_middle.setAlpha(1);
		}

		// Example at density 2.0 (animationHeadFade 526, scrollHeight 872): scrollY 526 to 861 and
		// 883 upward set headerStatus, while 862 to 882 do not.
		if (scrollY >= animationHeadFade
				&& (scrollY < scrollHeight - 10 || scrollY > scrollHeight + 10)) {
			headerStatus = true;
		}

		else {
			headerStatus = false;
		}
		if (status) {
			star_top_starheader.setAlpha(1);
		} else {
			if (!headerStatus) {
				float movePer;
				// The blur overlay and star_middle fade in linearly over the first blurPosition
				// pixels: scrollY 50 with blurPosition 200 gives alpha 0.25.
				if (scrollY >= blurPosition) {
					movePer = 1;
				} else if (scrollY <= 0) {
					movePer = 0;
				} else {
					movePer = scrollY / (float) blurPosition;
				}
				star_blur_bg_img.setAlpha(movePer);
				star_middle.setAlpha(movePer);

				star_top_starheader.setAlpha(0);

				// The top bar slides down in proportion, reaching navigationHeight at scrollY
				// equal to midPosition. At density 3.0, scrollY 300 gives 300 * 168 / 600 = 84 px.
				float scrolls = (float) scrollY * navigationHeight / midPosition;
				if (scrolls > navigationHeight) {
					scrolls = navigationHeight;
				}

				star_top.setTranslationY(scrolls);

			} else {
				// 小图像头像渐入可见，主体模块消失
				float heightPer;
				// heightPer falls linearly from 1 at animationHeadFade to 0 at
				// animationHeadFadeOut. At density 3.0 (798 to 1030), scrollY 914 gives (1030 -
				// 914) / 232 = 0.5.
				if (scrollY >= animationHeadFadeOut) {
					heightPer = 0;
				} else if (scrollY <= animationHeadFade) {
					heightPer = 1;
				} else {
					heightPer = (animationHeadFadeOut - scrollY)
							/ (float) (animationHeadFadeOut - animationHeadFade);
				}
				star_top_starheader.setAlpha(1);
				star_middle.setAlpha(heightPer);

				// The small header's final opacity rises as heightPer falls: at density 3.0,
				// scrollY 914 gives (914 - 798) / 232 = 0.5.
				star_top_starheader.setAlpha((scrollY - animationHeadFade)
						/ (float) (animationHeadFadeOut - animationHeadFade));
			}
		}
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent() {
	}

	private void sendStarAPI() {
		if (!submitLock) {
			submitLock = true;
			// The loading dialog stays up until one of the two callbacks dismisses it.
			GrobleProgress.createLoadingDialog(getActivity());
			StarRequest request = new StarRequest(getActivity(), starId, userId);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// The lock is released before parsing, so a parse failure still lets the next
					// resume send a request.
					submitLock = false;
					try {
						GrobleProgress.progressDismiss();
						JSONObject jsonObject = new JSONObject(result);
						StarModel starModel = StarModel.getInstance(getActivity());
						// Parsed data lands in the shared StarModel instance, and refresh reads
						// from it; the UI is updated only when parsing reports success.
						boolean parseIfSucc = starModel.parseJsonObject(jsonObject);
						if (parseIfSucc) {
							refresh();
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

	private void refresh() {
		// The same header image path feeds both the small top header and the centred header.
		StarModel starModel = StarModel.getInstance(getActivity());
		String backgroundImagePath = starModel.getBackgroundImagePath();
		String starName = starModel.getStarName();
		star_title_starname.setText(starName);
		String starHeaderImagePath = starModel.getStarHeaderImagePath();
		String starBackgroundBlurImagePath = starModel.getBackgroundBlurImagePath();

		ImageLoader
				.getInstance()
				.displayImage(
						starHeaderImagePath,
						star_top_starheader);
		ImageLoader.getInstance().displayImage(starHeaderImagePath,
				star_center_starheader);
		ImageLoader.getInstance().displayImage(
				backgroundImagePath, star_bg_img);
		ImageLoader.getInstance().displayImage(
				starBackgroundBlurImagePath, star_blur_bg_img);

		star_middle_name.setText(starName);
		String starRoles = starModel.getStarRoles();
		star_middle_role.setText(starRoles);
		setCardListViewAdapter();
		mObservableScrollView.smoothScrollBy(0, 0);

		// The listener is set again on each refresh. It looks up the tapped position in the
		// model's list at tap time to get the blog id passed to CommentActivity.
		cardListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent iComment = new Intent(getActivity(),
								CommentActivity.class);
						iComment.putExtra(
								"blogId",
								StarModel.getInstance(getActivity())
										.getStarPageList().get(position)
										.getStarBlogId());
						startActivity(iComment);
					}
				});

	}

	private void setCardListViewAdapter() {
		ArrayList<StarBean> starPageList = StarModel.getInstance(getActivity()).getStarPageList();
		// The adapter is created on the first refresh and only handed the new list afterwards, so
		// the ListView keeps one adapter across reloads.
		if (starAdapter == null) {
			starAdapter = new StarAdapter(getActivity(), starPageList);
			cardListView.setAdapter(starAdapter);
		} else {
			starAdapter.refresh(starPageList);
		}
		// The extra view shows only when the list holds exactly one card; with zero or several
		// cards it is hidden.
		if (starPageList.size() == 1) {
			card_listView_adderview.setVisibility(View.VISIBLE);
		} else {
			card_listView_adderview.setVisibility(View.GONE);
		}
		cardListView.setDivider(null);

	}

	/**
	 * Binds every view field from the inflated layout; onCreateView calls it before anything else
	 * uses those fields.
	 */
	private void getStarView(ViewGroup rootView) {
		star_bg_img = (ImageView) rootView.findViewById(R.id.star_bg_img);
		star_bg_img.setAdjustViewBounds(true);
		star_bg_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		star_blur_bg_img = (ImageView) rootView
				.findViewById(R.id.star_blur_bg_img);
		star_blur_bg_img.setAdjustViewBounds(true);
		star_blur_bg_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

		star_top = (RelativeLayout) rootView.findViewById(R.id.star_top);
		star_middle = (RelativeLayout) rootView.findViewById(R.id.star_middle);
		star_top_back = (ImageView) rootView.findViewById(R.id.star_top_back);

		// Both this top-bar back button and star_back finish the host activity.
		star_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		star_title_starname = (TextView) rootView
				.findViewById(R.id.star_title_starname);
		star_top_starheader = (ImageView) rootView
				.findViewById(R.id.star_top_starheader);
		star_center_starheader = (ImageView) rootView
				.findViewById(R.id.star_center_starheader);
		star_center_starheader_layout = (RelativeLayout) rootView
				.findViewById(R.id.star_center_starheader_layout);
		star_middle_name = (TextView) rootView
				.findViewById(R.id.star_middle_name);
		star_middle_role = (TextView) rootView
				.findViewById(R.id.star_middle_role);

		mObservableScrollView = (ObservableScrollView) rootView
				.findViewById(R.id.observableScrollView);

		star_view = (RelativeLayout) rootView.findViewById(R.id.star_view);
		star_back = (ImageView) rootView.findViewById(R.id.star_back);
		cardListView = (StarScrollListview) rootView
				.findViewById(R.id.card_listView);
		cardListViewLayout = (RelativeLayout) rootView
				.findViewById(R.id.card_listViewLayout);
		card_listView_adderview = rootView
				.findViewById(R.id.card_listView_adderview);
		star_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

	}

}
