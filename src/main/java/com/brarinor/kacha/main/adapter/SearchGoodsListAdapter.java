/*
 * Shows search result goods as rows with an image, name, sale price, struck-through original
 * price, sold count and a sold-out badge. Fresh rows are inflated and their views cached in the
 * ViewHolder. Recycled rows are first reset to a placeholder logo and empty texts, then every
 * field is bound from the current SearchGoodsListModel. refresh replaces the list and redraws.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.model.SearchGoodsListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页搜索页面listview的适配器：
 */
public class SearchGoodsListAdapter extends BaseAdapter {
    /** 用来导入布局 */
    private Context context;
    /** listview中的数据 */
    private ArrayList<SearchGoodsListModel> searchgoodslistItems;

    /**
     * Stores the caller's list reference. It must be non-null, since every adapter method reads
     * it.
     */
    public SearchGoodsListAdapter(Context context, ArrayList<SearchGoodsListModel> searchgoodslistitems) {
        this.context = context;
        this.searchgoodslistItems = searchgoodslistitems;
    }

    @Override
    public int getCount() {
        return searchgoodslistItems.size();
    }

    @Override
    public Object getItem(int position) {
        return searchgoodslistItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_goodslistitem, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.search_goodslistitem_image = (ImageView) convertView.findViewById(R.id.search_goodslistitem_image);
            holder.search_goodslistitem_text = (TextView) convertView.findViewById(R.id.search_goodslistitem_text);
            holder.search_goodslistitem_price = (TextView) convertView.findViewById(R.id.search_goodslistitem_price);
            holder.search_goodslistitem_salecount = (TextView) convertView.findViewById(R.id.search_goodslistitem_salecount);
            holder.search_goodslistitem_salecount_soldout = (ImageView) convertView.findViewById(R.id.search_goodslistitem_salecount_soldout);
            holder.search_goodslistitem_Originalprice = (TextView) convertView.findViewById(R.id.search_goodslistitem_Originalprice);   
            // The strike-through flag lives on the TextView's paint, so setting it once at
            // inflation keeps it for every reuse of this view.
            holder.search_goodslistitem_Originalprice.getPaint().setStrikeThruText(true);  //设置原价划线
            holder.search_goodslistitem_OriginalRMB = (TextView) convertView.findViewById(R.id.search_goodslistitem_OriginalRMB);   
        } else {
            // This is the reset step: without it, a recycled row could show the previous goods'
            // image and text until the new values and the image load arrive.
            holder = (ViewHolder) convertView.getTag();
            // 复用视图时先重置为默认内容
            holder.search_goodslistitem_image.setImageDrawable(context.getResources().getDrawable(R.drawable.buycaritem_logo));
            holder.search_goodslistitem_text.setText("");
            holder.search_goodslistitem_price.setText("");
            holder.search_goodslistitem_salecount.setText("");
            holder.search_goodslistitem_Originalprice.setText("");
            // The badge is reset to GONE here, but it is always set to VISIBLE or INVISIBLE below,
            // so GONE never lasts past this call.
            holder.search_goodslistitem_salecount_soldout.setVisibility(View.GONE);
            
        }
        // 获取list_view_item的数据
        SearchGoodsListModel listItem = (SearchGoodsListModel) getItem(position);
        // 商品图标展示
        ImageLoader.getInstance().displayImage(listItem.getGoodsImagePath(), holder.search_goodslistitem_image); 
        // Visibility is forced on every bind, so the image view is visible whatever state the row
        // had before.
        holder.search_goodslistitem_image.setVisibility(View.VISIBLE);
        //商品售完标志显示与否的判断
        if (listItem.getIsSoldOut()==1) {
            //售完显示的是soldout图片
            holder.search_goodslistitem_salecount_soldout.setVisibility(View.VISIBLE);
            
        }else {
            // INVISIBLE, unlike GONE, keeps the badge's space in the layout when the goods are not
            // sold out.
            holder.search_goodslistitem_salecount_soldout.setVisibility(View.INVISIBLE);
        }
        //商品名称显示
        String goodsName = listItem.getGoodsName();
        holder.search_goodslistitem_text.setText(goodsName);
        //商品折扣价显示
        String goodsPrice = listItem.getGoodsPrice();
        holder.search_goodslistitem_price.setText(goodsPrice);
        //商品原价显示，0什么都不显示
        String goodsOriginalPrice = listItem.getGoodsOriginalsPrice();
        // The original price and its currency label are hidden when the string is null, empty or
        // exactly "0". A value such as "0.00" is not equal to "0" and is shown.
        if (goodsOriginalPrice==null || goodsOriginalPrice.length()<=0 || goodsOriginalPrice.equals("0")) {
            holder.search_goodslistitem_Originalprice.setVisibility(View.INVISIBLE);
            holder.search_goodslistitem_OriginalRMB.setVisibility(View.INVISIBLE);
        }else {
            holder.search_goodslistitem_Originalprice.setVisibility(View.VISIBLE);
            holder.search_goodslistitem_OriginalRMB.setVisibility(View.VISIBLE);
            // Text is set only in the shown branch. In the hidden branch, a recycled row keeps the
            // empty text from the reset step.
            holder.search_goodslistitem_Originalprice.setText(goodsOriginalPrice);
        }
        //商品已售件数展示
        String goodsSaleCount = listItem.getGoodsSaleCount();
        // The sold count is shown as the model's string, unchanged.
        holder.search_goodslistitem_salecount.setText(goodsSaleCount);
        
        
        return convertView;
    }

    // 外部用来刷新列表数据的方法
    public void refresh(ArrayList<SearchGoodsListModel> searchgoodslistitems) {
        // Only the reference is swapped; rows on screen are rebound from the new list when
        // notifyDataSetChanged runs.
        this.searchgoodslistItems = searchgoodslistitems;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so each bind avoids findViewById.
     */
    static class ViewHolder {
        ImageView search_goodslistitem_image;
        TextView search_goodslistitem_text;
        TextView search_goodslistitem_price;
        TextView search_goodslistitem_salecount;
        ImageView  search_goodslistitem_footline;
        ImageView  search_goodslistitem_salecount_soldout;
        TextView search_goodslistitem_Originalprice;
        TextView search_goodslistitem_OriginalRMB;
    }
}
