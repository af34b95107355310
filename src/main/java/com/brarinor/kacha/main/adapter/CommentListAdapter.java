/*
 * Binds a list of comment entries to two row layouts: a header row (type 0) that shows the blog
 * image with goods tags and text labels placed over it, plus the description and a share button,
 * and comment rows (type 1) that show an avatar, a nickname and the comment text. The constructor
 * picks pixel sizes for the tags from Utils.density, and getView uses them when it places each
 * tag. The star name is read from the CommentModel singleton at construction and again in refresh.
 * It goes into each goods click intent and into the share title. A tap on the share button goes
 * through the inner listener to showShare, which loads the blog image, adds a watermark, saves the
 * result and opens the share dialog.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.model.CommentModel;
import com.brarinor.kacha.model.bean.BlogBean;
import com.brarinor.kacha.model.bean.CommentAllBean;
import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.CircleImageView;
import com.brarinor.kacha.view.HomeWaveDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; refresh swaps it for the caller's new list.
	 */
	ArrayList<CommentAllBean> commentList;

	/**
	 * Overwritten for every goods tag built in getView; each tag keeps its own drawable as its
	 * background, so this field only holds the last one made.
	 */
	private HomeWaveDrawable waveDrawable;

	/**
	 * Written inside the layout callback of the header row, after the description has been laid
	 * out.
	 */
	private int getLineCount;

	private int waveDrawableHeight = 27;// 微光矩形块的高度
	private int bAutoMargin = 48; // 商品图标左右边的距离
	private int cicleSize = 14;// 圆球的大小

	/**
	 * Shared by every getView call, so the layout callback registered for the header row reads
	 * whichever header holder was bound last when it fires.
	 */
	ViewTopHolder holderTop;
	ViewBottomHolder holderBottom;

	/**
	 * Set on entry to showShare and cleared at its end.
	 */
	private boolean submitLock = false;

	/**
	 * Only tested against the empty string in showShare, so getStarName must not return null
	 * there.
	 */
	private String StarName="";
	
	public CommentListAdapter(Context context,
			ArrayList<CommentAllBean> commentList) {
		this.context = context;
		this.commentList = commentList;

		// Only exact density values match; any other density keeps the field defaults, which equal
		// the 3.0 case (48, 27, 14).
		if (Utils.density == 4.0) {
			bAutoMargin = 60;
			waveDrawableHeight = 36;
			cicleSize = 20;
		} else if (Utils.density == 3.5) {
			bAutoMargin = 50;
			waveDrawableHeight = 31;
			cicleSize = 18;
		} else if (Utils.density == 3.0) {
			bAutoMargin = 48;
			waveDrawableHeight = 27;
			cicleSize = 14;
		} else if (Utils.density == 2.0) {
			bAutoMargin = 35;
			waveDrawableHeight = 18;
			cicleSize = 10;
		} else if (Utils.density == 1.5) {
			bAutoMargin = 23;
			waveDrawableHeight = 13;
			cicleSize = 8;
		} else if (Utils.density == 1.0) {
			bAutoMargin = 15;
			waveDrawableHeight = 9;
			cicleSize = 5;
		}
		
		// The blog must already be loaded into the singleton model, since getBlog's result is
		// dereferenced straight away.
		CommentModel commentModel = CommentModel.getInstance(context);
		BlogBean blog = commentModel.getBlog();
		StarName = blog.getStarName();
	}

	@Override
	public int getCount() {

		return commentList.size();
	}

	@Override
	public Object getItem(int position) {

		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	// 重写该方法。返回当前的position所代表的item的类型码
	@Override
	public int getItemViewType(int position) {
		// The type code comes straight from the bean, so every commentType must be 0 or 1 to stay
		// below getViewTypeCount; otherwise ListView recycling fails.
		int commentType = commentList.get(position).getCommentType();


		return commentType;
	}

	// 重写该方法。返回所有的layout的数量
	@Override
	public int getViewTypeCount() {

		// One layout for the header row, one for comment rows.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final CommentAllBean commentAllBean = commentList.get(position);

		int type = commentAllBean.getCommentType();
		// A new row inflates the layout for its type and stores a holder as its tag; a recycled
		// row reuses the tag. Recycling keeps types apart, so the cast matches.
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_comment_top, null);
				holderTop = new ViewTopHolder();
				convertView.setTag(holderTop);
				holderTop.comment_center = (ImageView) convertView
						.findViewById(R.id.comment_center);
				holderTop.comment_center_content = (RelativeLayout) convertView
						.findViewById(R.id.comment_center_content);
				holderTop.comment_description = (TextView) convertView
						.findViewById(R.id.comment_description);
				holderTop.comment_sharebtn = (ImageView) convertView
						.findViewById(R.id.comment_sharebtn);
				// One listener per inflated header row; it dispatches on the clicked view's id.
				holderTop.comment_sharebtn.setOnClickListener(new onClickListenerImpl());
				
				holderTop.comment_line = (ImageView) convertView
						.findViewById(R.id.comment_line);
				
				holderTop.comment_sharebtn_line = (ImageView) convertView
						.findViewById(R.id.comment_sharebtn_line);

				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.commentlist_item, null);
				holderBottom = new ViewBottomHolder();
				convertView.setTag(holderBottom);

				holderBottom.commentlistitem_userheader = (CircleImageView) convertView
						.findViewById(R.id.commentlistitem_userheader);
				holderBottom.commentlistitem_username = (TextView) convertView
						.findViewById(R.id.commentlistitem_username);
				holderBottom.commentlistitem_usercommentcontent = (TextView) convertView
						.findViewById(R.id.commentlistitem_usercommentcontent);

				break;
			}
		} else {
			switch (type) {
			case 0:
				holderTop = (ViewTopHolder) convertView.getTag();
				break;
			case 1:
				holderBottom = (ViewBottomHolder) convertView.getTag();
				// Recycled comment rows are blanked first, so the previous entry's avatar and text
				// stay hidden until the new values are set below.
				holderBottom.commentlistitem_userheader.setVisibility(View.INVISIBLE);
				holderBottom.commentlistitem_username.setText("");
				holderBottom.commentlistitem_usercommentcontent.setText("");
				break;
			}
		}
		switch (type) {
		case 0:
			// The tag overlay is rebuilt on every bind; without this, tags from the previously
			// bound item would pile up in a recycled row.
			holderTop.comment_center_content.removeAllViews();

			ImageLoader.getInstance().displayImage(
					commentAllBean.getBlogImagePath(), holderTop.comment_center);

			int blogImageWidth = commentAllBean.getBlogImageWidth();
			int blogImageHeight = commentAllBean.getBlogImageHeight();

			// 添加商品数据
			for (int i = 0; i < commentAllBean.getGoodsList().size(); i++) {
				GoodsItemBean goodsItemBean = commentAllBean.getGoodsList().get(
						i);
				String itemId = goodsItemBean.getItemId();
				String itemName = goodsItemBean.getItemName();
				goodsItemBean.getItemImagePath();
				String itemPositionXPercentage = goodsItemBean
						.getItemPositionXPercentage();
				String itemPositionYPercentage = goodsItemBean
						.getItemPositionYPercentage();
				int itemDirection = goodsItemBean.getItemDirection();
				// Positions arrive as whole-number percentage strings; a non-numeric value throws
				// NumberFormatException here.
				int XPercentage = Integer.valueOf(itemPositionXPercentage);
				int YPercentage = Integer.valueOf(itemPositionYPercentage);
				// x scales the percentage to screen width; y scales by the image's aspect ratio,
				// because the image is shown at full screen width. Example: screenWidth 1080,
				// image 1080x1350, X=50, Y=40 gives x=540 and y=1080*1350*40/(1080*100)=540.
				// blogImageWidth must be nonzero or the division throws.
				int x = (Utils.screenWidth * XPercentage / 100);
				int y = Utils.screenWidth * blogImageHeight * YPercentage
						/ (blogImageWidth * 100);

				// 容纳文字和单个商品的容器

				RelativeLayout commentlist_item_goods_relativelayout = new RelativeLayout(
						context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.topMargin = y;
				// Direction 0 points left: the container sits at x minus bAutoMargin, and the dot
				// carries bAutoMargin of left padding, so its image starts at x (at density 3.0,
				// x=540 gives leftMargin 492). Otherwise the container is right-aligned with
				// rightMargin screenWidth-x-bAutoMargin, which is 492 for the same numbers, and
				// the dot gets matching right padding.
				if (itemDirection == 0) {
					params.leftMargin = x - bAutoMargin;
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					params.rightMargin = Utils.screenWidth - x - bAutoMargin;
				}

				commentlist_item_goods_relativelayout
						.setLayoutParams(params);
				// The item id string is kept on the view so the shared click handler can read
				// which goods item was tapped.
				commentlist_item_goods_relativelayout.setTag(itemId);
				commentlist_item_goods_relativelayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent iGoods = new Intent(context,
										GoodsActivity.class);
								// The extras carry the goods id, a fixed type of "0" and the star
								// name current when the tap happens.
								String goodsId = (String) v.getTag();

								iGoods.putExtra("goodsId", goodsId);
								iGoods.putExtra("type", "0");
								iGoods.putExtra("StarName", StarName);
								

								context.startActivity(iGoods);
							}
						});

				TextView homelist_item_goods_txt = new TextView(context);
				RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				// The numeric item id doubles as the view id inside the tag, so the RIGHT_OF rules
				// below can point at the dot or the text; itemId must parse as an int.
				int goodsId = Integer.valueOf(itemId);
				homelist_item_goods_txt.setText(itemName);
				homelist_item_goods_txt.setTextColor(context.getResources()
						.getColor(R.color.home_blue));
				homelist_item_goods_txt.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.tailblack));
				homelist_item_goods_txt.setSingleLine(true);

				ImageView homelist_item_goods_round = new ImageView(context);
				// Left-pointing tag: dot first, then text laid out to its right. The
				// right-pointing branch reverses the order, so the dot follows the text.
				if (itemDirection == 0) {
					homelist_item_goods_round.setImageResource(R.drawable.leftpoint);
					RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					pointParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					homelist_item_goods_round.setId(goodsId);
					homelist_item_goods_round.setPadding(bAutoMargin, 0, 0, 0);
					homelist_item_goods_round.setLayoutParams(pointParams);
					// Each tag gets its own animated drawable, started at once and sized by the
					// density values from the constructor.
					waveDrawable = new HomeWaveDrawable(Color
							.parseColor("#1ec9c7"), waveDrawableHeight,cicleSize);
					waveDrawable
							.setWaveInterpolator(new OvershootInterpolator());
					waveDrawable.startAnimation();
					homelist_item_goods_round.setBackgroundDrawable(waveDrawable);
					commentlist_item_goods_relativelayout
							.addView(homelist_item_goods_round);

					textParams.addRule(RelativeLayout.RIGHT_OF,
							homelist_item_goods_round.getId());
					homelist_item_goods_txt.setLayoutParams(textParams);
					homelist_item_goods_txt.setPadding(0, 3, 10, 0);
					commentlist_item_goods_relativelayout
							.addView(homelist_item_goods_txt);
				} else {
					homelist_item_goods_txt.setLayoutParams(textParams);
					homelist_item_goods_txt.setPadding(10, 3, 0, 0);
					homelist_item_goods_txt.setId(goodsId);
					commentlist_item_goods_relativelayout
							.addView(homelist_item_goods_txt);

					homelist_item_goods_round.setImageResource(R.drawable.rightpoint);
					RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					pointParams.addRule(RelativeLayout.RIGHT_OF,
							homelist_item_goods_txt.getId());
					pointParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					waveDrawable = new HomeWaveDrawable(Color
							.parseColor("#1ec9c7"), waveDrawableHeight,cicleSize);
					waveDrawable
							.setWaveInterpolator(new OvershootInterpolator());
					waveDrawable.startAnimation();
					homelist_item_goods_round.setBackgroundDrawable(waveDrawable);

					homelist_item_goods_round.setLayoutParams(pointParams);
					homelist_item_goods_round.setPadding(0, 0, bAutoMargin, 0);
					commentlist_item_goods_relativelayout
							.addView(homelist_item_goods_round);
				}

				holderTop.comment_center_content.addView(commentlist_item_goods_relativelayout);
			}

			// Text labels use the same percentage-to-pixel mapping as the goods tags but without
			// the bAutoMargin offset, and they have no click handler.
			for (int i = 0; i < commentAllBean.getTextList().size(); i++) {
				GoodsItemBean goodsItemBean = commentAllBean.getTextList().get(
						i);

				String textContent = goodsItemBean.getTextContent();
				String textPositionXPercentage = goodsItemBean
						.getTextPositionXPercentage();
				String textPositionYPercentage = goodsItemBean
						.getTextPositionYPercentage();
				int textDirection = goodsItemBean.getTextDirection();
				int XPercentage = Integer.valueOf(textPositionXPercentage);
				int YPercentage = Integer.valueOf(textPositionYPercentage);
				int x = (Utils.screenWidth * XPercentage / 100);
				int y = (Utils.screenWidth * blogImageHeight * YPercentage / (blogImageWidth * 100));

				RelativeLayout homelist_item_text_relativelayout = new RelativeLayout(
						context);
						
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.topMargin = y;
				// Direction 0 puts the label's left edge at x; otherwise the label is
				// right-aligned with its right edge at x.
				if (textDirection == 0) {
					params.leftMargin = x ;
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					params.rightMargin = Utils.screenWidth - x ;
				}
				
				
				homelist_item_text_relativelayout.setLayoutParams(params);
				
				TextView homelist_item_text_txt = new TextView(context);
				RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				homelist_item_text_txt.setText(textContent);
				homelist_item_text_txt.setTextColor(context.getResources()
						.getColor(R.color.home_blue));
				homelist_item_text_txt.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.tailblack));
				homelist_item_text_txt.setSingleLine(true);


				ImageView homelist_item_text_round = new ImageView(context);
				if (textDirection == 0) {
					homelist_item_text_round
							.setImageResource(R.drawable.newleftpoint);
					RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					pointParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					// Ids start at 1 because a RelativeLayout rule whose anchor is 0 counts as
					// unset, which would break the RIGHT_OF placement below.
					homelist_item_text_round.setId(i + 1);
					homelist_item_text_round.setLayoutParams(pointParams);
					
					homelist_item_text_relativelayout
					.addView(homelist_item_text_round);

					textParams.addRule(RelativeLayout.RIGHT_OF,
							homelist_item_text_round.getId());
					
					homelist_item_text_txt.setLayoutParams(textParams);
					homelist_item_text_txt.setPadding(0, 5, 15, 0);
					
					
					homelist_item_text_relativelayout
							.addView(homelist_item_text_txt);
				} else {
					homelist_item_text_txt.setLayoutParams(textParams);
					homelist_item_text_txt.setPadding(15, 5, 0, 0);
					homelist_item_text_txt.setId(i + 1);
					homelist_item_text_relativelayout
							.addView(homelist_item_text_txt);

					homelist_item_text_round
							.setImageResource(R.drawable.newrightpoint);
					RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					pointParams.addRule(RelativeLayout.RIGHT_OF,
							homelist_item_text_txt.getId());
					pointParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					homelist_item_text_round.setLayoutParams(pointParams);
					homelist_item_text_relativelayout
							.addView(homelist_item_text_round);
				}

				holderTop.comment_center_content.addView(homelist_item_text_relativelayout);
			}
			
			holderTop.comment_description.setText(commentAllBean
					.getBlogDescription());
				// Line count is only known after layout, so the share-line image is chosen in a
				// global layout callback. The callback reads holderTop when it fires, not when it
				// is registered, and removes itself, so each bind leaves no listener behind.
				holderTop.comment_description.getViewTreeObserver().addOnGlobalLayoutListener(  
			            new ViewTreeObserver.OnGlobalLayoutListener(){  
			                @Override  
			                public void onGlobalLayout() {  
			                	holderTop.comment_description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			                	getLineCount = holderTop.comment_description.getLineCount();  
			                    int getLineHeight = holderTop.comment_description.getLineHeight();  
			                    
			                    Log.d("xxwcomm", "getLineCount="+getLineCount);
			                    
			                    int sumHeight = getLineCount*getLineHeight;
			                    
			                    Log.d("xxwcomm", "sumHeight="+sumHeight);
			                    
			                    // A multi-line description sets the line drawable as the view's
			                    // background, while a single line sets it as the image content, so
			                    // the two cases fill the view differently.
			                    if(getLineCount>1){
			                    	try {
										holderTop.comment_sharebtn_line
												.setBackgroundResource(R.drawable.commentline);
                                    } catch (Exception e) {
										e.printStackTrace();
									}
								}else {
									
									holderTop.comment_sharebtn_line
									.setImageResource(R.drawable.commentline);
								}
			                }   
			        });
				
				break;
		case 1:

			// The avatar was hidden when the row was recycled and is shown again here after the
			// load is requested.
			ImageLoader.getInstance().displayImage(
					commentAllBean.getUserHeaderImagePath(),
					holderBottom.commentlistitem_userheader);
			holderBottom.commentlistitem_userheader.setVisibility(View.VISIBLE);

			String userNickname = commentAllBean.getUserNickname();
			
			holderBottom.commentlistitem_username.setText(userNickname);

			String commentContent = commentAllBean.getCommentContent();
			holderBottom.commentlistitem_usercommentcontent
					.setText(commentContent);

			break;
		}

		return convertView;
	}

	/**
	 * Holds the views of a comment row (type 1), kept as the row's tag.
	 */
	static class ViewBottomHolder {
		CircleImageView commentlistitem_userheader;
		TextView commentlistitem_username;
		TextView commentlistitem_usercommentcontent;

	}

	/**
	 * Holds the views of the header row (type 0), kept as the row's tag; comment_center_content is
	 * the container that takes the built tags.
	 */
	static class ViewTopHolder {
		ImageView comment_center;
		TextView comment_description;
		ImageView comment_sharebtn;
		ImageView comment_line;
		ImageView comment_sharebtn_line;
		RelativeLayout comment_center_content;
	}

	/**
	 * The star name is read again before the list swap so goods clicks and shares use the current
	 * blog's value.
	 */
	public void refresh(ArrayList<CommentAllBean> commentList) {
		CommentModel commentModel = CommentModel.getInstance(context);
		BlogBean blog = commentModel.getBlog();
		StarName = blog.getStarName();
		
		this.commentList = commentList;
		notifyDataSetChanged();
	}
	/**
	 * Only clicks on the share button do anything; any other id falls through.
	 */
	private class onClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_sharebtn:
				showShare();
				break;
			default:
				break;
			}
			
		}

	}
	private void showShare() {
		// The lock skips the whole setup when a call is already in progress.
		if (!submitLock) {
			submitLock = true;
			CommentModel commentModel = CommentModel.getInstance(context);
			BlogBean blog = commentModel.getBlog();
			
			String blogId = blog.getBlogId();
			String BlogImagePath = blog.getBlogImagePath();
			blog.getBlogDescription();

			// The SDK is initialised on every share before a new OnekeyShare is built.
			ShareSDK.initSDK(context);
			OnekeyShare oks = new OnekeyShare();

			if (oks != null) {
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();

				// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
				oks.setTitle(context.getString(R.string.app_name));

				// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
				oks.setTitleUrl("http://www.share-site.example/pinkbox/index.php/Web/Share/blog?id="
						+ blogId);
				// With a star name the default app-name title is replaced by a promotional line
				// that includes the name.
				if(!StarName.equals("")){
					String StarText = "";
					StarText = "拒绝同(jia)款(huo)！"+StarName+"分享日常生活，帮你发现有格好货！\n";
					oks.setTitle(StarText);
				}
				// text是分享文本，所有平台都需要这个字段
				oks.setText(blog.getBlogDescription());

				// The file name is taken between the last "/" and the last "."; for
				// ".../img/photo123.jpg" that gives "photo123". The path needs a "." after its
				// last "/", or substring throws.
				int index =BlogImagePath.lastIndexOf("/");
				
				String imagenameresource = BlogImagePath.substring(
						index + 1,
						BlogImagePath.lastIndexOf("."));
				
				// The image is loaded off the UI thread; the share goes on when it has arrived.
				ImageLoader.getInstance().loadImage(BlogImagePath, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap src) {
						// The share dialog is only shown when both the source image and the watermarked
						// copy exist. Otherwise nothing is shown; the lock was released already.
						if(src !=null){
			                // The watermark comes from R.drawable.watermark; the copy is saved
			                // under the same name, and the share points at that file with a ".jpg"
			                // suffix.
			                Bitmap bitmap = Utils.CreateWaterMark(context, src, R.drawable.watermark);
		                    if (bitmap != null) {
		                    	Utils.saveBitmapToSDCard(bitmap,imagenameresource);
		                    	String ImagePath = Environment.getExternalStorageDirectory()+"/pinkbox/Public/image_upload/"+imagenameresource+".jpg";
		                    	oks.setImagePath(ImagePath);
		                    	oks.setUrl("http://www.share-site.example/pinkbox/index.php/Web/Share/blog?id="
		        						+ blogId);
		                      	oks.setComment("");
		        				oks.setSite(context.getString(R.string.app_name));
		        				oks.setSiteUrl("http://www.share-site.example/pinkbox/index.php/Web/Share/blog?id="
		        						+ blogId);
		        				// 启动分享GUI
		        				oks.setDialogMode();
		        				oks.show(context);
							}
		                }
					}
				});
			}

			// Runs as soon as loadImage returns, before the download callback fires.
			submitLock = false;
		}
	}
}
