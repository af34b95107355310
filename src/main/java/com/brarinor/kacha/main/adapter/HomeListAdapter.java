/*
 * Binds a list of BlogBean entries to the rows of a home feed list. Each row is inflated or
 * reused, cleared, then filled with a header, a central image, a description, the like state and
 * up to three comments. Goods tags and text tags are overlaid on the central image at positions
 * scaled to the screen width. The sizes used for the tag markers are picked once in the
 * constructor from Utils.density. One listener class serves the header, like, comment, share and
 * "more" views: it reads the row position from the view's tag and looks up the current list.
 * Sharing loads the blog image asynchronously, watermarks and saves it, then opens a ShareSDK
 * dialog.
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
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.comment.CommentActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.main.home.HomeActivity;
import com.brarinor.kacha.main.login.MyLoginActivity;
import com.brarinor.kacha.main.star.starFragmentActivity;
import com.brarinor.kacha.model.bean.BlogBean;
import com.brarinor.kacha.model.bean.CommentBean;
import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.HomeWaveDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 适配器  首页面布局适配器
 */
public class HomeListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources and start activities; the like handler casts it to
     * HomeActivity, so that path needs the adapter to be built with that activity.
     */
    private Context context;
    /**
     * Backing list for the rows; refresh swaps in a new list, and the positions stored in view
     * tags are indexes into whichever list is current when the click happens.
     */
    private List<BlogBean> homelistItems;
    /**
     * Reassigned for every goods marker created in getView, so after a bind it refers only to the
     * last marker's drawable.
     */
    private HomeWaveDrawable waveDrawable;

    /**
     * Overwritten from Utils on each like, comment or "more" click, so it holds the status read at
     * the last such click rather than a cached login state.
     */
    private boolean LoginStatus = false;
    /**
     * Refreshed together with LoginStatus in the like and "more" handlers; an empty string is
     * treated as not logged in.
     */
    private String userId;

    /**
     * These three defaults equal the values of the density 3.0 branch, so any density the
     * constructor does not list keeps them.
     */
    private int waveDrawableHeight = 27;
    /**
     * Horizontal offset subtracted from a goods tag's anchor and reused as the marker's padding,
     * so the dot image itself lands on the anchor point.
     */
    private int bAutoMargin = 48;
    /**
     * Passed to every HomeWaveDrawable together with waveDrawableHeight.
     */
    private int cicleSize = 14;

    /**
     * Set to true on entry to showShare and set back to false before showShare returns.
     */
    private boolean submitLock = false;

    /**
     * Caches a row's child views; it is stored as the convertView's tag, so a reused row skips
     * every findViewById call.
     */
    static class ViewHolder {
        ImageView homelist_item_starheader;
        TextView homelist_item_starname;
        TextView homelist_item_time;
        ImageView homelist_item_like;
        RelativeLayout homelist_item_like_layout;
        TextView homelist_item_like_number;
        RelativeLayout homelist_item_center_relativelayout;
        ImageView homelist_item_center;
        RelativeLayout homelist_item_center_content;
        TextView homelist_item_description;
        ImageView homelist_item_commentbtn;
        ImageView homelist_item_sharebtn;
        ImageView homelist_item_firstline;
        RelativeLayout homelist_item_commentarray;
        ImageView homelist_item_secondline;
        TextView homelist_item_more;
    }

    /**
     * The list passed in is kept by reference, not copied.
     */
    public HomeListAdapter(Context context, ArrayList<BlogBean> homelistItems) {
        this.context = context;
        this.homelistItems = homelistItems;
        //配置自动间距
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
    }

    @Override
    public int getCount() {
        return homelistItems.size();
    }

    @Override
    public Object getItem(int position) {
        return homelistItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not stay attached to a blog when the list is
        // replaced.
        return position;
    }

    /**
     * @description : 获取item布局
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is either freshly built or reset from an earlier blog, then every field and
        // overlay is rebuilt from the BlogBean at this position.
        ViewHolder holder = null;
        // A new row has its listeners attached only once here; later binds just update the tags
        // the listeners read.
        if (convertView == null) {
            // Inflated without a parent and without attaching; the ListView adds the returned view
            // itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.homelist_item, null, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.homelist_item_starheader = (ImageView) convertView
                    .findViewById(R.id.homelist_item_starheader);
            // Each view gets its own onClickListenerImpl instance, but every instance dispatches
            // only on the clicked view's id.
            holder.homelist_item_starheader
                    .setOnClickListener(new onClickListenerImpl());
            //设置名字
            holder.homelist_item_starname = (TextView) convertView.findViewById(R.id.homelist_item_starname);
            //设置时间
            holder.homelist_item_time = (TextView) convertView.findViewById(R.id.homelist_item_time);

            //点赞按钮
            holder.homelist_item_like = (ImageView) convertView.findViewById(R.id.homelist_item_like);
            holder.homelist_item_like_layout = (RelativeLayout) convertView.findViewById(
                    R.id.homelist_item_like_layout);
            holder.homelist_item_like_layout.setOnClickListener(new onClickListenerImpl());
            //点赞数目
            holder.homelist_item_like_number = (TextView) convertView.findViewById(
                    R.id.homelist_item_like_number);

            holder.homelist_item_center_relativelayout = (RelativeLayout) convertView
                    .findViewById(R.id.homelist_item_center_relativelayout);
            holder.homelist_item_center = (ImageView) convertView
                    .findViewById(R.id.homelist_item_center);
            holder.homelist_item_center_content = (RelativeLayout) convertView
                    .findViewById(R.id.homelist_item_center_content);
            holder.homelist_item_description = (TextView) convertView
                    .findViewById(R.id.homelist_item_description);

            holder.homelist_item_commentbtn = (ImageView) convertView
                    .findViewById(R.id.homelist_item_commentbtn);
            holder.homelist_item_commentbtn.setOnClickListener(new onClickListenerImpl());

            holder.homelist_item_sharebtn = (ImageView) convertView
                    .findViewById(R.id.homelist_item_sharebtn);
            holder.homelist_item_sharebtn.setOnClickListener(new onClickListenerImpl());
            //评论部分
            holder.homelist_item_firstline = (ImageView) convertView.findViewById(R.id.
                    homelist_item_firstline);
            holder.homelist_item_commentarray = (RelativeLayout) convertView
                    .findViewById(R.id.homelist_item_commentarray);
            holder.homelist_item_secondline = (ImageView) convertView.findViewById(R.id.
                    homelist_item_secondline);
            holder.homelist_item_more = (TextView) convertView.findViewById(R.id.homelist_item_more);
            // "More" starts hidden and is shown only when the comment count calls for it at the
            // end of the bind.
            holder.homelist_item_more.setVisibility(View.GONE);
            holder.homelist_item_more.setOnClickListener(new onClickListenerImpl());
        } else {
            // A recycled row still shows an earlier blog, so every field is blanked and the
            // dynamic children are removed; without removeAllViews the old tags and comments would
            // pile up under the new ones.
            holder = (ViewHolder) convertView.getTag();
            //赋值清空
            holder.homelist_item_starheader.setVisibility(View.INVISIBLE);
            holder.homelist_item_starname.setText("");
            holder.homelist_item_time.setText("");
            //中心部分
            holder.homelist_item_center.setVisibility(View.INVISIBLE);
            // The placeholder is shown until ImageLoader delivers the new blog image into this
            // view.
            holder.homelist_item_center.setImageDrawable(context.getResources()
                    .getDrawable(
                            R.drawable.center_holder));
            holder.homelist_item_center_content.removeAllViews();
            holder.homelist_item_description.setText("");
            //评论部分
            holder.homelist_item_firstline.setVisibility(View.GONE);
            holder.homelist_item_commentarray.setVisibility(View.GONE);
            holder.homelist_item_commentarray.removeAllViews();
            holder.homelist_item_secondline.setVisibility(View.GONE);
            holder.homelist_item_more.setVisibility(View.GONE);
        }
        // Tags are rewritten on every bind so that a click on a recycled view resolves to the
        // position it now shows, not to the one it was created for.
        holder.homelist_item_starheader.setTag(position);
        holder.homelist_item_like.setTag(position);
        holder.homelist_item_like_layout.setTag(position);
        holder.homelist_item_center_relativelayout.setTag(position);
        holder.homelist_item_center.setTag(position);
        holder.homelist_item_center_content.setTag(position);
        holder.homelist_item_commentbtn.setTag(position);
        holder.homelist_item_sharebtn.setTag(position);
        holder.homelist_item_more.setTag(position);

        // Declared final so the goods click listener created below can read the star name.
        final BlogBean listItem = (BlogBean) getItem(position);
        //设置星头像
        ImageLoader.getInstance().displayImage(listItem.getStarHeaderImagePath(),
                holder.homelist_item_starheader);
        holder.homelist_item_starheader.setVisibility(View.VISIBLE);
        //设置名字
        String starName = listItem.getStarName();
        holder.homelist_item_starname.setText(starName);
        //设置时间
        String strTime = listItem.getBlogTime();
        holder.homelist_item_time.setText(strTime);

        int bHadAttented = listItem.getIsHadAttented();

        //设置中间内容块
        ImageLoader.getInstance().displayImage(listItem.getBlogImagePath(), holder.homelist_item_center);
        holder.homelist_item_center.setVisibility(View.VISIBLE);
        int blogImageWidth = listItem.getBlogImageWidth();
        int blogImageHeight = listItem.getBlogImageHeight();
        // Each goods entry becomes a small container holding an animated dot marker and a name
        // label, placed over the central image and opening the goods page when clicked.
        for (int i = 0; i < listItem.getGoodsList().size(); i++) {
            GoodsItemBean goodsItemBean = (GoodsItemBean) listItem.getGoodsList().get(i);
            String itemId = goodsItemBean.getItemId();
            String itemName = goodsItemBean.getItemName();
            String itemImagePath = goodsItemBean.getItemImagePath();
            String itemPositionXPercentage = goodsItemBean.getItemPositionXPercentage();
            String itemPositionYPercentage = goodsItemBean.getItemPositionYPercentage();
            int itemDirection = goodsItemBean.getItemDirection();

            // The percentages arrive as strings; Integer.valueOf throws NumberFormatException if
            // one is not a plain integer.
            int XPercentage = Integer.valueOf(itemPositionXPercentage);
            int YPercentage = Integer.valueOf(itemPositionYPercentage);
            //计算位置
            int x = Utils.screenWidth * XPercentage / 100;
            // The image's displayed height is screenWidth * height / width, and y is the given
            // percent of it; for example, 1080, an 800x600 image and 50 percent give
            // 1080*600*50/(800*100) = 405. Integer division truncates, and a width of 0 throws
            // ArithmeticException.
            int y = Utils.screenWidth * blogImageHeight * YPercentage / (blogImageWidth * 100);

            RelativeLayout homelist_item_goods_relativelayout = new RelativeLayout(
                    context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = y;

            // Direction 0 anchors the tag from the left: for example, x = 270 at density 3.0 gives
            // leftMargin 222, and the marker's left padding of 48 brings the dot back to 270. A
            // small x can make this margin negative.
            if (itemDirection == 0) {
                params.leftMargin = x - bAutoMargin;
            } else {
                // Any other direction anchors from the right edge: for example, 1080 - 810 - 48 =
                // 222, and the marker's right padding of 48 puts the dot's right edge at x = 810.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params.rightMargin = Utils.screenWidth - x - bAutoMargin;
            }
            homelist_item_goods_relativelayout.setLayoutParams(params);
            // The goods id travels as the container's tag and is read back in the click listener
            // below.
            homelist_item_goods_relativelayout.setTag(itemId);
            homelist_item_goods_relativelayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the goods page with the tapped id, the fixed type "0" and the
                            // star name of this row's blog.
                            Intent iGoods = new Intent(context, GoodsActivity.class);
                            String goodsId = (String) v.getTag();
                            iGoods.putExtra("goodsId", goodsId);
                            iGoods.putExtra("type", "0");
                            String StarName = listItem.getStarName();
                            iGoods.putExtra("StarName", StarName);
                            context.startActivity(iGoods);
                        }
                    });
            // 小圆点的另一边商品名字
            TextView homelist_item_goods_txt = new TextView(context);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            // The goods id doubles as a view id so that a RIGHT_OF rule can reference a sibling; a
            // non-numeric id throws NumberFormatException.
            int goodsId = Integer.valueOf(itemId);
            homelist_item_goods_txt.setText(itemName);
            homelist_item_goods_txt.setTextColor(context.getResources().getColor(
                    R.color.home_blue));
            homelist_item_goods_txt
                    .setBackgroundDrawable(context
                            .getResources()
                            .getDrawable(
                                    R.drawable.tailblack));
            homelist_item_goods_txt.setSingleLine(true);
            //小圆点
            ImageView homelist_item_goods_round = new ImageView(
                    context);
            // Left-anchored tags place the dot first and the label to its right; the other branch
            // reverses this, so the label always sits on the side away from the anchor.
            if (itemDirection == 0) {
                homelist_item_goods_round.setImageResource(R.drawable.leftpoint);
                RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                pointParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                homelist_item_goods_round.setId(goodsId);

                // Every marker gets its own wave drawable, started at once, so the markers animate
                // independently of one another.
                waveDrawable = new HomeWaveDrawable(Color.parseColor("#1ec9c7"), waveDrawableHeight, cicleSize);
                waveDrawable.setWaveInterpolator(new OvershootInterpolator());
                waveDrawable.startAnimation();
                homelist_item_goods_round.setBackgroundDrawable(waveDrawable);
                homelist_item_goods_round.setLayoutParams(pointParams);
                // The left padding shifts the dot right by bAutoMargin, cancelling the margin
                // subtracted when the container was placed.
                homelist_item_goods_round.setPadding(bAutoMargin, 0, 0, 0);
                homelist_item_goods_relativelayout
                        .addView(homelist_item_goods_round);

                // The rule needs the marker's id to be set first, which it was a few lines above.
                textParams.addRule(RelativeLayout.RIGHT_OF,
                        homelist_item_goods_round.getId());
                homelist_item_goods_txt.setLayoutParams(textParams);
                homelist_item_goods_txt.setPadding(0, 3, 10, 0);
                homelist_item_goods_relativelayout
                        .addView(homelist_item_goods_txt);
            } else {
                // Here the label is added first and carries the id, so the dot can be placed
                // RIGHT_OF it.
                homelist_item_goods_txt.setLayoutParams(textParams);
                homelist_item_goods_txt.setPadding(10, 3, 0, 0);
                homelist_item_goods_txt.setId(goodsId);
                homelist_item_goods_relativelayout
                        .addView(homelist_item_goods_txt);
                homelist_item_goods_round.setImageResource(R.drawable.rightpoint);
                RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                pointParams.addRule(RelativeLayout.RIGHT_OF,
                        homelist_item_goods_txt.getId());
                pointParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                homelist_item_goods_round.setLayoutParams(pointParams);
                // The right padding mirrors the bAutoMargin subtracted from rightMargin above.
                homelist_item_goods_round.setPadding(0, 0, bAutoMargin, 0);
                homelist_item_goods_relativelayout
                        .addView(homelist_item_goods_round);

                waveDrawable = new HomeWaveDrawable(Color.parseColor("#1ec9c7"), waveDrawableHeight, cicleSize);
                waveDrawable.setWaveInterpolator(new OvershootInterpolator());
                waveDrawable.startAnimation();
                homelist_item_goods_round.setBackgroundDrawable(waveDrawable);
            }
            holder.homelist_item_center_content
                    .addView(homelist_item_goods_relativelayout);
        }
        // Text tags are positioned with the same formulas as goods tags, but without the
        // bAutoMargin offset and with no click handling.
        for (int i = 0; i < listItem.getTextList().size(); i++) {
            GoodsItemBean goodsItemBean = (GoodsItemBean) listItem.getTextList().get(i);
            String textContent = goodsItemBean.getTextContent();
            String textPositionXPercentage = goodsItemBean
                    .getTextPositionXPercentage();
            String textPositionYPercentage = goodsItemBean
                    .getTextPositionYPercentage();
            int textDirection = goodsItemBean
                    .getTextDirection();

            int XPercentage = Integer.valueOf(textPositionXPercentage);
            int YPercentage = Integer.valueOf(textPositionYPercentage);
            //计算位置
            int x = Utils.screenWidth * XPercentage / 100;
            int y = Utils.screenWidth * blogImageHeight * YPercentage / (blogImageWidth * 100);

            RelativeLayout homelist_item_text_relativelayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = y;

            if (textDirection == 0) {
                // No margin correction is applied here because the text markers get no padding.
                params.leftMargin = x;
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params.rightMargin = Utils.screenWidth - x;
            }
            homelist_item_text_relativelayout.setLayoutParams(params);
            //  另一边的文字
            TextView homelist_item_text_txt = new TextView(context);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            homelist_item_text_txt.setText(textContent);
            homelist_item_text_txt.setTextColor(context.getResources().getColor(
                    R.color.home_blue));
            homelist_item_text_txt
                    .setBackgroundDrawable(context
                            .getResources()
                            .getDrawable(
                                    R.drawable.tailblack));
            homelist_item_text_txt.setSingleLine(true);
            //小圆点
            ImageView homelist_item_text_round = new ImageView(
                    context);
            if (textDirection == 0) {
                homelist_item_text_round.setImageResource(R.drawable.newleftpoint);
                RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                pointParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                // The id only needs to be unique among the two children of this small container; i
                // + 1 is always greater than zero.
                homelist_item_text_round.setId(i + 1);
                homelist_item_text_round.setLayoutParams(pointParams);
                homelist_item_text_relativelayout.addView(homelist_item_text_round);

                textParams.addRule(RelativeLayout.RIGHT_OF,
                        homelist_item_text_round.getId());
                homelist_item_text_txt.setLayoutParams(textParams);
                homelist_item_text_txt.setPadding(0, 5, 15, 0);
                homelist_item_text_relativelayout.addView(homelist_item_text_txt);
            } else {
                homelist_item_text_txt.setLayoutParams(textParams);
                homelist_item_text_txt.setPadding(15, 5, 0, 0);
                // The label holds the id in this direction, so the dot can be placed to its right.
                homelist_item_text_txt.setId(i + 1);
                homelist_item_text_relativelayout.addView(homelist_item_text_txt);
                homelist_item_text_round.setImageResource(R.drawable.newrightpoint);
                RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                pointParams.addRule(RelativeLayout.RIGHT_OF,
                        homelist_item_text_txt.getId());
                pointParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                homelist_item_text_round.setLayoutParams(pointParams);

                homelist_item_text_relativelayout.addView(homelist_item_text_round);

            }
            holder.homelist_item_center_content.addView(homelist_item_text_relativelayout);
        }
        //设置中心内容的描述
        String description = listItem.getBlogDescription();
        holder.homelist_item_description.setText(description);
        //点赞 是否点赞过
        int bHadNiced = listItem.getIsHadNiced();
        // Only a value of exactly 1 counts as liked; any other value shows the grey icon.
        if (bHadNiced == 1) {
            holder.homelist_item_like.setBackgroundResource(R.drawable.like);
        } else {
            holder.homelist_item_like.setBackgroundResource(R.drawable.likegrey);
        }
        //点赞的数目
        int niceNum = listItem.getNiceCount();
        // Concatenating with "" makes this a String; the setText(int) overload would treat the
        // count as a resource id.
        holder.homelist_item_like_number.setText(niceNum + "");

        //判断是否评论
        ArrayList<CommentBean> commentList = listItem.getCommentList();
        //在下面动态添加
        RelativeLayout homelist_item_comment_relativelayout = new RelativeLayout(context);
        RelativeLayout homelist_item_comment_relativelayout1 = new RelativeLayout(context);
        RelativeLayout homelist_item_comment_relativelayout2 = new RelativeLayout(context);


        // The first divider and the comment area stay hidden (as the reset left them) when there
        // are no comments.
        if (commentList.size() > 0) {
            holder.homelist_item_firstline.setVisibility(View.VISIBLE);
            holder.homelist_item_commentarray.setVisibility(View.VISIBLE);
        }
        //最多显示三条评论，逐条排在上一条下面
        for (int i = 0; i < commentList.size() && i < 3; i++) {
            // The first comment has no BELOW rule, so it sits at the top of the comment area.
            if (i == 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                homelist_item_comment_relativelayout.setLayoutParams(params);
                // Container ids are 100, 101 and 102, so the later comments can be stacked with
                // BELOW rules.
                homelist_item_comment_relativelayout.setId(i + 100);
                CommentBean commentBean = commentList.get(i);
                String userName = commentBean.getUserNickname();
                String commentContent = commentBean.getCommentContent();
                TextView comment_name = new TextView(this.context);
                comment_name.setTextColor(context.getResources().getColor(R.color.comment_txt_gray));
                comment_name.setTextSize(11);
                comment_name.setText(userName + ":");
                RelativeLayout.LayoutParams paramsName = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsName.rightMargin = 10;
                comment_name.setLayoutParams(paramsName);
                // Name ids 10, 11 and 12 live in separate containers; each content view is placed
                // RIGHT_OF the name inside the same container.
                comment_name.setId(i + 10);
                homelist_item_comment_relativelayout.addView(comment_name);
                TextView comment_content = new TextView(this.context);
                comment_content.setTextColor(context.getResources().getColor(R.color.comment_hint_gray));
                comment_content.setTextSize(11);
                comment_content.setText(commentContent);
                RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsContent.addRule(RelativeLayout.RIGHT_OF, comment_name.getId());
                comment_content.setLayoutParams(paramsContent);
                homelist_item_comment_relativelayout.addView(comment_content);
                holder.homelist_item_commentarray.addView(homelist_item_comment_relativelayout);
            }
            if (i == 1) {
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The second comment is stacked under the container with id 100, 6 px lower.
                params1.addRule(RelativeLayout.BELOW, homelist_item_comment_relativelayout.getId());
                params1.topMargin = 6;
                homelist_item_comment_relativelayout1.setLayoutParams(params1);
                homelist_item_comment_relativelayout1.setId(i + 100);
                CommentBean commentBean = commentList.get(i);
                String userName = commentBean.getUserNickname();
                String commentContent = commentBean.getCommentContent();
                TextView comment_name = new TextView(this.context);
                comment_name.setTextColor(context.getResources().getColor(R.color.comment_txt_gray));
                comment_name.setTextSize(11);
                comment_name.setText(userName + ":");
                RelativeLayout.LayoutParams paramsName = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsName.rightMargin = 10;
                comment_name.setLayoutParams(paramsName);
                comment_name.setId(i + 10);
                homelist_item_comment_relativelayout1.addView(comment_name);
                TextView comment_content = new TextView(this.context);
                comment_content.setTextColor(context.getResources().getColor(R.color.comment_hint_gray));
                comment_content.setTextSize(11);
                comment_content.setText(commentContent);
                RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsContent.addRule(RelativeLayout.RIGHT_OF, comment_name.getId());
                comment_content.setLayoutParams(paramsContent);
                homelist_item_comment_relativelayout1.addView(comment_content);
                holder.homelist_item_commentarray.addView(homelist_item_comment_relativelayout1);
            }
            if (i == 2) {

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The third comment is stacked under the second container, id 101.
                params2.addRule(RelativeLayout.BELOW, homelist_item_comment_relativelayout1.getId());
                params2.topMargin = 6;
                homelist_item_comment_relativelayout2.setLayoutParams(params2);
                homelist_item_comment_relativelayout2.setId(i + 100);
                CommentBean commentBean = commentList.get(i);
                String userName = commentBean.getUserNickname();
                String commentContent = commentBean.getCommentContent();
                TextView comment_name = new TextView(this.context);
                comment_name.setTextColor(context.getResources().getColor(R.color.comment_txt_gray));
                comment_name.setTextSize(11);
                comment_name.setText(userName + ":");
                RelativeLayout.LayoutParams paramsName = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsName.rightMargin = 10;
                comment_name.setLayoutParams(paramsName);
                comment_name.setId(i + 10);
                homelist_item_comment_relativelayout2.addView(comment_name);
                TextView comment_content = new TextView(this.context);
                comment_content.setTextColor(context.getResources().getColor(R.color.comment_hint_gray));
                comment_content.setTextSize(11);
                comment_content.setText(commentContent);
                RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsContent.addRule(RelativeLayout.RIGHT_OF, comment_name.getId());
                comment_content.setLayoutParams(paramsContent);
                homelist_item_comment_relativelayout2.addView(comment_content);
                holder.homelist_item_commentarray.addView(homelist_item_comment_relativelayout2);
            }
        }

        if (commentList.size() > 0) {
            // The second divider appears whenever at least one comment is shown.
            holder.homelist_item_secondline.setVisibility(View.VISIBLE);
        }
        if (commentList.size() > 2) {
            // "More" shows for three or more comments; with exactly three, all three are listed
            // and "more" is still visible.
            holder.homelist_item_more.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * @description : 刷新
     * @param : 传入内容
     */
    public void refresh(ArrayList<BlogBean> homelistItems) {
        // The new list replaces the old reference and every visible row is rebound from it.
        this.homelistItems = homelistItems;
        notifyDataSetChanged();
    }


    /**
     * 响应分享事件
     *
     * @param shareBlogBean
     */
    private void showShare(BlogBean shareBlogBean) {
        //防止重复触发分享
        if (!submitLock) {
            // The flag goes up before any ShareSDK work begins.
            submitLock = true;
            // ShareSDK is initialised with the adapter's context before the share object is built.
            ShareSDK.initSDK(context);
            OnekeyShare oks = new OnekeyShare();
            if (oks != null) {
                oks.disableSSOWhenAuthorize();

                String webName = context.getString(R.string.app_name);
                // The app name is the default title; it is replaced below when the blog has a
                // non-empty star name.
                oks.setTitle(webName);
                // The blog id is used to build the title link, the share link and the site link.
                String blogId = shareBlogBean.getBlogId();
                oks.setTitleUrl("http://www.app.example/pinkbox/index.php/Web/Share/blog?id=" + blogId);
                String StarName = shareBlogBean.getStarName();
                if (!StarName.equals("")) {
                    String StarText = "拒绝同(jia)款(huo)！" + StarName + "分享日常生活，帮你发现有格好货！\n";
                    oks.setTitle(StarText);
                }
                // The blog description becomes the share text.
                oks.setText(shareBlogBean.getBlogDescription());
                String BlogImagePath = shareBlogBean.getBlogImagePath();
                Log.d("jxk", BlogImagePath);
                // Takes the file name between the last "/" and the last "."; for example,
                // "a/b/photo.png" gives substring(4, 9) = "photo". A path with no "." after its
                // last "/" throws StringIndexOutOfBoundsException.
                String imagenameresource = BlogImagePath.substring(BlogImagePath.lastIndexOf("/") + 1, BlogImagePath.lastIndexOf("."));

                // The image is loaded off the UI thread and the share goes on when it has arrived.
                // If the image or the watermark fails, no share dialog is shown at all.
                ImageLoader.getInstance().loadImage(BlogImagePath, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap src) {
                        if (src != null) {
                            // The watermark is applied to the downloaded bitmap before it is
                            // saved.
                            Bitmap bitmap = Utils.CreateWaterMark(context, src, R.drawable.watermark);
                            if (bitmap != null) {
                                Utils.saveBitmapToSDCard(bitmap, imagenameresource);
                                // The path is assembled here and has to name the same file that
                                // saveBitmapToSDCard wrote from imagenameresource.
                                String ImagePath = Environment.getExternalStorageDirectory() + "/pinkbox/Public/image_upload/" + imagenameresource + ".jpg";
                                oks.setImagePath(ImagePath);  //分享sd卡中的图片

                                oks.setUrl("http://www.app.example/pinkbox/index.php/Web/Share/blog?id=" + blogId);

                                // An empty comment is sent along with the share.
                                oks.setComment("");   //我对这条分享的评论
                                oks.setSite(context.getString(R.string.app_name));
                                oks.setSiteUrl("http://www.app.example/pinkbox/index.php/Web/Share/blog?id=" + blogId);

                                // Dialog mode is set just before the share UI is shown.
                                oks.setDialogMode();

                                oks.show(context);
                            }
                        }
                    }
                });
            }
            // Runs as soon as loadImage has queued the request, so the flag is already false again
            // when onLoadingComplete runs.
            submitLock = false;
        }
    }

    /**
     * Dispatches on the clicked view's id and finds the blog through the Integer position tag that
     * getView set.
     */
    private class onClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The star page opens even when no blog is found; the starId extra is added only
                // on a successful lookup.
                case R.id.homelist_item_starheader: {
                    Intent iStar = new Intent(context,
                            starFragmentActivity.class);
                    if (homelistItems != null) {
                        try {
                            // v.getTag() + "" turns the Integer tag into text; a failed parse is
                            // caught and logged, and the activity still starts.
                            BlogBean homeListModel = homelistItems.get(Integer
                                    .parseInt(v.getTag() + ""));
                            if (homeListModel != null) {
                                iStar.putExtra("starId",
                                        homeListModel.getStarId());
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    context.startActivity(iStar);
                }
                break;
                case R.id.homelist_item_like_layout: {
                    // Both the login flag and a non-empty user id are required; otherwise the
                    // login screen opens.
                    LoginStatus = Utils
                            .getLoginStatus(context);
                    userId = Utils.getLoginUserId(context);
                    if (LoginStatus && !userId.equals("")) {
                        BlogBean tmpBlogBean = homelistItems.get(Integer
                                .parseInt(v.getTag() + ""));
                        String blogId = tmpBlogBean.getBlogId();
                        // Sends "2" when the blog is already liked (value 1) and "1" otherwise;
                        // HomeActivity performs the actual change.
                        String addOrCancel = (tmpBlogBean.getIsHadNiced() == 1 ? "2" : "1");
                        ((HomeActivity) context).changeBlogNice(blogId,
                                addOrCancel);
                    } else {
                        Intent iMylogin = new Intent(context,
                                MyLoginActivity.class);
                        context.startActivity(iMylogin);
                    }
                }
                break;

                case R.id.homelist_item_sharebtn:
                    Log.e("jxk", "homelist_item_sharebtn");
                    // Sharing needs no login; the tagged position selects the blog to share.
                    BlogBean shareBlogBean = homelistItems.get(Integer.parseInt(v.getTag() + ""));
                    showShare(shareBlogBean);
                    break;

                case R.id.homelist_item_commentbtn: {
                    // Only the login flag is checked here, while the like and "more" handlers also
                    // require a non-empty user id.
                    LoginStatus = Utils.getLoginStatus(context);
                    if (!LoginStatus) {
                        Intent iMylogin = new Intent(context,
                                MyLoginActivity.class);
                        context.startActivity(iMylogin);
                    } else {
                        BlogBean commentBlogBean = homelistItems.get(Integer.parseInt(v.getTag() + ""));
                        Intent iCommention = new Intent(context, CommentActivity.class);
                        iCommention.putExtra("blogId", commentBlogBean.getBlogId());
                        context.startActivity(iCommention);
                    }
                }
                break;
                case R.id.homelist_item_more: {
                    // Leads to the same comment screen as the comment button, but checks the user
                    // id as well before opening it.
                    LoginStatus = Utils.getLoginStatus(context);
                    userId = Utils.getLoginUserId(context);
                    if (LoginStatus && !userId.equals("")) {
                        BlogBean blogBean = homelistItems.get(Integer.parseInt(v.getTag() + ""));
                        Intent iComment = new Intent(context, CommentActivity.class);
                        iComment.putExtra("blogId", blogBean.getBlogId());
                        context.startActivity(iComment);
                    } else {
                        Intent iMylogin = new Intent(context,
                                MyLoginActivity.class);
                        context.startActivity(iMylogin);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

}
