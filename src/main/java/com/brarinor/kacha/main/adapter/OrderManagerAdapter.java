/*
 * Renders an order list in which each row's getOrderconfirmtype picks one of four layouts: 0 is a
 * store header with the order state, 1 is a goods line with image, colour, price and count, 2 is a
 * store footer with the total amount and order number, and 3 is a button bar chosen by the exact
 * state string. Types 0 to 2 are inflated once and recycled through ViewHolder tags, while type 3
 * rows are rebuilt on every call. Button clicks go back to the hosting OrderManageActivity, which
 * either opens the detail or logistics screen with an orderId extra, or takes the order id and
 * runs DeleteOrderAPI. refresh swaps in a new list and redraws.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.CheckLogisticsActivity;
import com.brarinor.kacha.main.account.OrderDetailPagePage;
import com.brarinor.kacha.main.account.OrderManageActivity;
import com.brarinor.kacha.model.OrderConfirmModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter:个人信息---订单管理页面
 */
public class OrderManagerAdapter extends BaseAdapter  {
    private Context context;
    /**
     * These hold the last holder bound for each row type. getView overwrites the matching field
     * before reading it, so they carry no row data from one call to the next.
     */
    ViewHolder0 holder0;
    ViewHolder1 holder1;
    ViewHolder2 holder2;
    ViewHolder3 holder3;
    private ArrayList<OrderConfirmModel> ordermanagelist;
    public int buycargoodscount;
    public double buycargoodsstoreprice;
    public double buycargoodstotalprice;
    public static Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    public Map<Integer, Integer> storePriceMap = new HashMap<Integer, Integer>();
    double onePrice;
    int flagposition=0;
    int title=0;
    int flagstoreprice=0;
    int k=0;
    
    /**
     * The caller's list is stored as is, not copied. getCount, getItem and getView read it on
     * every call, so it must be non-null, and later changes to it appear only after
     * notifyDataSetChanged or refresh.
     */
    public OrderManagerAdapter(Context context, ArrayList<OrderConfirmModel> ordermanagelists) {
        this.context = context;
        this.ordermanagelist = ordermanagelists;
        
    }
    
    @Override
    public int getCount() {
        return ordermanagelist.size();
    }

