/*
 * Feeds the order-tracking ListView from a flat list of CheckLogisticsModel rows, each with a type
 * from 0 to 4 that picks one of five layouts: the logistics header with the order number, a store
 * title, a goods row, a goods section title and one tracking entry. getView inflates a layout and
 * keeps a holder in the view's tag the first time, takes the holder back from the tag on recycled
 * views, then fills it according to the same type. Tapping a goods row starts GoodsActivity with a
 * goods id read through the hosting CheckLogisticsActivity, so the adapter must be created with
 * that activity and its list must line up with this adapter's positions. refresh swaps in a new
 * list and rebinds.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.CheckLogisticsActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.model.CheckLogisticsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看物流adapter
 * 物流信息Item自定义多样式   重写getItemViewType，  getViewTypeCount及getView方法
 *
 */
public class CheckLogisticsAdapter extends BaseAdapter {

    /**
     * Rows in display order; must not be null, because getCount, getItem and getView index it
     * directly, and each type must lie in 0..4.
     */
    private ArrayList<CheckLogisticsModel> checklogisticslist;
    private Context context;
    int flagposition = 0;
    boolean firstOne = true;
    /**
     * Reassigned on every getView call, so each holder field refers only to the row being bound in
     * that call.
     */
    LogisticsTitleHolder logisticsTitleHolder;//物流信息标题
    StoreTitleHolder storeTitleHolder;//商品出处title
    GoodsItemHolder goodsItemHolder;//商品属性信息
    GoodsTitleHolder goodsTitleHolder;//商品信息title
    InfoHolder infoHolder;//物流信息列表

    public CheckLogisticsAdapter(Context context, ArrayList<CheckLogisticsModel> checklogisticslist) {
        this.context = context;
        this.checklogisticslist = checklogisticslist;
    }

    @Override
    public int getCount() {
        return checklogisticslist.size();
    }

    @Override
    public Object getItem(int i) {
        return checklogisticslist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    //多样式返回类型
    @Override
    public int getItemViewType(int position) {
        // Returns the model's raw type, which selects both the layout and the recycling pool, so
        // it must stay within the five declared types.
        int logistics_type = checklogisticslist.get(position).getLogistics_type();
        return logistics_type;
    }

    @Override
    public int getViewTypeCount() {
        // Five layouts for types 0 to 4; a type outside that range would break view recycling.
        return 5;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        int type = checklogisticslist.get(position).getLogistics_type();

        flagposition = position;

        // A null convertView means no recycled view of this type exists, so the layout is inflated
        // and its holder stored in the tag.
        if (convertView == null) {
            //关联layout布局文件
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_logistics_title, null);
                    logisticsTitleHolder = new LogisticsTitleHolder();
                    convertView.setTag(logisticsTitleHolder);

                    logisticsTitleHolder.logistics_title = (TextView) convertView.findViewById(R.id.logistics_title);
                    logisticsTitleHolder.logistics_num = (TextView) convertView.findViewById(R.id.logistics_num);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_logistics_goods_title, null);
                    storeTitleHolder = new StoreTitleHolder();
                    convertView.setTag(storeTitleHolder);

                    storeTitleHolder.logistics_itemtitle = (TextView) convertView.findViewById(R.id.logistics_itemtitle);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_logistics_goodsitem, null);
                    goodsItemHolder = new GoodsItemHolder();
                    convertView.setTag(goodsItemHolder);

                    goodsItemHolder.logistics_item = (LinearLayout) convertView.findViewById(R.id.logistics_item);
                    goodsItemHolder.logistics_image = (ImageView) convertView.findViewById(R.id.logistics_image);
                    goodsItemHolder.logistics_text = (TextView) convertView.findViewById(R.id.logistics_text);
                    goodsItemHolder.logistics_color = (TextView) convertView.findViewById(R.id.logistics_color);
                    goodsItemHolder.logistics_price = (TextView) convertView.findViewById(R.id.logistics_price);
                    goodsItemHolder.logistics_salecounttxt = (TextView) convertView.findViewById(R.id.logistics_salecounttxt);

