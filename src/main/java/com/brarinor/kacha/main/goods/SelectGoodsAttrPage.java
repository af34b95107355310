/*
 * Shows a bottom sheet where the user picks one or two attribute values of a goods item, sees the
 * matching variant's price and stock, sets a quantity, and then adds that variant to the cart or
 * opens order confirmation. The attribute response fills the BuyGoodsPageModel singleton, and
 * setAttributeArrayList turns its variant list into two static name maps and two deduplicated grid
 * lists, each shown by a BuyGoodsPageAdapter. Selection state is split between the activity
 * (position0, position1, finalPosition, positionFlag) and the adapters (flag, flag1, p,
 * chooseCount0, chooseCount1). Clicks in one grid gray out values in the other grid that no
 * variant combines with the chosen value. Both action buttons read that state back to pick a
 * variant id and check the quantity against maxnumber before sending a request or closing the
 * sheet.
 */
package com.brarinor.kacha.main.goods;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.AddGoodsToCartRequest;
import com.brarinor.kacha.httpclient.request.GoodsAttributeRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.login.MyLoginActivity;
import com.brarinor.kacha.model.AddGoodsToCartModel;
import com.brarinor.kacha.model.BuyGoodsPageModel;
import com.brarinor.kacha.model.bean.AttributeFigureBean;
import com.brarinor.kacha.model.bean.GoodsAttributeBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * Activity drawn as a sheet that slides up over a partly transparent top area; tapping that area
 * or the close button slides the sheet down and finishes.
 */
public class SelectGoodsAttrPage extends BaseActivity{

