/*
 * Binds a list of search-history entries to list rows, each row showing one entry's star name. The
 * constructor and refresh store a reference to the list, and getCount, getItem and getView all
 * read that one list. refresh swaps in a new list and calls notifyDataSetChanged so the list view
 * asks for its rows again. getView recycles rows through a ViewHolder kept in each row's tag.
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
 * 搜索历史 adapter
 *
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference. It must be non-null, because getCount calls size on it.
     */
    private ArrayList<SearchHistoryModel> searcstarhlistItems;

    /**
     * 构造方法
     *
     * @param context
     * @param searchstarlistItems
     */
    public SearchHistoryAdapter(Context context, ArrayList<SearchHistoryModel> searchstarlistItems) {
        this.context = context;
        this.searcstarhlistItems = searchstarlistItems;
    }

    /**
     * 获取listView的长度
     *
     * @return
     */
    @Override
    public int getCount() {
        return searcstarhlistItems.size();
    }

    /**
     * 获取listView当前项
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return searcstarhlistItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so after refresh the same id can name a different
        // entry.
        return position;
    }

    /**
     * show Item UI
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_historyitem,null);
            holder = new ViewHolder();
            // The holder is attached to the new row here. When the row comes back as convertView,
            // the else branch gets its TextView from getTag without another findViewById.
            convertView.setTag(holder);
            holder.searchstarlist_item_starname = (TextView) convertView.findViewById(R.id.searchstarlist_item_starname);
        }else{
            holder = (ViewHolder)convertView.getTag();
            // The recycled row's old text is cleared, and then overwritten below with this
            // position's name.
            holder.searchstarlist_item_starname.setText("");
        }
        SearchHistoryModel listItem = (SearchHistoryModel)getItem(position);
        String starName = listItem.getStarName();
        holder.searchstarlist_item_starname.setText(starName);
        return convertView;
    }


    /**
     * adapter.refresh
     *
     * @param searcstarhlistItems
     */
    public void refresh(ArrayList<SearchHistoryModel> searcstarhlistItems) {
        this.searcstarhlistItems = searcstarhlistItems;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the single TextView of a row. It is created once per inflated row and reused with
     * that row.
     */
    static class ViewHolder {
        TextView searchstarlist_item_starname;
    }
}
