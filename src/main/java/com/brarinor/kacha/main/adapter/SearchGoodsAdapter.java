/*
 * Shows each search history entry's star name as a single text row. activity_search_goods is
 * inflated once per view and reused through the ViewHolder tag, and refresh swaps the list and
 * redraws.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.model.SearchHistoryModel;

import java.util.ArrayList;

/**
 * 首页搜索页面listview的适配器：
 *
 */
public class SearchGoodsAdapter extends BaseAdapter {
    /** 用来导入布局 */
    private Context context;
    /** listview中的数据 */
    private ArrayList<SearchHistoryModel> searcGoodsItems;
    
    /**
     * The caller's list is kept as is; getCount and getView read it directly, so it must not be
     * null.
     */
    public SearchGoodsAdapter(Context context, ArrayList<SearchHistoryModel> searcGoodsItems) {
        this.context = context;
        this.searcGoodsItems = searcGoodsItems;
    }
    
    @Override
    public int getCount() {
        return searcGoodsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return searcGoodsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView =LayoutInflater.from(context).inflate(R.layout.activity_search_goods, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.searchgoodsitem = (TextView)convertView.findViewById(R.id.searchgoodsitem);
        }else {
            holder =(ViewHolder)convertView.getTag();
            // The cleared text is overwritten just below. A null star name leaves the row empty,
            // since TextView treats null as empty text.
            holder.searchgoodsitem.setText("");
        }
        //获取list_view_item的数据
        SearchHistoryModel listItem =(SearchHistoryModel) getItem(position);
        //搜索列表项文字
        String starName =listItem.getStarName();
        holder.searchgoodsitem.setText(starName);
        return convertView;
    }
    
    
    //外部用来刷新列表数据的方法
    public void refresh(ArrayList<SearchHistoryModel> searcGoodsItems) {
        // Only the reference is replaced, not the items; notifyDataSetChanged then rebinds the
        // visible rows.
        this.searcGoodsItems=searcGoodsItems;
        notifyDataSetChanged();
    }
    /**
     * Caches the row's single TextView so recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView searchgoodsitem ;
    }
}