                    break;
                case 3:
                    // Uses the same layout as type 1 but its own holder class, so the two row
                    // kinds stay separate view types for recycling.
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_logistics_goods_title, null);
                    goodsTitleHolder = new GoodsTitleHolder();
                    convertView.setTag(goodsTitleHolder);

                    goodsTitleHolder.logistics_itemtitle = (TextView) convertView.findViewById(R.id.logistics_itemtitle);
                    break;
                case 4:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_logistics_infolist, null);
                    infoHolder = new InfoHolder();
                    convertView.setTag(infoHolder);

                    infoHolder.logistics_info_time = (TextView) convertView.findViewById(R.id.logistics_info_time);
                    infoHolder.logistics_info_content = (TextView) convertView.findViewById(R.id.logistics_info_content);
                    infoHolder.logistics_leftimage = (ImageView) convertView.findViewById(R.id.logistics_leftimage);
                    break;
            }
        } else {
            // ListView only hands back a view previously built for the same view type, so the tag
            // holds the holder class cast here.
            switch (type) {
                case 0:
                    logisticsTitleHolder = (LogisticsTitleHolder) convertView.getTag();
                    break;
                case 1:
                    storeTitleHolder = (StoreTitleHolder) convertView.getTag();
                    break;
                case 2:
                    goodsItemHolder = (GoodsItemHolder) convertView.getTag();
                    break;
                case 3:
                    goodsTitleHolder = (GoodsTitleHolder) convertView.getTag();
                    break;
                case 4:
                    infoHolder = (InfoHolder) convertView.getTag();
                    break;
            }
        }

        //驱动数据关联
        switch (type) {
            case 0:
                logisticsTitleHolder.logistics_title.setText(checklogisticslist.get(position).getLogistics_title_name());
                logisticsTitleHolder.logistics_num.setText(checklogisticslist.get(position).getLogistics_ordernum());
                break;
            case 1:
                storeTitleHolder.logistics_itemtitle.setText(checklogisticslist.get(position).getLogistics_StoreName());
                break;
            case 2:
                ImageLoader.getInstance().displayImage(checklogisticslist.get(position).getLogistics_GoodsImagePath(), goodsItemHolder.logistics_image);
                goodsItemHolder.logistics_text.setText(checklogisticslist.get(position).getLogistics_GoodsName());
                goodsItemHolder.logistics_color.setText(checklogisticslist.get(position).getLogistics_GoodsColor());
                // The price arrives as a string and is parsed before formatting, so "12.5" shows
                // as "12.50"; a non-numeric price throws NumberFormatException.
                goodsItemHolder.logistics_price.setText(String.format("%.2f", Double.valueOf(checklogisticslist.get(position).getLogistics_GoodsPrice())));
                // Appends the unit character 件 to the selected count.
                goodsItemHolder.logistics_salecounttxt.setText(checklogisticslist.get(position).getLogistics_GoodsSelectedCount() + "件");

                // A new listener is set on each bind so a recycled view opens the goods for its
                // current position, not the one it was first built for.
                goodsItemHolder.logistics_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent iGoods = new Intent(context, GoodsActivity.class);
                        // The goods id comes from the activity's list at this position, not from
                        // this adapter's list, so both lists must have the same order.
                        String goodsId = ((CheckLogisticsActivity) context).getchecklogisticslist().get(position).getLogistics_GoodsId();
                        // GoodsActivity receives the goods id together with a fixed type of "1"
                        // and an empty StarName.
                        iGoods.putExtra("goodsId", goodsId);
                        iGoods.putExtra("type", "1");
                        iGoods.putExtra("StarName", "");
                        context.startActivity(iGoods);
                    }
                });

                break;
            case 3:
                goodsTitleHolder.logistics_itemtitle.setText(checklogisticslist.get(position).getLogistics_StoreName());
                break;
            case 4:
                // The first entry gets the blue triangle and blue text and all others gray; both
                // branches set the image and both colors so a recycled view never keeps the
                // previous row's styling.
                if (checklogisticslist.get(position).isLogistics_firstOne()) {
                    infoHolder.logistics_leftimage.setImageResource(R.drawable.logistics_lansanjiao);
                    infoHolder.logistics_info_time.setTextColor(context.getResources().getColor(R.color.logistics_blue));
                    infoHolder.logistics_info_content.setTextColor(context.getResources().getColor(R.color.logistics_blue));
                } else {
                    infoHolder.logistics_leftimage.setImageResource(R.drawable.logistics_huisanjiao);
                    infoHolder.logistics_info_time.setTextColor(context.getResources().getColor(R.color.search_history_gray));
                    infoHolder.logistics_info_content.setTextColor(context.getResources().getColor(R.color.search_history_gray));
                }
                infoHolder.logistics_info_time.setText(checklogisticslist.get(position).getLogistics_time());
                infoHolder.logistics_info_content.setText(checklogisticslist.get(position).getLogistics_content());
                break;
        }
        return convertView;
    }

    //adapter刷新
    public void refresh(ArrayList<CheckLogisticsModel> apList) {
        // Replaces the list and asks the ListView to rebind all visible rows.
        checklogisticslist = apList;
        notifyDataSetChanged();
    }

    /**
     * Holders cache the looked-up views of each layout so rebinding a recycled row needs no
     * findViewById calls.
     */
    static class LogisticsTitleHolder {
        TextView logistics_title;//物流信息
        TextView logistics_num;//物流编号
    }

    static class StoreTitleHolder {
        TextView logistics_itemtitle;//店铺名称
    }

    static class GoodsItemHolder {
        LinearLayout logistics_item;
        ImageView logistics_image;
        TextView logistics_text;
        TextView logistics_color;
        TextView logistics_price;
        TextView logistics_salecounttxt;//几件商品
    }

    static class GoodsTitleHolder {
        TextView logistics_itemtitle;
    }

    static class InfoHolder {
        TextView logistics_info_time;
        TextView logistics_info_content;
        ImageView logistics_leftimage;
    }

}
