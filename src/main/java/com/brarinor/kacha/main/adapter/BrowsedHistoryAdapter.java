/*
 * Shows browsed goods as list rows, each with an image, name, price, sales count and up to two
 * promotion labels. Each row's delete area passes its position to the hosting
 * BrowsedHistoryActivity's deleteOneGoodsItem, then resets the shared static itemDelete. refresh
 * swaps in a new list and redraws. Images load through Universal Image Loader's singleton, which
 * must be initialised before rows are bound.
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
import com.brarinor.kacha.main.account.BrowsedHistoryActivity;
import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.brarinor.kacha.view.ListItemDelete;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrowsedHistoryAdapter extends BaseAdapter {
    private ArrayList<GoodsItemBean> browsedhistorylist;
    private Context context;
    /**
     * Static, so every adapter instance shares one ListItemDelete; ItemDeleteReset calls reSet on
     * it only when it is set.
     */
    public static ListItemDelete itemDelete = null;

    public BrowsedHistoryAdapter(Context context, ArrayList<GoodsItemBean> browsedhistorylist) {
        super();
        this.context = context;
        this.browsedhistorylist = browsedhistorylist;
    }

    @Override
    public int getCount() {
        return browsedhistorylist.size();
    }

    @Override
    public Object getItem(int position) {
        return browsedhistorylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a delete or refresh.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; its child views are cached in a
        // ViewHolder kept as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_historygoodslistitem, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.historygoodsitem_image = (ImageView) convertView.findViewById(R.id.historygoodsitem_image);
            holder.historygoodsitem_text = (TextView) convertView.findViewById(R.id.historygoodsitem_text);
            holder.historygoodsitem_price = (TextView) convertView.findViewById(R.id.historygoodsitem_price);
            holder.historygoodsitem_salecount = (TextView) convertView.findViewById(R.id.historygoodsitem_salecount);
            holder.historygoodsitem_deletetext = (TextView) convertView.findViewById(R.id.historygoodsitem_deletetext);
            holder.history_clearall = (ImageView) convertView.findViewById(R.id.history_clearall);
            holder.history_item = (LinearLayout) convertView.findViewById(R.id.history_item);
            holder.historygoodsitem_Delete = (LinearLayout) convertView.findViewById(R.id.historygoodsitem_Delete);
            holder.historygoodsitem_freepost = (TextView) convertView.findViewById(R.id.historygoodsitem_freepost);
            holder.historygoodsitem_discount = (TextView) convertView.findViewById(R.id.historygoodsitem_discount);
        }
        else
        {
            // A recycled row still shows the previous item, so its image is hidden and its texts
            // blanked before the new item is bound.
            holder = (ViewHolder)convertView.getTag();
            holder.historygoodsitem_image.setVisibility(View.INVISIBLE);
            holder.historygoodsitem_text.setText("");
            holder.historygoodsitem_price.setText("");
            holder.historygoodsitem_salecount.setText("");
        }
        GoodsItemBean listItem = (GoodsItemBean) getItem(position);
        ImageLoader.getInstance().displayImage(listItem.getItemImagePath(), holder.historygoodsitem_image);
        holder.historygoodsitem_image.setVisibility(View.VISIBLE);
        String historyName = listItem.getItemName();
        holder.historygoodsitem_text.setText(historyName);
        String historyPrice = listItem.getItemPrice();
        holder.historygoodsitem_price.setText(historyPrice);
        String historySaleCount = listItem.getItemSalesCount();
        holder.historygoodsitem_salecount.setText(historySaleCount);
        // The listener captures this row's position; context must be a BrowsedHistoryActivity or
        // the cast throws, and ItemDeleteReset runs only after the delete call returns.
        holder.historygoodsitem_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BrowsedHistoryActivity) context).deleteOneGoodsItem(position);
                ItemDeleteReset();
            }
        });
        /*********************************************判断是否包邮、是否打折*******************************************/
        if (listItem.getActionList() != null && listItem.getActionList().size() > 0) {
            if (listItem.getActionList().get(0) != null && !listItem.getActionList().get(0).equals("")) {
                holder.historygoodsitem_freepost.setText(listItem.getActionList().get(0));
                holder.historygoodsitem_freepost.setVisibility(View.VISIBLE);
            } else {
                holder.historygoodsitem_freepost.setVisibility(View.GONE);
            }
            // The size check keeps get(1) in bounds when the list has only one entry.
            if (listItem.getActionList().size() > 1){
                if (listItem.getActionList().get(1) != null && !listItem.getActionList().get(1).equals("")) {
                    holder.historygoodsitem_discount.setText(listItem.getActionList().get(1));
                    holder.historygoodsitem_discount.setVisibility(View.VISIBLE);
                } else {
                    holder.historygoodsitem_discount.setVisibility(View.GONE);
                }
            } else {
                holder.historygoodsitem_discount.setVisibility(View.GONE);
            }
        } else {
            holder.historygoodsitem_freepost.setVisibility(View.GONE);
            holder.historygoodsitem_discount.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Child views of one history row, cached in the row's tag.
     */
    static class ViewHolder {
        ImageView history_clearall;
        ImageView historygoodsitem_image;
        TextView historygoodsitem_text;
        TextView historygoodsitem_price;
        TextView historygoodsitem_salecount;
        TextView historygoodsitem_deletetext;
        LinearLayout history_item;
        LinearLayout historygoodsitem_Delete  ;
        TextView historygoodsitem_freepost;
        TextView historygoodsitem_discount;
    }

    /** 刷新方法 **/
    public void refresh(ArrayList<GoodsItemBean> browsedhistorylist) {
        // Stores the given list reference and redraws; delete listeners bound afterwards use
        // positions in this new list.
        this.browsedhistorylist = browsedhistorylist;
        notifyDataSetChanged();
    }

    /**
     * Does nothing while itemDelete is null.
     */
    public static void ItemDeleteReset(){
        if (itemDelete != null){
            itemDelete.reSet();
        }
    }
}