	ImageView buygoodspage_goodsimg;
	private ImageButton numberjia;
	private TextView number;
	private ImageButton numberjian;
	public TextView buygoodspage_attr_txt1;
	public TextView buygoodspage_attr_txt2;
	ImageView buygoodspage_attr1_line;
	ImageView buygoodspage_attr2_line;
	GridView buygoodspage_gridmeasure;
	GridView buygoodspage_gridtype;
	TextView buygoodspage_price;
	TextView buygoodspage_goodsnum;
	TextView buygoodspage_select;
	RelativeLayout buygoodspage_thetop;
	RelativeLayout buygoodspage;
	RelativeLayout buygoodspage_top;
	ImageView selectgoodsattrpage_buycarbutton;
	ImageView selectgoodsattrpage_buygoodsbutton;
	RelativeLayout buygoodspage_attr1_relativelayout;
	RelativeLayout buygoodspage_attr2_relativelayout;
	/**
	 * Read again from Utils on each cart or buy press, then sent with the cart request or put into
	 * the order intent.
	 */
	private String userId = "";
	private String goodsId = "";
	/**
	 * Id of the chosen variant, taken from the attribute list at positionFlag in one-attribute
	 * mode or at finalPosition in two-attribute mode.
	 */
	private String realGoodsId = "";
	/**
	 * realGoodsNum is the quantity text handed to order confirmation; realGoodsCount is the same
	 * quantity parsed for the cart request.
	 */
	private String realGoodsNum = "";
	private int realGoodsCount = 0;
	private int goodsCount = 0;
	/**
	 * Lets onResume skip the refetch on the resume that directly follows onCreate, because
	 * onCreate has already sent the request.
	 */
	private boolean isFirstResume = true;
	/**
	 * Held while a request is in flight, so a second attribute or cart request is dropped rather
	 * than queued; both listener callbacks release it.
	 */
	private boolean submitLock = false;
	/**
	 * Highest figure index seen in any variant: 0 when variants carry one attribute, 1 when they
	 * carry two; setAttributeArrayList builds one grid per value from 0 up to it.
	 */
	int attributeCount = 0;
	/**
	 * Keyed by variant index in the model's attribute list: figureMap0 holds each variant's first
	 * figure name, figureMap1 its second. They are static, so they outlive this activity and are
	 * cleared in onCreate and on every reload.
	 */
	public static Map<Integer, String> figureMap0 = new HashMap<Integer, String>();
	public static Map<Integer, String> figureMap1 = new HashMap<Integer, String>();
	/**
	 * Deduplicated rows for the first and second attribute grids. They are static and reused, and
	 * the adapters keep pointing at these same list objects.
	 */
	public static ArrayList<AttributeFigureBean> arraygrid;
	public static ArrayList<AttributeFigureBean> arraygrid2;
	public BuyGoodsPageAdapter buyGoodsPageAdapter;
	public BuyGoodsPageAdapter buyGoodsPageAdapter2;
	/**
	 * refreshFlag0 is true while a first-attribute value is chosen in two-attribute mode,
	 * refreshFlag1 while a second-attribute value is; each tells the other grid's handler it can
	 * resolve a full variant.
	 */
	public boolean refreshFlag0 = false;
	private boolean refreshFlag1 = false;
	/**
	 * Variant index arrays: positionIntx holds candidates during one click, positionInt0 the
	 * variants matching the chosen second value, positionInt1 those matching the chosen first
	 * value.
	 */
	public int[] positionIntx = {};
	public int[] positionInt0 = {};
	public int[] positionInt1 = {};
	/**
	 * Grid positions of the chosen first and second values; 100 means nothing is chosen in that
	 * grid.
	 */
	int position0 = 100;
	int position1 = 100;
	int length0 = 0;
	int length1 = 0;
	/**
	 * Variant index resolved from both chosen values in two-attribute mode; 100 until a pair is
	 * resolved or until both grids hold a single value.
	 */
	int finalPosition = 100;
	public int totalCount = 0;
	/**
	 * 1 when only the first grid has an adapter, 2 when both do; set by setAttributeArrayList and
	 * read by the click handlers, the buttons and the adapter's getView.
	 */
	public int typeCountFlag = 0;
	/**
	 * Variant index chosen in one-attribute mode, taken directly from the tapped grid position;
	 * 100 until a tap or a single-value grid sets it.
	 */
	int positionFlag = 100;
	private boolean LoginStatus = false;
	/**
	 * Set only once the buy button's checks pass, so the close animation's end starts iOrder
	 * instead of just finishing.
	 */
	private boolean OrderFlag = false;
	private Intent iOrder;
	//存放商品的最大数量
	private int maxnumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectgoodsattrpage);
		if (getIntent() != null) {
			try {
				goodsId = getIntent().getStringExtra("goodsId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The maps are static and may still hold a previous item's values, so they are emptied
		// before any view or request uses them.
		figureMap0.clear();
		figureMap1.clear();
		// Views and listeners are bound before the request goes out, because the response handler
		// writes into these views.
		getSelectGoodsAttrView();
		sendBuyGoodsPageAPI();
		transferTopSlideImgWithAnimate();
		// Loads the close transition ids that finish() applies, so it has to run before any call
		// to finish.
		activityCloseAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which already requested data, so it only clears the
		// shared flag; later resumes refetch once if another screen set Utils.isNeedRefreshGoods.
		if (!isFirstResume) {
			if (Utils.isNeedRefreshGoods) {
				Utils.isNeedRefreshGoods = false;
				sendBuyGoodsPageAPI();
			}
		} else {
			Utils.isNeedRefreshGoods = false;
		}
		isFirstResume = false;
	}

	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;

	@Override
	public void finish() {
		super.finish();
		// Applies the theme's activity-close transitions loaded in activityCloseAnimation; an id
		// of 0 means no animation for that side.
		overridePendingTransition(activityCloseEnterAnimation,
				activityCloseExitAnimation);
	}

	/**
	 * Resolves the theme's windowAnimationStyle, then reads the close enter and exit animation
	 * resources from that style, falling back to 0 for any the style does not set. Each TypedArray
	 * is recycled right after it is read.
	 */
	public void activityCloseAnimation() {
		// Load attributes from activity theme
		TypedArray activityStyle = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		activityStyle.recycle();

		// Load attributes from window animation style
		activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
				new int[] { android.R.attr.activityCloseEnterAnimation,
						android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
		activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
		activityStyle.recycle();
	}

	/**
	 * Binds every view and wires the two grid listeners, the cart and buy buttons, both close
	 * targets and the quantity buttons. The grid listeners use the static lists and the adapters,
	 * which exist only after the attribute response has been applied.
	 */
	private void getSelectGoodsAttrView() {
		buygoodspage_attr1_relativelayout = (RelativeLayout) findViewById(R.id.buygoodspage_attr1_relativelayout);
		buygoodspage_attr2_relativelayout = (RelativeLayout) findViewById(R.id.buygoodspage_attr2_relativelayout);
		buygoodspage_thetop = (RelativeLayout) findViewById(R.id.buygoodspage_thetop);
		// The top area starts as transparent_background; the close animation switches it to
		// transparent.
		buygoodspage_thetop
				.setBackgroundColor(getResources().getColor(
						R.color.transparent_background));
		buygoodspage_attr2_line = (ImageView) findViewById(R.id.buygoodspage_attr2_line);
		buygoodspage_attr1_line = (ImageView) findViewById(R.id.buygoodspage_attr1_line);
		buygoodspage_price = (TextView) findViewById(R.id.buygoodspage_price);
		buygoodspage_goodsnum = (TextView) findViewById(R.id.buygoodspage_goodsnum);
		buygoodspage_select = (TextView) findViewById(R.id.buygoodspage_select);
		buygoodspage_gridtype = (GridView) findViewById(R.id.buygoodspage_gridtype);
		buygoodspage_gridtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Second-attribute grid. Only values drawn in home_black react; a gray value has
				// no variant that pairs it with the chosen first value.
				if (arraygrid2.get(position).getTextColor() == getResources()
						.getColor(R.color.home_black)) {
					// With a first value chosen, find the variant whose second figure is the
					// tapped name and whose first figure is the chosen one. Example: figureMap0
					// {0:S,1:M}, figureMap1 {0:Red,1:Red}, first choice M, tap Red: candidates are
					// 0 and 1, only 1 has M, so finalPosition becomes 1.
					if (refreshFlag0) {
						// Room for at most 100 candidate variant indices.
						positionIntx = new int[100];
						int j = 0;
						for (int i = 0; i < figureMap1.size(); i++) {
							if (figureMap1.get(i).equals(
									arraygrid2.get(position).getFigureName())) {
								positionIntx[j] = i;
								j++;
							}
						}
						for (int k = 0; k < j; k++) {
							if (figureMap0.get(positionIntx[k]).equals(
									arraygrid.get(position0).getFigureName())) {
								finalPosition = positionIntx[k];
							}
						}
						BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel
								.getInstance(SelectGoodsAttrPage.this);
						ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel
								.getAttributeList();
						buygoodspage_price.setText(goodsAttributeBeans.get(
								finalPosition).getRealGoodsPrice());
						buygoodspage_goodsnum.setText("库存"
								+ goodsAttributeBeans.get(finalPosition)
										.getRealGoodsStock() + "件");
						// Null or empty variant stock leaves maxnumber at its previous value, and
						// price and stock text still change.
						if (goodsAttributeBeans.get(finalPosition)
								.getRealGoodsStock() != null && !goodsAttributeBeans.get(finalPosition)
								.getRealGoodsStock().equals("")) {
							maxnumber = Integer.parseInt(goodsAttributeBeans.get(finalPosition)
									.getRealGoodsStock());
							// Clamps the quantity to the new stock: 5 with stock 3 becomes 3, 5
							// with stock 0 becomes 1, and 2 with stock 3 stays 2.
							if (Integer.parseInt(number.getText().toString()) >= maxnumber) {
								if (maxnumber > 0) {
									number.setText(""+maxnumber);
								} else {
									number.setText("1");
								}
							}
						}
					}
					// Toggle: flag1 0 means nothing is chosen in this grid, so the tap selects;
					// tapping another value moves the choice; tapping the chosen value again
					// clears it and restores the item-level price and stock.
					if (buyGoodsPageAdapter2.flag1 == 0) {
						buyGoodsPageAdapter2.flag = 1;
						buyGoodsPageAdapter2.flag1 = 1;
						position1 = position;
					} else {
						if (buyGoodsPageAdapter2.p != position) {
							position1 = position;
						} else {
							buyGoodsPageAdapter2.flag = 0;
							buyGoodsPageAdapter2.flag1 = 0;
							position1 = 100;
							buyGoodsPageAdapter2.chooseCount1 = 0;
							BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel
									.getInstance(SelectGoodsAttrPage.this);
							ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel
									.getAttributeList();
							buygoodspage_goodsnum.setText("库存"
									+ buyGoodsPageModel
											.getAbstractGoodsStock() + "件");
							buygoodspage_price
									.setText(buyGoodsPageModel
											.getAbstractGoodsPrice());
							// Integer.parseInt throws NumberFormatException if the item-level
							// stock text is not a whole number.
							maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
							if (Integer.parseInt(number.getText().toString()) >= maxnumber) {
								if (maxnumber > 0) {
									number.setText(""+maxnumber);
								} else {
									number.setText("1");
								}
							}
						}
					}
					// p records the last tapped position even after a deselect; flag alone tells
					// whether that position is still chosen.
					buyGoodsPageAdapter2.p = position;

					// With a second value chosen, collect the variants that have it, copy them
					// into positionInt0 trimmed to the match count, and rebuild the first grid so
					// names found in none of those variants turn gray_bg.
					if (buyGoodsPageAdapter2.flag == 1
							&& position == buyGoodsPageAdapter2.p) {
						refreshFlag1 = true;

						int j = 0;
						buyGoodsPageAdapter2.positionInt = new int[100];
						for (int i = 0; i < figureMap1.size(); i++) {
							if (figureMap1.get(i).equals(
									arraygrid2.get(position).getFigureName())) {
								buyGoodsPageAdapter2.positionInt[j] = i;
								j++;
							}
						}
						positionInt0 = new int[j];
						length0 = j;
						for (int i = 0; i < positionInt0.length; i++) {
							positionInt0[i] = buyGoodsPageAdapter2.positionInt[i];
						}
						// Clearing the shared list also empties the first adapter's data until
						// refresh notifies it.
						arraygrid.clear();
						for (int i = 0; i < figureMap0.size(); i++) {
							// isSame drops repeats, so each first-attribute name appears once, in
							// the order of the first variant that has it.
							if (!isSame(figureMap0, i)) {
								AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
								attributeFigureBean.setFigureName(figureMap0
										.get(i));
								attributeFigureBean
										.setTextColor(getResources().getColor(
												R.color.gray_bg));
								// A name turns home_black when at least one matching variant has
								// it as its first figure; otherwise it stays gray.
								for (int k = 0; k < positionInt0.length; k++) {
									if (figureMap0
											.get(positionInt0[k])
											.equals(figureMap0.get(i))) {
										attributeFigureBean.setTextColor(getResources().getColor(
												R.color.home_black));
									}
								}
								arraygrid.add(attributeFigureBean);
							}
						}
					} else {
						// Nothing is chosen in this grid any more, so every first-attribute value
						// becomes selectable again.
						refreshFlag1 = false;
						arraygrid.clear();
						for (int i = 0; i < figureMap0.size(); i++) {
							if (!isSame(figureMap0, i)) {
								AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
								attributeFigureBean.setFigureName(figureMap0
										.get(i));
								attributeFigureBean.setTextColor(getResources()
										.getColor(R.color.home_black));
								arraygrid.add(attributeFigureBean);
							}
						}
					}
					// Notifies both adapters so highlights and text colors redraw.
					refresh();
				}
			}
		});
		buygoodspage_gridmeasure = (GridView) findViewById(R.id.buygoodspage_gridmeasure);
		buygoodspage_gridmeasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One-attribute mode: the tapped grid position is used directly as the variant
				// index, and no color check applies because nothing is grayed in this mode.
				if (typeCountFlag == 1) {
					positionFlag = position;
					BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel
							.getInstance(SelectGoodsAttrPage.this);
					ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel
							.getAttributeList();
					buygoodspage_price.setText(goodsAttributeBeans.get(
							positionFlag).getRealGoodsPrice());
					buygoodspage_goodsnum.setText("库存"
							+ goodsAttributeBeans.get(positionFlag)
									.getRealGoodsStock() + "件");
					if (goodsAttributeBeans.get(positionFlag)
							.getRealGoodsStock() != null && !goodsAttributeBeans.get(positionFlag)
							.getRealGoodsStock().equals("")) {
						maxnumber = Integer.parseInt(goodsAttributeBeans.get(positionFlag)
								.getRealGoodsStock());
						if (Integer.parseInt(number.getText().toString()) >= maxnumber) {
							if (maxnumber > 0) {
								number.setText(""+maxnumber);
							} else {
								number.setText("1");
							}
						}
					}
					// Toggle using flag only: the first tap selects, and a repeat tap on p clears
					// the choice, resets chooseCount0 and restores the item-level price and stock.
					if (buyGoodsPageAdapter.flag == 0) {
						buyGoodsPageAdapter.flag = 1;
					} else {
						if (buyGoodsPageAdapter.p == position) {
							buyGoodsPageAdapter.flag = 0;
							buyGoodsPageAdapter.chooseCount0 = 0;
							buygoodspage_goodsnum.setText("库存"
									+ buyGoodsPageModel
											.getAbstractGoodsStock() + "件");
							buygoodspage_price
									.setText(buyGoodsPageModel
											.getAbstractGoodsPrice());
							maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
							if (Integer.parseInt(number.getText().toString()) >= maxnumber) {
								if (maxnumber > 0) {
									number.setText(""+maxnumber);
								} else {
									number.setText("1");
								}
							}
						}
					}
					buyGoodsPageAdapter.p = position;
					refresh();
				} else {
					// Two-attribute mode mirrors the second grid's handler with the roles of the
					// two maps swapped.
					if (arraygrid.get(position).getTextColor() == getResources()
							.getColor(R.color.home_black)) {
						// With a second value chosen, resolve finalPosition from the variants
						// whose first figure is the tapped name and whose second figure is the
						// name at position1.
						if (refreshFlag1) {
							positionIntx = new int[100];
							int j = 0;
							for (int i = 0; i < figureMap0.size(); i++) {
								if (figureMap0.get(i).equals(
										arraygrid.get(position)
												.getFigureName())) {
									positionIntx[j] = i;
									j++;
								}
							}
							for (int k = 0; k < j; k++) {
								if (figureMap1.get(positionIntx[k]).equals(arraygrid2.get(position1).getFigureName())) {
									finalPosition = positionIntx[k];
								}
							}
							BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel
									.getInstance(SelectGoodsAttrPage.this);
							ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel
									.getAttributeList();
							buygoodspage_price.setText(goodsAttributeBeans.get(
									finalPosition).getRealGoodsPrice());
							buygoodspage_goodsnum.setText("库存"
									+ goodsAttributeBeans.get(finalPosition)
											.getRealGoodsStock()
									+ "件");
							if (goodsAttributeBeans.get(finalPosition)
									.getRealGoodsStock() != null && !goodsAttributeBeans.get(finalPosition)
									.getRealGoodsStock().equals("")) {
								maxnumber = Integer.parseInt(goodsAttributeBeans.get(finalPosition)
										.getRealGoodsStock());
								if (Integer.parseInt(number.getText().toString()) >= maxnumber) {
									if (maxnumber > 0) {
										number.setText(""+maxnumber);
									} else {
										number.setText("1");
									}
								}
							}
						}
						// flag1 0 means a first tap; a tap on a different value moves position0,
						// and a repeat tap on p clears the choice and restores the item-level
						// price and stock.
						if (buyGoodsPageAdapter.flag1 == 0) {
							buyGoodsPageAdapter.flag = 1;
							buyGoodsPageAdapter.flag1 = 1;
							position0 = position;
						} else {
							if (buyGoodsPageAdapter.p != position) {
								position0 = position;
							} else {
								buyGoodsPageAdapter.flag = 0;
								buyGoodsPageAdapter.flag1 = 0;
								buyGoodsPageAdapter.chooseCount0 = 0;
								position0 = 100;
								BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel
										.getInstance(SelectGoodsAttrPage.this);
								ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel
										.getAttributeList();
								buygoodspage_goodsnum
										.setText("库存"
												+ buyGoodsPageModel
														.getAbstractGoodsStock()
												+ "件");
								buygoodspage_price
										.setText(buyGoodsPageModel
												.getAbstractGoodsPrice());
								maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
								if (Integer.parseInt(number.getText().toString()) >= maxnumber) {
									if (maxnumber > 0) {
										number.setText(""+maxnumber);
									} else {
										number.setText("1");
									}
								}
							}
						}
						buyGoodsPageAdapter.p = position;

						// With a first value chosen, store the matching variants in positionInt1
						// and gray every second-attribute name none of them carries.
						if (buyGoodsPageAdapter.flag == 1
								&& position == buyGoodsPageAdapter.p) {
							refreshFlag0 = true;
							int j = 0;
							buyGoodsPageAdapter.positionInt = new int[100];
							for (int i = 0; i < figureMap0.size(); i++) {
								if (figureMap0.get(i).equals(
										arraygrid.get(position)
												.getFigureName())) {
									buyGoodsPageAdapter.positionInt[j] = i;
									j++;
								}
							}
							positionInt1 = new int[j];
							length1 = j;
							for (int i = 0; i < positionInt1.length; i++) {
								positionInt1[i] = buyGoodsPageAdapter.positionInt[i];
							}
							arraygrid2.clear();
							for (int i = 0; i < figureMap1.size(); i++) {
								if (!isSame(figureMap1, i)) {
									AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
									attributeFigureBean.setFigureName(figureMap1
											.get(i));
									attributeFigureBean
											.setTextColor(getResources()
													.getColor(R.color.gray_bg));
									for (int k = 0; k < positionInt1.length; k++) {
										if (figureMap1
												.get(positionInt1[k])
												.equals(figureMap1.get(i))) {
											attributeFigureBean.setTextColor(getResources().getColor(R.color.home_black));
										}
									}
									arraygrid2.add(attributeFigureBean);
								}
							}

						} else {
							// Nothing chosen in the first grid, so every second-attribute value is
							// drawn as selectable.
							refreshFlag0 = false;
							arraygrid2.clear();
							for (int i = 0; i < figureMap1.size(); i++) {
								if (!isSame(figureMap1, i)) {
									AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
									attributeFigureBean
											.setFigureName(figureMap1.get(i));
									attributeFigureBean.setTextColor(getResources()
											.getColor(R.color.home_black));
									arraygrid2.add(attributeFigureBean);
								}
							}
						}
						refresh();
					}
				}
			}
		});
		buygoodspage_attr_txt1 = (TextView) findViewById(R.id.buygoodspage_attr_txt1);
		buygoodspage_attr_txt2 = (TextView) findViewById(R.id.buygoodspage_attr_txt2);
		buygoodspage = (RelativeLayout) findViewById(R.id.buygoodspage);
		selectgoodsattrpage_buycarbutton = (ImageView) findViewById(R.id.selectgoodsattrpage_buycarbutton);
		selectgoodsattrpage_buycarbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null adapter means the attribute response has not been applied yet, so the
				// press does nothing.
				if (buyGoodsPageAdapter != null) {
					LoginStatus = Utils.getLoginStatus(SelectGoodsAttrPage.this);
					// get userId
					userId = Utils.getLoginUserId(SelectGoodsAttrPage.this);
					// Both a logged-in status and a non-empty user id are needed; otherwise the
					// login screen opens and the sheet stays open.
					if (LoginStatus && !userId.equals("")) {
						if (typeCountFlag == 1) {
							// A choice is required only when the item has first-attribute values;
							// with none, the first variant at index 0 is used.
							if (figureMap0.size() != 0 && buyGoodsPageAdapter.chooseCount0 == 0) {
								Toast.makeText(SelectGoodsAttrPage.this, "请选择", Toast.LENGTH_SHORT).show();
							} else {
								if (figureMap0.size() == 0) {
									positionFlag = 0;
								}
								BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(SelectGoodsAttrPage.this);
								ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel
										.getAttributeList();
								realGoodsId = goodsAttributeBeans.get(positionFlag).getRealGoodsId();
								realGoodsCount = Integer.parseInt(number.getText().toString());
								// maxnumber is the stock last shown. A quantity above it is
								// refused: stock 0 gives the out-of-stock message, any positive
								// stock the over-stock message.
								if (realGoodsCount > maxnumber) {
									if (maxnumber == 0) {
										Toast.makeText(SelectGoodsAttrPage.this, "您挑选的商品或者型号库存不足", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(SelectGoodsAttrPage.this, "超出库存数量", Toast.LENGTH_SHORT).show();
									}
								} else {
									sendAddGoodsToCartAPI();
								}
							}
						} else {//双属性
							// Both grids need a highlighted choice; the adapters' getView records
							// these as chooseCount0 and chooseCount1.
							if (buyGoodsPageAdapter.chooseCount0 == 0 || buyGoodsPageAdapter2.chooseCount1 == 0) {
								Toast.makeText(SelectGoodsAttrPage.this, "请选择", Toast.LENGTH_SHORT).show();
							} else {
								BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel
										.getInstance(SelectGoodsAttrPage.this);
								ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel
										.getAttributeList();
								// finalPosition comes from the grid handlers, or from getView when
								// each grid holds a single value.
								realGoodsId = goodsAttributeBeans.get(finalPosition).getRealGoodsId();
								realGoodsCount = Integer.parseInt(number.getText().toString());
								if (realGoodsCount > maxnumber) {
									if (maxnumber == 0) {
										Toast.makeText(SelectGoodsAttrPage.this, "您挑选的商品或者型号库存不足", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(SelectGoodsAttrPage.this, "超出库存数量", Toast.LENGTH_SHORT).show();
									}
								} else {
									sendAddGoodsToCartAPI();
								}
							}
						}
					} else {
						// login
						Intent iMylogin = new Intent(SelectGoodsAttrPage.this, MyLoginActivity.class);
						startActivity(iMylogin);
					}
				}
			}
		});
		selectgoodsattrpage_buygoodsbutton = (ImageView) findViewById(R.id.selectgoodsattrpage_buygoodsbutton);
		// Same checks as the cart button, but on success it fills an intent for
		// OrderConfirmActivity and closes the sheet, and the close animation's end starts that
		// intent.
		selectgoodsattrpage_buygoodsbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (buyGoodsPageAdapter != null) {
					LoginStatus = Utils.getLoginStatus(SelectGoodsAttrPage.this);
					// get userId
					userId = Utils.getLoginUserId(SelectGoodsAttrPage.this);
					if (LoginStatus && !userId.equals("")) {
						if (typeCountFlag == 1) {
							if (figureMap0.size() != 0 && buyGoodsPageAdapter.chooseCount0 == 0) {
								Toast.makeText(SelectGoodsAttrPage.this, "请选择", Toast.LENGTH_SHORT).show();
							} else {
								if (figureMap0.size() == 0) {
									positionFlag = 0;
								}
								iOrder = new Intent(SelectGoodsAttrPage.this, OrderConfirmActivity.class);
								BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(SelectGoodsAttrPage.this);
								ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel
										.getAttributeList();
								realGoodsId = goodsAttributeBeans.get(positionFlag).getRealGoodsId();
								realGoodsNum = number.getText().toString();
								if (Integer.parseInt(realGoodsNum) > maxnumber) {
									if (maxnumber == 0) {
										Toast.makeText(SelectGoodsAttrPage.this, "您挑选的商品或者型号库存不足", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(SelectGoodsAttrPage.this, "超出库存数量", Toast.LENGTH_SHORT).show();
									}
								} else {
									// Must be set before the close animation ends, because its end
									// handler reads this flag to decide whether to start iOrder.
									OrderFlag = true;
									iOrder.putExtra("userId", userId);
									iOrder.putExtra("realGoodsId", realGoodsId);
									// The quantity is passed on as text, not as a number.
									iOrder.putExtra("realGoodsCount", realGoodsNum);
									transferTopSlideImgWithAnimateclose();
								}
							}
						} else {//双属性
							if (buyGoodsPageAdapter.chooseCount0 == 0 || buyGoodsPageAdapter2.chooseCount1 == 0) {
								Toast.makeText(SelectGoodsAttrPage.this, "请选择", Toast.LENGTH_SHORT).show();
							} else {
								iOrder = new Intent(SelectGoodsAttrPage.this, OrderConfirmActivity.class);
								BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(SelectGoodsAttrPage.this);
								ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel
										.getAttributeList();
								realGoodsId = goodsAttributeBeans.get(finalPosition).getRealGoodsId();
								realGoodsNum = number.getText().toString();
								if (Integer.parseInt(realGoodsNum) > maxnumber) {
									if (maxnumber == 0) {
										Toast.makeText(SelectGoodsAttrPage.this, "您挑选的商品或者型号库存不足", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(SelectGoodsAttrPage.this, "超出库存数量", Toast.LENGTH_SHORT).show();
									}
								} else {
									OrderFlag = true;
									iOrder.putExtra("userId", userId);
									iOrder.putExtra("realGoodsId", realGoodsId);
									iOrder.putExtra("realGoodsCount", realGoodsNum);
									transferTopSlideImgWithAnimateclose();
								}
							}
						}
					} else {
						// login
						Intent iMylogin = new Intent(SelectGoodsAttrPage.this, MyLoginActivity.class);
						startActivity(iMylogin);
					}
				}
			}
		});
		buygoodspage_top = (RelativeLayout) findViewById(R.id.buygoodspage_top);
		// Tapping the transparent area above the sheet closes it the same way as the close button.
		buygoodspage_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				transferTopSlideImgWithAnimateclose(); // 关闭
			}
		});
		ImageButton buygoodspage_cha = (ImageButton) findViewById(R.id.buygoodspage_cha);
		buygoodspage_cha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				transferTopSlideImgWithAnimateclose(); // 关闭浮层
			}
		});
		buygoodspage_goodsimg = (ImageView) findViewById(R.id.buygoodspage_goodsimg);
		numberjia = (ImageButton) findViewById(R.id.buygoodspage_numberjia);
		number = (TextView) findViewById(R.id.buygoodspage_number);
		numberjian = (ImageButton) findViewById(R.id.buygoodspage_numberjian);
		numberjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plus stops at maxnumber. At or above it, the over-stock message shows and the
				// text resets to maxnumber, or to 1 when stock is 0.
				int num = Integer.parseInt(number.getText().toString());
				if (num >= maxnumber) {
					Toast.makeText(SelectGoodsAttrPage.this, "超出库存数量", Toast.LENGTH_SHORT).show();
					if (maxnumber > 0) {
						number.setText(String.valueOf(maxnumber));
					} else {
						number.setText("1");
					}
				} else {
					num += 1;
					number.setText(String.valueOf(num));

				}

			}
		});

		numberjian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int num = Integer.parseInt(number.getText().toString());

				// Minus never lowers the quantity below 1.
				if (num > 1) {
					num -= 1;
					number.setText(String.valueOf(num));
				}
			}

		});
	}

	/**
	 * Requests the attributes for goodsId. A parsed response rebuilds the grids through
	 * setAttributeArrayList; otherwise errorMsg takes the model's error text before showDialog(1).
	 * Does nothing while submitLock is held.
	 */
	private void sendBuyGoodsPageAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			// show dialog
			GrobleProgress.createLoadingDialog(this);
			// 商品属性接口
			GoodsAttributeRequest request = new GoodsAttributeRequest(
					SelectGoodsAttrPage.this, goodsId);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// The lock is released before parsing, so an exception during parsing does not
					// block later requests.
					submitLock = false;
					try {
						// 取得json数据
						JSONObject jsonObject = new JSONObject(result);
						BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(SelectGoodsAttrPage.this);
						// parse json
						boolean parseResult = buyGoodsPageModel.parseJsonObject(jsonObject);
						if (parseResult) {
							// 设置数据
							setAttributeArrayList();
						} else {
							errorMsg = buyGoodsPageModel.getErrorMsg();
							showDialog(1);
						}
						// The progress dialog is dismissed on success, on a rejected response, and
						// in the catch below, which also receives exceptions thrown inside
						// setAttributeArrayList.
						GrobleProgress.progressDismiss();
					} catch (Exception e) {
						// dismiss
						GrobleProgress.progressDismiss();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					// dismiss
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			api.execute();
		}
	}

	/**
	 * Rebuilds the whole attribute area from the model: hides both attribute rows, shows the item
	 * image, price and stock, fills the two maps per variant, then builds one or two grids and
	 * their adapters.
	 */
	public void setAttributeArrayList() {
		// 清理列表
		clearArrayList();
		figureMap0.clear();
		figureMap1.clear();
		attributeCount = 0;
		refreshFlag0 = false;
		refreshFlag1 = false;
		// Both rows start hidden; the first row is shown as soon as any variant has a figure, and
		// the second once attributeCount reaches 1.
		buygoodspage_attr2_relativelayout.setVisibility(View.GONE);
		buygoodspage_attr2_line.setVisibility(View.GONE);
		buygoodspage_attr1_line.setVisibility(View.GONE);
		buygoodspage_attr1_relativelayout.setVisibility(View.GONE);
		BuyGoodsPageModel buyGoodsPageModel = BuyGoodsPageModel.getInstance(this);
		// Get attribute list
		ArrayList<GoodsAttributeBean> goodsAttributeBeans = buyGoodsPageModel.getAttributeList();
		// 设置商品图片
		String goodsImagePath = buyGoodsPageModel.getAbstractGoodsImagePath();
		ImageLoader.getInstance().displayImage(goodsImagePath,
				this.buygoodspage_goodsimg);
		buygoodspage_price.setText(buyGoodsPageModel.getAbstractGoodsPrice());
		buygoodspage_goodsnum.setText("库存"
				+ buyGoodsPageModel.getAbstractGoodsStock() + "件");
		// maxnumber starts as the item-level stock; Integer.parseInt throws NumberFormatException
		// for text that is not a whole number.
		maxnumber = Integer.parseInt(buyGoodsPageModel.getAbstractGoodsStock());
		// For variant i, index 1 writes figure 1's name into figureMap1 under key i, and any other
		// index writes figure 0's name into figureMap0 under key i.
		for (int i = 0; i < goodsAttributeBeans.size(); i++) {
			for (int j = 0; j < goodsAttributeBeans.get(i).getFigureList()
					.size(); j++) {
				buygoodspage_attr1_line.setVisibility(View.VISIBLE);
				buygoodspage_attr1_relativelayout.setVisibility(View.VISIBLE);
				if (j == 1) {
					figureMap1.put(i, ((AttributeFigureBean) goodsAttributeBeans.get(i)
							.getAttributeFigureBeans().get(1)).getFigureName());
					buygoodspage_attr_txt2.setText(((AttributeFigureBean) goodsAttributeBeans.get(i)
							.getAttributeFigureBeans().get(1)).getAttributeName());
					// The prompt is rewritten on every pass, so the names from the last variant
					// processed stay on screen.
					buygoodspage_select.setText("请选择"
							+ ((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getAttributeName()
							+ ((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(1)).getAttributeName()
							+ "分类");
				} else {
					figureMap0.put(i, ((AttributeFigureBean) goodsAttributeBeans.get(i)
							.getAttributeFigureBeans().get(0)).getFigureName());
					buygoodspage_attr_txt1.setText(((AttributeFigureBean) goodsAttributeBeans.get(i)
							.getAttributeFigureBeans().get(0)).getAttributeName());
					buygoodspage_select.setText("请选择"
							+ ((AttributeFigureBean) goodsAttributeBeans.get(i).getAttributeFigureBeans().get(0)).getAttributeName()
							+ "分类");
				}
				if (j > attributeCount) {
					attributeCount = j;
				}
			}
		}

		// Runs at least once even when no variant has figures, because attributeCount stays 0; the
		// first grid then gets an adapter over an empty list and typeCountFlag is 1, which the
		// buttons treat as the no-choice case.
		for (int i = 0; i <= attributeCount; i++) {
			if (i == 1) {
				buygoodspage_attr2_relativelayout.setVisibility(View.VISIBLE);
				buygoodspage_attr2_line.setVisibility(View.VISIBLE);
			}
			if (i == 0) {
				for (int j = 0; j < figureMap0.size(); j++) {
					if (!isSame(figureMap0, j)) {
						AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
						attributeFigureBean.setFigureName(figureMap0.get(j));
						attributeFigureBean.setTextColor(getResources()
								.getColor(R.color.home_black));
						arraygrid.add(attributeFigureBean);
					}
				}
			} else {
				for (int j = 0; j < figureMap1.size(); j++) {
					if (!isSame(figureMap1, j)) {
						AttributeFigureBean attributeFigureBean = new AttributeFigureBean();
						attributeFigureBean.setFigureName(figureMap1.get(j));
						attributeFigureBean.setTextColor(getResources()
								.getColor(R.color.home_black));
						arraygrid2.add(attributeFigureBean);
					}
				}
			}
			if (i == 0) {
				buyGoodsPageAdapter = new BuyGoodsPageAdapter(this, arraygrid);
				buygoodspage_gridmeasure.setAdapter(buyGoodsPageAdapter);
				// typeCountFlag ends as 2 whenever a second grid was built, since that pass runs
				// after the first.
				typeCountFlag = 1;
			} else {
				buyGoodsPageAdapter2 = new BuyGoodsPageAdapter(this, arraygrid2);
				buygoodspage_gridtype.setAdapter(buyGoodsPageAdapter2);
				typeCountFlag = 2;
			}
		}
		refresh();
	}

	/**
	 * Grid adapter for one attribute's values. It frames the chosen or only value in huikuangblue
	 * and records that a choice is on screen.
	 */
	private class BuyGoodsPageAdapter extends BaseAdapter {
		private Context context;
		private List<AttributeFigureBean> arraygrid;
		/**
		 * flag is 1 while position p is chosen; flag1 lets the two-attribute handlers tell a first
		 * tap from a repeat tap; p is the last tapped position, 100 at start.
		 */
		public int flag = 0;
		public int flag1 = 0;
		public int p = 100;
		public boolean enableFlag = false;
		/**
		 * The chooseNum counters are reset at the end of every getView, so chooseCount0 and
		 * chooseCount1 only become 1 when a framed cell is drawn, and return to 0 only when a
		 * click handler clears them.
		 */
		public int chooseNum0 = 0;
		public int chooseNum1 = 0;// 分2个item记录 选择的商品的个数
		public int chooseCount0 = 0;
		public int chooseCount1 = 0;
		ViewHolder holder;
		/**
		 * Filled by the activity's click handlers with matching variant indices, up to 100 per
		 * click.
		 */
		int[] positionInt = {};

		public BuyGoodsPageAdapter(Context context,
				List<AttributeFigureBean> arraygrid) {
			this.context = context;
			this.arraygrid = arraygrid;
		}

		@Override
		public int getCount() {
			return arraygrid.size();
		}

		@Override
		public Object getItem(int position) {
			return arraygrid.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Inflates and tags a new cell only when the grid supplies no recycled view; otherwise
			// the holder comes back from the tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.activity_buygoodspageitem_item, null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.buygoodspage_gridmeasure = (GridView) view
						.findViewById(R.id.buygoodspage_gridmeasure);
				holder.buygoodspage_item = (RelativeLayout) view
						.findViewById(R.id.buygoodspage_item);
				holder.buygoodspage_item_relativelayout = (RelativeLayout) view
						.findViewById(R.id.buygoodspage_item_relativelayout);
				holder.text2 = (TextView) view.findViewById(R.id.text2);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The context must be this activity; the cast reads its typeCountFlag.
			if (((SelectGoodsAttrPage) context).typeCountFlag == 1) {
				// A grid with a single value always frames it and sets the activity's positionFlag
				// to it, so the buttons can proceed without a tap.
				if (arraygrid.size() == 1 || (flag == 1 && position == p)) {
					if (arraygrid.size() == 1) {
						positionFlag = position;
					}
					holder.buygoodspage_item_relativelayout
							.setBackgroundResource(R.drawable.huikuangblue);
					chooseNum0++;
					chooseCount0 = chooseNum0;
				} else {
					holder.buygoodspage_item_relativelayout
							.setBackgroundResource(R.drawable.huikuang);
				}
			} else {
				// arraygrid2 here is the activity's static list, while
				// SelectGoodsAttrPage.arraygrid is named in full because this adapter's own field
				// shadows it. When both grids hold one value, finalPosition is set to 0, the only
				// position.
				if ((SelectGoodsAttrPage.arraygrid.size() == 1 && arraygrid2.size() == 1)
						|| (flag == 1 && position == p)) {
					if (SelectGoodsAttrPage.arraygrid.size() == 1 && arraygrid2.size() == 1) {
						finalPosition = position;
					}
					holder.buygoodspage_item_relativelayout
							.setBackgroundResource(R.drawable.huikuangblue);
					// Reference comparison tells which grid this adapter serves, so the matching
					// counter is raised.
					if (arraygrid == SelectGoodsAttrPage.arraygrid) {
						chooseNum0++;
					} else {
						chooseNum1++;
					}
					chooseCount0 = chooseNum0;
					chooseCount1 = chooseNum1;
				} else {
					holder.buygoodspage_item_relativelayout
							.setBackgroundResource(R.drawable.huikuang);
				}
			}
			chooseNum0 = 0;
			chooseNum1 = 0;

			// Text color carries availability: home_black for selectable values, gray_bg for
			// values the click handlers ruled out.
			holder.text2.setText(arraygrid.get(position).getFigureName());
			holder.text2.setTextColor(arraygrid.get(position).getTextColor());

			return view;
		}

		private class ViewHolder {
			GridView buygoodspage_gridmeasure;
			RelativeLayout buygoodspage_item;
			RelativeLayout buygoodspage_item_relativelayout;
			TextView text2;
		}

		/**
		 * Points the adapter at the list and redraws; the activity always passes its same static
		 * lists.
		 */
		public void refresh(List<AttributeFigureBean> arraygrid) {
			this.arraygrid = arraygrid;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns true when the value at position already appears under a smaller key, so callers keep
	 * only the first occurrence. Example: {0:Red,1:Blue,2:Red} gives false, false, true. Keys 0 to
	 * position all need entries.
	 */
	private boolean isSame(Map<Integer, String> figureMap, int position) {
		boolean same = false;
		for (int i = 0; i < position; i++) {
			if (figureMap.get(i).equals(figureMap.get(position))) {
				same = true;
				break;
			} else {
				same = false;
			}
		}
		return same;
	}

	/**
	 * Posts userId, realGoodsId and realGoodsCount. Success marks the cart for refresh through
	 * Utils.isNeedRefreshBuyCar, shows a toast and closes the sheet; a rejected response sets
	 * errorMsg from the model and calls showDialog(1). Does nothing while submitLock is held.
	 */
	private void sendAddGoodsToCartAPI() {
		if (!submitLock) {
			submitLock = true;
			errorMsg = "";
			// show dialog
			GrobleProgress.createLoadingDialog(this);
			// Add item
			AddGoodsToCartRequest request = new AddGoodsToCartRequest(
					SelectGoodsAttrPage.this, userId, realGoodsId,
					realGoodsCount);
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// dismiss
					GrobleProgress.progressDismiss();
					// Dialog and lock are released before parsing, so a failing parse leaves
					// neither behind.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						AddGoodsToCartModel addGoodsToCartModel = AddGoodsToCartModel
								.getInstance(SelectGoodsAttrPage.this);
						if (addGoodsToCartModel.parseJsonObject(jsonObject)) {
							Utils.isNeedRefreshBuyCar = true;
							Toast.makeText(SelectGoodsAttrPage.this, "成功加入购物车",
									Toast.LENGTH_SHORT).show();
							// Closes the sheet through the same slide-down animation as the close
							// button.
							transferTopSlideImgWithAnimateclose();
						} else {
							errorMsg = addGoodsToCartModel.getErrorMsg();
							showDialog(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					// dismiss
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			api.execute();
		}
	}

	/**
	 * Creates the static lists on first use and otherwise empties them in place, so adapters built
	 * earlier keep pointing at the right objects.
	 */
	private void clearArrayList() {
		if (arraygrid == null) {
			arraygrid = new ArrayList<AttributeFigureBean>();
		} else {
			arraygrid.clear();
		}
		if (arraygrid2 == null) {
			arraygrid2 = new ArrayList<AttributeFigureBean>();
		} else {
			arraygrid2.clear();
		}
	}

	/**
	 * Pushes the current static lists to whichever adapters exist; before the first response both
	 * are null and nothing happens.
	 */
	private void refresh() {
		if (buyGoodsPageAdapter != null) {
			buyGoodsPageAdapter.refresh(arraygrid);
		}
		if (buyGoodsPageAdapter2 != null) {
			buyGoodsPageAdapter2.refresh(arraygrid2);
		}
	}

	/**
	 * 浮层显示动画 （从下向上划出）
	 */
	private void transferTopSlideImgWithAnimate() {
		// Slides the sheet from one of its own heights below its place up to its place over 600
		// ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(600);
		translateAnimation.setFillAfter(true);
		translateAnimation.setStartOffset(0);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				buygoodspage_thetop.setBackgroundColor(getResources().getColor(
						R.color.transparent_background));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the finished animation leaves the view at its laid-out place, which is
				// also where the animation ended.
				buygoodspage.clearAnimation();
			}
		});
		buygoodspage.startAnimation(translateAnimation);
	}

	/**
	 * 浮层关闭动画 （从上向下划出）
	 */
	private void transferTopSlideImgWithAnimateclose() {
		// 动画
		AnimationSet animationSet = new AnimationSet(true);
		// 关闭动作
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);

		// Same 600 ms as the opening slide, this time moving the sheet down by its own height.
		translateAnimation.setDuration(600);
		translateAnimation.setStartOffset(0);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Switches the top area to transparent as the sheet starts to leave.
				buygoodspage_thetop.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs once the sheet is off screen: starts the order screen when the buy button
				// prepared it, then finishes, which applies the theme's close transition.
				if (!OrderFlag) {
					finish();
				} else {
					startActivity(iOrder);
					finish();
				}
			}
		});
		// fillAfter on the set keeps the sheet below the screen until finish takes effect, so it
		// does not jump back into view.
		animationSet.addAnimation(translateAnimation);
		// 存留在界面
		animationSet.setFillAfter(true);
		// 开始动画
		buygoodspage.startAnimation(animationSet);
	}

}
