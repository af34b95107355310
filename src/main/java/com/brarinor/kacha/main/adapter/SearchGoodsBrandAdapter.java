/*
 * Lists hot-sale brand names on the home search page, one activity_search_goodsbrand row per
 * SearchHotSaleModel. Views are recycled through a ViewHolder tag, and refresh swaps in new data.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.model.SearchHotSaleModel;

import java.util.ArrayList;

/**
 * 首页搜索页面的适配器：品牌热销部分的列表适配器
 */
public class SearchGoodsBrandAdapter extends BaseAdapter {
    /** 用来导入布局 */
    private Context context;
    /** listview中的数据 */
    private ArrayList<SearchHotSaleModel> searchGoodsBrandItems;

    /**
     * Stores the given list itself. It must be non-null, since getCount reads its size directly.
     */
    public SearchGoodsBrandAdapter(Context context, ArrayList<SearchHotSaleModel> searchGoodsBranditems) {
        this.context = context;
        this.searchGoodsBrandItems = searchGoodsBranditems;
    }

    @Override
    public int getCount() {
        return searchGoodsBrandItems.size();
    }

    @Override
    public Object getItem(int position) {
        return searchGoodsBrandItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated with no parent, so its root layout parameters are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_goodsbrand, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.search_goodsbranditem =(LinearLayout)convertView.findViewById(R.id.search_goodsbranditem);
            holder.search_goodsbrand_text = (TextView)convertView.findViewById(R.id.search_goodsbrand_text);
        }else {
            // Unlike the other search adapters, the text is not cleared on reuse. It is always
            // overwritten below, so an old name never stays on screen.
            holder = (ViewHolder) convertView.getTag();
        }
        //获取list_view_item的数据
        SearchHotSaleModel listItem = (SearchHotSaleModel)getItem(position);
        //搜索列表项文字
        holder.search_goodsbrand_text.setText(listItem.getHotsaleName());
        return convertView;
    }
    // 外部用来刷新列表数据的方法
    public void refresh(ArrayList<SearchHotSaleModel> searchHotSaleItems) {
        // Only the reference changes; notifyDataSetChanged makes the list re-query getCount and
        // rebind the visible rows.
        searchGoodsBrandItems =searchHotSaleItems;
        notifyDataSetChanged();
    }
    
    static class ViewHolder{
        LinearLayout search_goodsbranditem;
        TextView search_goodsbrand_text;
    }

}
