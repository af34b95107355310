/*
 * Binds a list of goods models to rows inflated from goods_item. Each row shows a paging image
 * slideshow with a dot strip, prices, fees, sales, action labels, a favorite icon and three
 * assurance images. One listener class handles the share, favorite and select views, finding the
 * item through a position tag stored on each view. The pager, the dot image, the slide path list
 * and a single auto-scroll handler are adapter fields, so they follow the row bound last. Sharing
 * loads the first slide image, watermarks and saves it, then opens a one-key share dialog;
 * stopAutoScroll ends the eight-second scroll loop.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.main.goods.SelectGoodsAttrPage;
import com.brarinor.kacha.main.login.MyLoginActivity;
import com.brarinor.kacha.model.GoodsModel;
import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GoodsViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsTopAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsModel> goodsItems;
    /**
     * Pager and dot image of the row inflated last; refreshSlideAdapter and setDotView act on
     * these fields, not on a per-row holder.
     */
    private ViewPager goodsitem_ViewPager = null;
    private ImageView goodsitem_DotImg = null;

    /**
     * Built once per inflated row and fed by slideImagePathList; stays null until the first row is
     * inflated.
     */
    private GoodsViewPagerAdapter slideAdapter;

    /**
     * Slide image paths of the item bound last; getView replaces this list with the bean's list,
     * and setDotView uses its size.
     */
    private ArrayList<String> slideImagePathList = new ArrayList<String>();

    /**
     * Created together on the first refresh that has images, then reused, so only one scroll loop
     * exists per adapter.
     */
    private Handler mHandler;
    private Runnable autoRun;

    /**
     * Read again from Utils on each favorite click; nothing else uses them.
     */
    private boolean LoginStatus = false;
    private String userId = "";

    /**
     * Guards showShare against running again while set; every early exit in that method clears it.
     */
    private boolean  submitLock = false;

    /**
     * Keeps the caller's list reference, so later changes to that list show after
     * notifyDataSetChanged or refresh.
     */
    public GoodsTopAdapter(Context context, ArrayList<GoodsModel> goodsItems) {
        this.context = context;
        this.goodsItems = goodsItems;
    }

    @Override
    public int getCount() {
        // A null list throws here, so the list must be set before the adapter is attached.
        return goodsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsItems.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row position itself serves as the id.
        return id;
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // On first use, inflates the row and caches its views in a holder. It then fills text,
        // prices, favorite state, action labels and images from the item's bean, and last points
        // the shared pager at that item's slide images.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_item, null, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            // These go into adapter fields, not the holder, so on recycled rows they keep pointing
            // at whichever row was inflated last.
            goodsitem_ViewPager = (ViewPager) convertView.findViewById(R.id.goodsitem_ViewPager);
            goodsitem_DotImg = (ImageView) convertView.findViewById(R.id.goodsitem_DotImg);
            holder.goodsitem_mid_share = (ImageView) convertView.findViewById(R.id.goodsitem_mid_share);
            // Each clickable view gets its own listener instance; all of them dispatch on the view
            // id.
            holder.goodsitem_mid_share.setOnClickListener(new onClickListenerImpl());
            holder.goodsitem_mid_favorate = (ImageView) convertView.findViewById(R.id.goodsitem_mid_favorate);
            holder.goodsitem_mid_favorate.setOnClickListener(new onClickListenerImpl());
            holder.goodsitem_bottom_select_relativelayout = (RelativeLayout) convertView.findViewById(R.id.goodsitem_bottom_select_relativelayout);
            holder.goodsitem_bottom_select_relativelayout.setOnClickListener(new onClickListenerImpl());

            holder.goodsitem_mid_txt = (TextView) convertView.findViewById(R.id.goodsitem_mid_txt);
            holder.goodsitem_mid_moneytxt = (TextView) convertView.findViewById(R.id.goodsitem_mid_moneytxt);
            holder.goodsitem_mid_transfee_txt = (TextView) convertView.findViewById(R.id.goodsitem_mid_transfee_txt);
            holder.goodsitem_mid_salenum_txt = (TextView) convertView.findViewById(R.id.goodsitem_mid_salenum_txt);
            holder.goodsitem_bottom_picleft = (ImageView) convertView.findViewById(R.id.goodsitem_bottom_picleft);
            holder.goodsitem_bottom_picmiddle = (ImageView) convertView.findViewById(R.id.goodsitem_bottom_picmiddle);
            holder.goodsitem_bottom_picright = (ImageView) convertView.findViewById(R.id.goodsitem_bottom_picright);

            holder.goods_top_goodsname = (TextView) convertView.findViewById(R.id.goods_top_goodsname);
            holder.goodsitem_middle_moneytxt_previousprice_unit = (TextView) convertView.findViewById(R.id.goodsitem_middle_moneytxt_previousprice_unit);
            holder.goodsitem_middle_moneytxt_relativelayout_previousprice = (TextView) convertView.findViewById(R.id.goodsitem_middle_moneytxt_relativelayout_previousprice);
            // Set once at inflation, so recycled rows keep the strike-through.
            holder.goodsitem_middle_moneytxt_relativelayout_previousprice.getPaint().setStrikeThruText(true);


            holder.goodsitem_bottom_selecttxt = (TextView) convertView.findViewById(R.id.goodsitem_bottom_selecttxt);
            holder.goodsitem_middle_freepost = (TextView) convertView.findViewById(R.id.goodsitem_middle_freepost);
            holder.goodsitem_middle_discount = (TextView) convertView.findViewById(R.id.goodsitem_middle_discount);


            // Only new rows get a new slide adapter, built on the current path list, which may
            // still be empty; recycled rows reuse the existing one.
            slideAdapter = new GoodsViewPagerAdapter(context, slideImagePathList);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Sold-out state comes from the first item in the list, not from pos; a value of 1 stops
        // clicks on the select area and shows the sold-out label.
        if (goodsItems.get(0).getGoodsItemBean().getIsSoldOut() == 1) {
            holder.goodsitem_bottom_select_relativelayout.setClickable(false);
            holder.goodsitem_bottom_selecttxt.setText("已卖光");
        } else {
            holder.goodsitem_bottom_select_relativelayout.setClickable(true);
            holder.goodsitem_bottom_selecttxt.setText("选择颜色及型号");
        }

        // Position is stored as an Integer tag; onClick turns it back into an index by parsing its
        // string form.
        holder.goodsitem_mid_share.setTag(Integer.valueOf(pos));
        holder.goodsitem_mid_favorate.setTag(Integer.valueOf(pos));
        holder.goodsitem_bottom_select_relativelayout.setTag(Integer.valueOf(pos));
        GoodsModel goodsModel = (GoodsModel) getItem(pos);

        GoodsItemBean goodsItemBean = goodsModel.getGoodsItemBean();


        holder.goodsitem_mid_txt.setText(goodsItemBean.getItemInfo());
        holder.goodsitem_mid_moneytxt.setText(goodsItemBean.getItemPrice());
        // The old price and its unit show only when the value is non-null, non-empty and not "0".
        // For example "0" hides both, while "99" shows both struck through.
        if(goodsItemBean.getItemOriginalPrice() != null && goodsItemBean.getItemOriginalPrice().length() > 0 && (!goodsItemBean.getItemOriginalPrice().equals("0"))){
            holder.goodsitem_middle_moneytxt_relativelayout_previousprice.setText(goodsItemBean.getItemOriginalPrice());
            holder.goodsitem_middle_moneytxt_relativelayout_previousprice.setVisibility(View.VISIBLE);
            holder.goodsitem_middle_moneytxt_previousprice_unit.setVisibility(View.VISIBLE);

        }else{
            holder.goodsitem_middle_moneytxt_relativelayout_previousprice.setVisibility(View.GONE);
            holder.goodsitem_middle_moneytxt_previousprice_unit.setVisibility(View.GONE);
        }

        // A value of 1 means favorited and gives the blue icon; any other value gives the gray
        // one.
        int isHadFavorated = goodsItemBean.getIsHadFavorated();
        if (isHadFavorated == 1) {
            holder.goodsitem_mid_favorate.setBackgroundResource(R.drawable.favorateblue);
        } else {
            holder.goodsitem_mid_favorate.setBackgroundResource(R.drawable.favorategray);
        }

        // Empty or null fee and sales strings clear the text, so a recycled row does not keep the
        // previous item's value.
        if (goodsItemBean.getItemPostFee() != null && goodsItemBean.getItemPostFee().length() > 0) {
            holder.goodsitem_mid_transfee_txt.setText(goodsItemBean.getItemPostFee());
        } else {
            holder.goodsitem_mid_transfee_txt.setText("");
        }

        if (goodsItemBean.getItemSalesCount() != null && goodsItemBean.getItemSalesCount().length() > 0) {
            holder.goodsitem_mid_salenum_txt.setText(goodsItemBean.getItemSalesCount());
        } else {
            holder.goodsitem_mid_salenum_txt.setText("");
        }
        // The image loader singleton fills these three views asynchronously.
        ImageLoader.getInstance().displayImage(goodsItemBean.getItemEnsureLeftImagePath(),
                holder.goodsitem_bottom_picleft);
        ImageLoader.getInstance().displayImage(goodsItemBean.getItemEnsureMidImagePath(),
                holder.goodsitem_bottom_picmiddle);
        ImageLoader.getInstance().displayImage(goodsItemBean.getItemEnsureRightImagePath(),
                holder.goodsitem_bottom_picright);


        // The first action goes to the free-post label and the second to the discount label. With
        // a null or empty list neither label's visibility changes. With one entry, the discount
        // label keeps its earlier state.
        if (goodsItemBean.getActionList() != null && goodsItemBean.getActionList().size() > 0) {
            if (goodsItemBean.getActionList().get(0) != null && !((String) goodsItemBean.getActionList().get(0)).equals("")) {
                holder.goodsitem_middle_freepost.setText((CharSequence) goodsItemBean.getActionList().get(0));
                holder.goodsitem_middle_freepost.setVisibility(View.VISIBLE);
            } else {
                holder.goodsitem_middle_freepost.setVisibility(View.GONE);
            }
            if (goodsItemBean.getActionList().size() > 1) {
                if (goodsItemBean.getActionList().get(1) != null && !((String) goodsItemBean.getActionList().get(1)).equals("")) {
                    holder.goodsitem_middle_discount.setText((CharSequence) goodsItemBean.getActionList().get(1));
                    holder.goodsitem_middle_discount.setVisibility(View.VISIBLE);
                } else {
                    holder.goodsitem_middle_discount.setVisibility(View.GONE);
                }
            }
        }

        // The bean's list replaces the field before refreshing, so the pager and the dots show the
        // item bound last.
        slideImagePathList = goodsItemBean.getItemSlideImagePathList();
        refreshSlideAdapter();
        return convertView;
    }

    /**
     * Passes the path list and the first item's sold-out flag to the slide adapter and reattaches
     * it. When images exist, it draws the dots at page 0, installs a page listener that redraws
     * them, and starts auto-scroll once. It does nothing before any row has been inflated.
     */
    private void refreshSlideAdapter(){
        if (slideAdapter != null) {
            slideAdapter.refresh(slideImagePathList, goodsItems.get(0).getGoodsItemBean().getIsSoldOut());
            // Setting the adapter again makes the pager rebuild its pages from the refreshed list.
            goodsitem_ViewPager.setAdapter(slideAdapter);
            if (slideImagePathList.size() > 0) {
                setDotView(0);
                // Each refresh installs a new listener in place of the earlier one.
                goodsitem_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        setDotView(position);
                    }
                });
                // The handler and the auto-scroll runnable are built only once; later refreshes
                // reuse the same eight-second loop, so the timer is never stacked. stopAutoScroll
                // ends it when the screen is destroyed.
                if (mHandler == null) {
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Message 1 is the only one handled: it advances one page with
                            // animation and wraps around. For example, with three pages at index
                            // 2, 2+1 is not below 3, so it goes back to 0.
                            switch (msg.what) {
                                case 1:
                                    if (goodsitem_ViewPager.getAdapter() != null) {
                                        int curItemIndex = goodsitem_ViewPager.getCurrentItem();
                                        int itemSize = goodsitem_ViewPager.getAdapter().getCount();
                                        // 滚动到下一个
                                        if (curItemIndex + 1 < itemSize) {
                                            goodsitem_ViewPager.setCurrentItem(curItemIndex + 1, true);
                                        } else {
                                            // 滚动到起始
                                            goodsitem_ViewPager.setCurrentItem(0, true);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    };
                    mHandler.removeCallbacks(autoRun);
                    autoRun = new Runnable() {
                        @Override
                        public void run() {
                            // Each run queues one scroll message and then reposts itself 8000 ms
                            // later, so the tick repeats until callbacks are removed.
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                            mHandler.postDelayed(this, 8000);
                        }
                    };
                    mHandler.postDelayed(autoRun, 8000);
                }
            }

        }
    }

    /** Stops the slide pager's auto-scroll; the screen calls it when it is destroyed. */
    public void stopAutoScroll() {
        if (mHandler != null) {
            // A null token removes both the pending runnable and any queued scroll message.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Composes one bitmap with a dot per slide image: page_on for the selected position and
     * page_off for the rest, each dot spaced by a 10 px gap. The width is (w+10)*count; for
     * example w=12 and count=4 give 88 px, with dot 2 drawn at x=44.
     */
    private void setDotView(int position) {
        int count = slideImagePathList.size();
        Bitmap src1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.page_on);
        Bitmap src2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.page_off);
        int w = src1.getWidth();
        int h = src1.getHeight();
        // With no images nothing is drawn, so the dot view keeps its previous bitmap.
        if (count > 0) {
            int s = 10;
            // The width and height come from page_on; page_off is drawn at the same offsets.
            Bitmap newb = Bitmap.createBitmap((w+s) * count, h, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(newb);
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    cv.drawBitmap(src1, (w+s) * i, 0, null);
                } else {
                    cv.drawBitmap(src2, (w+s) * i, 0, null);
                }
            }
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            goodsitem_DotImg.setImageBitmap(newb);
        }
    }

    /**
     * Swaps in the new list reference and tells the list view to rebind its rows.
     */
    public void refresh(ArrayList<GoodsModel> goodsItems) {
        this.goodsItems = goodsItems;
        notifyDataSetChanged();
    }

    /**
     * Cached child views of one inflated row, reused when the list recycles that row.
     */
    static class ViewHolder {
        RelativeLayout goodsitem_bottom_select_relativelayout = null;
        TextView goodsitem_mid_txt = null;
        ImageView goodsitem_mid_share = null;
        ImageView goodsitem_mid_favorate = null;
        TextView goodsitem_mid_moneytxt = null;
        TextView goodsitem_mid_transfee_txt = null;
        TextView goodsitem_mid_salenum_txt = null;
        ImageView goodsitem_bottom_picleft = null;
        ImageView goodsitem_bottom_picmiddle = null;
        ImageView goodsitem_bottom_picright = null;
        TextView goods_top_goodsname;
        TextView goodsitem_middle_moneytxt_relativelayout_previousprice;
        TextView goodsitem_middle_moneytxt_previousprice_unit;
        TextView goodsitem_bottom_selecttxt;
        TextView goodsitem_middle_freepost;
        TextView goodsitem_middle_discount;
    }


    /**
     * Looks up items by the position tag set in getView, so a tag must be present before any
     * click.
     */
    private class onClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The item at the tagged position supplies only the id; showShare takes the title,
                // text and image from the first item.
                case R.id.goodsitem_mid_share:
                    GoodsModel goodsModel1 = (GoodsModel) goodsItems.get(Integer.parseInt("" + view.getTag()));
                    String itemId1 = goodsModel1.getGoodsItemBean().getItemId();
                    showShare(itemId1);

                    break;
                case R.id.goodsitem_mid_favorate:
                    // Only a logged-in user with a non-empty id toggles the favorite, passing the
                    // current flag to the hosting activity; otherwise the login screen opens.
                    LoginStatus = Utils.getLoginStatus(context);
                    userId = Utils.getLoginUserId(context);
                    if (LoginStatus == true && !userId.equals("")) {
                        GoodsModel tmpGoodsModel = (GoodsModel) goodsItems.get(Integer.parseInt(""
                                + view.getTag()));
                        int isHadFavorated = tmpGoodsModel.getGoodsItemBean().getIsHadFavorated();
                        ((GoodsActivity)context).changeGoodsFavorate(isHadFavorated);
                    } else {
                        Intent iMylogin = new Intent(context, MyLoginActivity.class);
                        context.startActivity(iMylogin);
                    }

                    break;
                case R.id.goodsitem_bottom_select_relativelayout:
                    GoodsModel goodsModel = (GoodsModel) goodsItems.get(Integer.parseInt(""
                            + view.getTag()));
                    String itemId = goodsModel.getGoodsItemBean().getItemId();

                    // Opens the attribute page with the item id under the goodsId extra.
                    Intent iSelectGoodsAttr = new Intent(context, SelectGoodsAttrPage.class);
                    iSelectGoodsAttr.putExtra("goodsId", itemId);
                    context.startActivity(iSelectGoodsAttr);
                    break;
                default:
                    break;
            }
        }
    }


    /***
     * 分享
     */
    private void showShare(String goodsId) {
        // When not locked, builds a one-key share from the first item's bean with a title, link
        // and text. It then asynchronously loads the first slide image, watermarks it, saves it
        // and attaches it before showing the dialog.
        if(!submitLock){
            submitLock = true;
            if(goodsItems == null || goodsItems.size() <= 0){
                submitLock = false;
                return;
            }
            GoodsModel goodsModel = goodsItems.get(0);
            if(goodsModel == null){
                submitLock = false;
                return;
            }
            GoodsItemBean goodsItemBean = goodsModel.getGoodsItemBean();
            if(goodsItemBean == null){
                submitLock = false;
                return;
            }
            ShareSDK.initSDK(context);
            OnekeyShare oks = new OnekeyShare();
            if(oks == null) {
                submitLock = false;
                return;
            }


            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // title标题
            oks.setTitle(context.getString(R.string.app_name));
            // titleUrl是标题的网络链接
            oks.setTitleUrl("http://www.shop.example/pinkbox/index.php/Web/Share/goods?id=" + goodsId);

            // Replaces the title set above: a non-empty star name is used as a prefix, otherwise a
            // fixed prefix is used. getStarName must not return null, since equals is called on
            // it.
            String StarName = ((GoodsActivity)context).getStarName();
            if(!StarName.equals("")){
                String StarText = StarName + "在用 -> ";
                oks.setTitle(StarText + goodsItemBean.getItemName());
            }else{
                String StarText = StarName + "咖嚓帮你发现有格好货 -> ";
                oks.setTitle(StarText + goodsItemBean.getItemName());
            }
            // text是分享文本
            oks.setText( goodsItemBean.getItemInfo());

            Log.d("dbg",goodsItemBean.getItemName());
            // The slide list must have at least one entry.
            String itemSlideImagePath = (String) goodsItemBean.getItemSlideImagePathList().get(0);
            Log.d("dbg",itemSlideImagePath);

            // Takes the file name between the last slash and the last dot; for example
            // ".../img/abc.png" gives "abc". A path with no dot makes substring throw.
            String imagenameresource = itemSlideImagePath.substring(itemSlideImagePath.lastIndexOf("/") + 1, itemSlideImagePath.lastIndexOf("."));
            // The image is loaded off the UI thread; the share goes on when it has arrived.
            ImageLoader.getInstance().loadImage(itemSlideImagePath, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap src) {
                    // A null bitmap or a failed watermark clears the lock, and no dialog is shown.
                    if(src == null){
                        submitLock = false;
                        return;
                    }
                    Bitmap dstbit = Utils.CreateWaterMark(context, src, R.drawable.watermark);
                    if(dstbit == null) {
                        submitLock = false;
                        return;
                    }
                    Utils.saveBitmapToSDCard(dstbit, imagenameresource);
                    // The image path is built from the external storage root, a fixed folder and
                    // the same base name with .jpg.
                    String ImagePath = Environment.getExternalStorageDirectory()
                            + "/pinkbox/Public/image_upload/" + imagenameresource + ".jpg";
                    oks.setImagePath(ImagePath);
                    oks.setUrl("http://www.shop.example/pinkbox/index.php/Web/Share/goods?id=" + goodsId);

                    oks.setComment("");
                    oks.setSite(context.getString(R.string.app_name));

                    oks.setSiteUrl("http://www.shop.example/pinkbox/index.php/Web/Share/goods?id="+ goodsId );



                    // 启动分享GUI
                    oks.setDialogMode();
                    // Dialog mode is set first, then the share UI opens on this context.
                    oks.show(context);
                }
            });
        }
        // Runs on every call, even when the lock was already held, and before the image callback
        // fires, so the lock covers only the synchronous part of the method.
        submitLock = false;
    }
}
