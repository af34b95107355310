/*
 * Binds each performing-star entry to a grid cell that shows the star's name and a circular icon
 * loaded from its header image path. Cells are inflated once and reused through the ViewHolder
 * tag. refresh replaces the backing list.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.model.SearchGoodsGridModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页搜索页面演出明星部分的适配器：
 *
 */
public class SearchGoodsGridAdapter extends BaseAdapter {
    /** 用来导入布局 */
    private Context context;
    /** listview中的数据 */
    private ArrayList<SearchGoodsGridModel> searchstarItems;
    
    /**
     * The caller's list is kept without copying. It must be non-null, since getCount uses it
     * directly.
     */
    public SearchGoodsGridAdapter(Context context, ArrayList<SearchGoodsGridModel> searchgoodsgriditems) {
        this.context = context;
        this.searchstarItems = searchgoodsgriditems;
    }
    
    @Override
    public int getCount() {
        return searchstarItems.size();
    }

    @Override
    public Object getItem(int position) {
        return searchstarItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView =LayoutInflater.from(context).inflate(R.layout.activity_search_starview, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.search_staritem = (LinearLayout)convertView.findViewById(R.id.search_staritem);
            holder.search_star_text = (TextView)convertView.findViewById(R.id.search_star_text);
            holder.searchstar_item_circle_icon =(ImageView)convertView.findViewById(R.id.searchstar_item_circle_icon);
        }else {
            // On reuse only the name is cleared. The icon is handled by the image loader call
            // below, which loads the new path into the same ImageView asynchronously.
            holder =(ViewHolder)convertView.getTag();
            holder.search_star_text.setText("");
        }
        //获取list_view_item的数据
        SearchGoodsGridModel listItem =(SearchGoodsGridModel) getItem(position);
        //搜索列表项文字
        holder.search_star_text.setText(listItem.getStarName());
        //搜索列表项图标-----加载图片的URL地址
        ImageLoader.getInstance().displayImage(listItem.getHeaderTextPath(), holder.searchstar_item_circle_icon); 
        
        // Recycled cells come back as the same view, so the binding above must set every field the
        // cell shows.
        return convertView;
    }
    
    
    //外部用来刷新列表数据的方法
    public void refresh(ArrayList<SearchGoodsGridModel> searchgoodsgriditems) {
        // Replacing the reference and notifying makes the grid rebind its visible cells from the
        // new list.
        this.searchstarItems=searchgoodsgriditems;
        notifyDataSetChanged();
    }
    /**
     * Holds the cell's child views, looked up once when the cell is inflated.
     */
    static class ViewHolder{
        LinearLayout search_staritem;
        TextView search_star_text;
        ImageView searchstar_item_circle_icon;
    }
}