    @Override
    public Object getItem(int position) {
        return ordermanagelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it shifts when rows are inserted or removed.
        return position;
    }
    //ItemType ===4
    @Override
    public int getItemViewType(int position) {
        // The order's type is used directly as the view type, so it must be 0 to 3 to fit
        // getViewTypeCount. ListView recycles views per type, which is what lets the tag casts in
        // getView assume a matching holder.
        int orderconfirmtype =ordermanagelist.get(position).getOrderconfirmtype();
        return orderconfirmtype;
    }
    @Override
    public int getViewTypeCount() {
        // There are four types, matching the values 0 to 3 handled in getView.
        return 4;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type=ordermanagelist.get(position).getOrderconfirmtype();
        flagstoreprice=position;
        // Only types 0, 1 and 2 are inflated here. For type 3 the switch falls to default and the
        // row is built in the bind step further down.
        if (convertView ==null) {
            switch (type) {
                case 0:
                    convertView =LayoutInflater.from(context).inflate(R.layout.activity_ordermanage_itemtitle, null);
                    holder0= new ViewHolder0();
                    convertView.setTag(holder0);
                    holder0.ordermanage_itemtitle = (TextView) convertView.findViewById(R.id.ordermanage_itemtitle);
                    holder0.ordermanage_orderstate = (TextView) convertView.findViewById(R.id.ordermanage_orderstate);
                    break;
                case 1:
                    convertView =LayoutInflater.from(context).inflate(R.layout.activity_orderconfirm_goodsitem, null);
                    holder1 = new ViewHolder1();
                    convertView.setTag(holder1);
                    holder1.orderconfirm_image =(ImageView)convertView.findViewById(R.id.orderconfirm_image);
                    holder1.orderconfirm_text =(TextView)convertView.findViewById(R.id.orderconfirm_text);
                    holder1.orderconfirm_color =(TextView)convertView.findViewById(R.id.orderconfirm_color);
                    holder1.orderconfirm_sizeselec =(TextView)convertView.findViewById(R.id.orderconfirm_sizeselec);
                    holder1.orderconfirm_price =(TextView)convertView.findViewById(R.id.orderconfirm_price);
                    holder1.orderconfirm_salecounttxt = (TextView)convertView.findViewById(R.id.orderconfirm_salecounttxt);
                    break;
                case 2:
                    convertView =LayoutInflater.from(context).inflate(R.layout.activity_ordermanage_itembottom, null);
                    holder2 =new ViewHolder2();
                    convertView.setTag(holder2);
                    holder2.ordermanage_itembottom=(TextView)convertView.findViewById(R.id.ordermanage_itembottom);
                    holder2.ordermanage_itemgoodsnum=(TextView)convertView.findViewById(R.id.ordermanage_itemgoodsnum);
                    break;
                default:
                    break;
            }
        }else {
            // A recycled view comes from a row of the same type, so its tag is the holder created
            // for that type. Type 3 reads no tag because its view is replaced anyway.
            switch (type){
                case 0:
                    holder0 =(ViewHolder0) convertView.getTag();
                break;
                case 1:
                    holder1 =(ViewHolder1) convertView.getTag();
                break;
                case 2:
                    holder2 =(ViewHolder2) convertView.getTag();
                break;
                default:
                    break;
                }
        }
        // This is the bind step: the current order's fields are written into the holder chosen
        // above.
        switch (type) {
            case 0:
                holder0.ordermanage_itemtitle.setText(ordermanagelist.get(position).getOrderconfirmStoreName());
                holder0.ordermanage_orderstate.setText(ordermanagelist.get(position).getOrderconfirm_orderstate());
                
                break;
            case 1:
                    
                // ImageLoader fetches the image path asynchronously and sets it on this possibly
                // recycled ImageView when the load finishes.
                ImageLoader.getInstance().displayImage(ordermanagelist.get(position).getOrderconfirmGoodsImagePath(), holder1.orderconfirm_image); 
                holder1.orderconfirm_text.setText(ordermanagelist.get(position).getOrderconfirmGoodsName());
                holder1.orderconfirm_color.setText(ordermanagelist.get(position).getOrderconfirmGoodsColor());
                // The price string is parsed as a double and printed with two decimals, so "12.5"
                // becomes "12.50". A null or non-numeric price throws here, and the default locale
                // picks the decimal separator.
                holder1.orderconfirm_price.setText(String.format("%.2f",Double.valueOf(ordermanagelist.get(position).getOrderconfirmGoodsPrice())));
                // The selected count gets the 件 suffix, so 3 shows as "3件".
                holder1.orderconfirm_salecounttxt.setText(ordermanagelist.get(position).getOrderconfirmGoodsSelectedCount()+"件");
                break;
            case 2:
                // The footer shows the store total exactly as the model's string, with no
                // formatting.
                String t =ordermanagelist.get(position).getOrderconfirmStorePrice();  //店铺统计的金额
                
                holder2.ordermanage_itembottom.setText(t);
                
                holder2.ordermanage_itemgoodsnum.setText(ordermanagelist.get(position).getOrderconfirm_ordernum()); //订单号
                
                break;
            // Type 3 ignores convertView and builds a fresh view on each call, so every button bar
            // gets new listeners bound to the current position.
            case 3:
                String orderState=ordermanagelist.get(position).getOrderconfirm_orderstate();
                // A null state or one without buttons gets an empty row.
                convertView = new View(context);
                if (ordermanagelist.get(position).getOrderconfirm_orderstate()!=null) {
                    // Only these exact state strings pick a button layout; any other state keeps
                    // the empty row, same as null.
                    if (ordermanagelist.get(position).getOrderconfirm_orderstate().equals("待付款")) {
                        convertView =LayoutInflater.from(context).inflate(R.layout.activity_ordermanage_bottombutton0, null);
                        // holder3 is created and tagged only for views that have buttons, but type
                        // 3 never reads a tag back.
                        holder3 =new ViewHolder3();
                        convertView.setTag(holder3);
                        holder3.ordermanage_bottombutton0=(TextView)convertView.findViewById(R.id.ordermanage_bottombutton0);
                        // The listeners capture position and look up the order only when clicked.
                        // After refresh they act on whatever order sits at that index in the new
                        // list.
                        holder3.ordermanage_bottombutton0.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // This opens the order detail with orderId as an extra and starts
                                // it for result with request code 2 through the hosting activity.
                                // context must be an OrderManageActivity, or the cast throws.
                                Intent iOrderConf =new Intent(context,OrderDetailPagePage.class);
                                String orderIdorConf=ordermanagelist.get(position).getOrderconfirm_orderId();
                                iOrderConf.putExtra("orderId", orderIdorConf);
                                ((OrderManageActivity)context).startActivityForResult(iOrderConf,2);
                            }
                        });
                        holder3.ordermanage_bottombutton0_1=(TextView)convertView.findViewById(R.id.ordermanage_bottombutton0_1);
                        // The order id is handed over by calling setOrderId first, because
                        // DeleteOrderAPI takes no argument. context must again be an
                        // OrderManageActivity.
                        holder3.ordermanage_bottombutton0_1.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                //待付款状态，删除订单操作
                                String orderid=ordermanagelist.get(position).getOrderconfirm_orderId();
                                ((OrderManageActivity)context).setOrderId(orderid);
                                ((OrderManageActivity)context).DeleteOrderAPI();
                            }
                        });
                    }else if (ordermanagelist.get(position).getOrderconfirm_orderstate().equals("待发货")) {
                        // 待发货 gets its own layout, and no click listener is attached to it here.
                        convertView =LayoutInflater.from(context).inflate(R.layout.activity_ordermanage_bottombutton4, null);
                        holder3 =new ViewHolder3();
                        convertView.setTag(holder3);
                        holder3.ordermanage_bottombutton4=(TextView)convertView.findViewById(R.id.ordermanage_bottombutton1);
                    }else if (ordermanagelist.get(position).getOrderconfirm_orderstate().equals("待评价")) {
                        // 待评价 likewise gets a layout with no listener set in this adapter.
                        convertView =LayoutInflater.from(context).inflate(R.layout.activity_ordermanage_bottombutton2, null);
                        holder3 =new ViewHolder3();
                        convertView.setTag(holder3);
                        holder3.ordermanage_bottombutton2_2=(TextView)convertView.findViewById(R.id.ordermanage_bottombutton2_2);
                    }else if (ordermanagelist.get(position).getOrderconfirm_orderstate().equals("交易完成")) {
                        // 交易完成 shows the bottombutton3 layout, whose button deletes the order with
                        // the same steps as the 待付款 delete button.
                        convertView =LayoutInflater.from(context).inflate(R.layout.activity_ordermanage_bottombutton3, null);
                        holder3 =new ViewHolder3();
                        convertView.setTag(holder3);
                        holder3.ordermanage_bottombutton3=(TextView)convertView.findViewById(R.id.ordermanage_bottombutton3);
                        holder3.ordermanage_bottombutton3.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                //交易完成状态，删除订单操作
                                String orderid=ordermanagelist.get(position).getOrderconfirm_orderId();
                                ((OrderManageActivity)context).setOrderId(orderid);
                                ((OrderManageActivity)context).DeleteOrderAPI();
                            }
                        });
                    }else if (ordermanagelist.get(position).getOrderconfirm_orderstate().equals("待收货")) {
                        // 待收货 opens the logistics screen with plain startActivity, so this branch
                        // needs only a Context, not the activity cast.
                        convertView =LayoutInflater.from(context).inflate(R.layout.activity_ordermanage_bottombutton1, null);
                        holder3 =new ViewHolder3();
                        convertView.setTag(holder3);
                        holder3.ordermanage_bottombutton1=(TextView)convertView.findViewById(R.id.ordermanage_bottombutton1);
                        holder3.ordermanage_bottombutton1.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                //待收货状态，点击查看物流显示订单物流详情
                                Intent iLogistics =new Intent(context,CheckLogisticsActivity.class);
                                String orderIdLogistics=ordermanagelist.get(position).getOrderconfirm_orderId();
                                iLogistics.putExtra("orderId", orderIdLogistics);
                                context.startActivity(iLogistics);
                            }
                        });
                    }else if (ordermanagelist.get(position).getOrderconfirm_orderstate().equals("关闭")) {
                        // 关闭 reuses the bottombutton3 layout and the same delete steps as 交易完成.
                        convertView =LayoutInflater.from(context).inflate(R.layout.activity_ordermanage_bottombutton3, null);
                        holder3 =new ViewHolder3();
                        convertView.setTag(holder3);
                        holder3.ordermanage_bottombutton3=(TextView)convertView.findViewById(R.id.ordermanage_bottombutton3);
                        holder3.ordermanage_bottombutton3.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                //交易关闭状态，删除订单操作
                                String orderid=ordermanagelist.get(position).getOrderconfirm_orderId();
                                ((OrderManageActivity)context).setOrderId(orderid);
                                ((OrderManageActivity)context).DeleteOrderAPI();
                            }
                        });
                    } 
                }
                
            break;  
        default:
            break;
        }
        // For type 3 the returned view is the newly built one, not the convertView passed in.
        return convertView;
    }
    


    
    static class ViewHolder0{
        TextView ordermanage_itemtitle;
        TextView ordermanage_orderstate;
    }
    static class ViewHolder1{
        ImageView orderconfirm_image;
        TextView orderconfirm_text;
        TextView orderconfirm_color;
        TextView orderconfirm_sizeselec;
        TextView orderconfirm_price;
        TextView orderconfirm_salecounttxt;
    }
    static class ViewHolder2{
        TextView ordermanage_itembottom;
        TextView ordermanage_itemgoodsnum;
    }
    /**
     * There is one field per button layout, and each state fills only the fields of its own
     * layout.
     */
    static class ViewHolder3{
        TextView ordermanage_bottombutton0;
        TextView ordermanage_bottombutton0_1;
        TextView ordermanage_bottombutton1;
        TextView ordermanage_bottombutton2_2;
        TextView ordermanage_bottombutton3;
        TextView ordermanage_bottombutton4;
    }
    
    /**
     * Only the list reference is replaced before redrawing, and listeners already attached read
     * the new list at their captured positions when clicked.
     */
    public void refresh(ArrayList<OrderConfirmModel> orderconfirmlist) {
        ordermanagelist=orderconfirmlist;
        notifyDataSetChanged();
    }
}
