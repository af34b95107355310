/*
 * Binds a list of hot-sale entries to rows on the search screen, each row showing the entry's
 * hot-sale name in one TextView. Rows are inflated once and then recycled. A ViewHolder kept in
 * each row's tag caches the row's layout and text view. refresh swaps in a new list reference and
 * calls notifyDataSetChanged so the list redraws from it.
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
 * 明星搜索热点 adapter
 */
public class SearchHotSaleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SearchHotSaleModel> searchHotSaleItems;

    /**
     * 构造函数
     *
     * @param context
     * @param searchHotSaleItems
     */
    public SearchHotSaleAdapter(Context context, ArrayList<SearchHotSaleModel> searchHotSaleItems) {
        this.context = context;
        this.searchHotSaleItems = searchHotSaleItems;
    }

    /**
     * 获取listView长度
     * @return
     */
    @Override
    public int getCount() {
        return searchHotSaleItems.size();
    }

    /**
     * 获取listView当前项
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return searchHotSaleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so after refresh one id can refer to a different
        // entry.
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        ViewHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_hotsale,null);
            holder=new ViewHolder();
            // Recycled rows read this same holder back in the else branch, so both view lookups
            // happen once per inflated row.
            convertView.setTag(holder);
            holder.search_goodsitem = (LinearLayout) convertView.findViewById(R.id.search_goodsitem);
            holder.search_goods_text=(TextView) convertView.findViewById(R.id.search_goods_text);
        }
        else{
            holder=(ViewHolder) convertView.getTag();
        }
        SearchHotSaleModel listItem = (SearchHotSaleModel)getItem(position);
        String goodsText = listItem.getHotsaleName();
        String goodsPath = searchHotSaleItems.get(position).getHotsaleName();
        // Only the name is shown. Setting it overwrites whatever text a recycled row held before.
        holder.search_goods_text.setText(listItem.getHotsaleName());
        return convertView;
    }

    public void refresh(ArrayList<SearchHotSaleModel> searchHotSaleItems){
        // The new list is used as is. Passing null makes the next getCount call fail on size.
        this.searchHotSaleItems=searchHotSaleItems;
        this.notifyDataSetChanged();
    }
    static class ViewHolder{
        LinearLayout search_goodsitem;
        TextView search_goods_text;
    }
}
