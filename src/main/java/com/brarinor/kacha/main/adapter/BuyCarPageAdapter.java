/*
 * Drives the shopping-cart ListView, where each store is a contiguous block of rows: a type 0
 * title row with a store checkbox, type 1 goods rows with a checkbox, minus/plus quantity buttons
 * and a price, and a type 2 bottom row showing the store subtotal. Checked state lives in the
 * static isCheckMap keyed by list position, and each bind copies it into the model, so the map
 * decides what a row shows. Click handlers change the models or the map and then request a rebind;
 * the over-stock case of the plus button shows a toast instead. During the rebind, getView
 * recomputes the grand total into the hosting BuyCarPageActivity's price text and writes per-store
 * subtotals into the bottom-row models. Block sizes come from that activity's goodsCount array and
 * static storeCount, so the adapter must be built with that activity and the list order must match
 * those counts.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.goods.BuyCarPageActivity;
import com.brarinor.kacha.model.BuyCarPageModelTans;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 购物车页面  adapter
 * 自定义adapter  使多个Item之间分开  便于复选框全选
 */
public class BuyCarPageAdapter extends BaseAdapter {

    /**
     * Rows in display order; every store block is a title row, its goods rows, then one bottom
     * row, matching goodsCount in the activity.
     */
    private ArrayList<BuyCarPageModelTans> buyCarPagelist;
    /**
     * Position to checked flag, shared by all instances of this adapter and not cleared by
     * refresh; a position with no entry is treated as unchecked, and every key must be a valid
     * position in the current list because totalCount looks each key up.
     */
    public static Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    /**
     * Grand total of all checked rows, rebuilt from zero by each totalCount run and shown in the
     * activity's price text.
     */
    public double buycargoodstotalprice;
    public double buycargoodsstoreprice;
    /**
     * Reassigned on every getView call, so each holder field only refers to the row being bound in
     * that call; the click listeners capture the final position instead.
     */
    TitleHolder titleHolder;
    GoodsHolder goodsHolder;
    BottomHolder bottomHolder;
    public Map<Integer, Integer> storePriceMap = new HashMap<Integer, Integer>();
    private Context context;
    private Toast toast;
    /**
     * Position of the last clicked title row; titleChecked reads it to know which block to update.
     */
    int flagposition = 0;
    /**
     * Number of checked title rows found by the most recent totalCount run.
     */
    int title = 0;
    int flagstoreprice = 0;
    int k=0;
    /**
     * Running subtotal for one store inside oneStorePrice; reset to 0 after each store is written.
     */
    double onePrice;

    public BuyCarPageAdapter(Context context, ArrayList<BuyCarPageModelTans> buyCarPagelist) {
        this.context = context;
        this.buyCarPagelist = buyCarPagelist;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not called on it.
        return buyCarPagelist != null ? buyCarPagelist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return buyCarPagelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the model's raw type, which must be 0, 1 or 2 to fit the three view types
        // declared below.
        int buycarpagegoodstype = buyCarPagelist.get(position).getBuycarpagegoodstype();
        return buycarpagegoodstype;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final BuyCarPageModelTans listItem = (BuyCarPageModelTans) getItem(position);
        int type = buyCarPagelist.get(position).getBuycarpagegoodstype();
        flagstoreprice = position;

        // A new view is inflated for its type and keeps its holder in the tag; since ListView only
        // recycles a view into a row of the same view type, the casts in the else branch get the
        // holder class stored here.
        if (convertView == null) {
            //创建view 与布局文件关联
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_buycarpage_item_title, null);
                    titleHolder = new TitleHolder();
                    convertView.setTag(titleHolder);

                    titleHolder.buycarpageitem_title_checked = (CheckBox) convertView.findViewById(R.id.buycarpageitem_title_checked);//复选框
                    titleHolder.brandName = (TextView) convertView.findViewById(R.id.brandName);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_buycarpage_item, null);
                    goodsHolder = new GoodsHolder();
                    convertView.setTag(goodsHolder);

                    goodsHolder.buycarpageitem_image = (ImageView) convertView.findViewById(R.id.buycarpageitem_image);
                    goodsHolder.buycarpageitem_text = (TextView) convertView.findViewById(R.id.buycarpageitem_text);
                    goodsHolder.buycarpageitem_color = (TextView) convertView.findViewById(R.id.buycarpageitem_color);
                    goodsHolder.buycarpageitem_price = (TextView) convertView.findViewById(R.id.buycarpageitem_price);

                    goodsHolder.buycarpageitem_checked = (CheckBox) convertView.findViewById(R.id.buycarpageitem_checked);//复选框
                    goodsHolder.buycarpageitem_jian = (ImageView) convertView.findViewById(R.id.buycarpageitem_jian);
                    goodsHolder.buycarpageitem_number = (TextView) convertView.findViewById(R.id.buycarpageitem_number);
                    goodsHolder.buycarpageitem_jia = (ImageView) convertView.findViewById(R.id.buycarpageitem_jia);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_buycarpage_item_bottom, null);
                    bottomHolder = new BottomHolder();
                    convertView.setTag(bottomHolder);

                    bottomHolder.buycarpage_item_bottomtext = (TextView) convertView.findViewById(R.id.buycarpage_item_bottomtext);

                    break;
            }
        } else {
            switch (type) {
                case 0:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case 1:
                    goodsHolder = (GoodsHolder) convertView.getTag();

                    // A recycled goods view still shows the previous row's image, name and price;
                    // hiding and clearing them keeps old content from showing while the new image
                    // loads.
                    goodsHolder.buycarpageitem_image.setVisibility(View.INVISIBLE);
                    goodsHolder.buycarpageitem_text.setText("");
                    goodsHolder.buycarpageitem_price.setText("");
                    break;
                case 2:
                    bottomHolder = (BottomHolder) convertView.getTag();
                    break;
            }
        }

//        驱动数据关联
        switch (type) {
            case 0:

                // Toggles the store checkbox, records it in the map, then titleChecked copies the
                // new state to the store's goods rows and rebinds.
                titleHolder.buycarpageitem_title_checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        flagposition = position;
                        // The toggle reads the model flag, which the last bind set from
                        // isCheckMap, rather than the CheckBox's own state.
                        if (buyCarPagelist.get(position).isBuycarpagegoodsischecked()) {
                            buyCarPagelist.get(position).setBuycarpagegoodsischecked(false);
                            isCheckMap.put(position, false);
                            titleChecked();
                        } else {
                            buyCarPagelist.get(position).setBuycarpagegoodsischecked(true);
                            isCheckMap.put(position, true);
                            titleChecked();
                        }
                    }
                });

                // A title with no map entry is shown unchecked and its model is cleared to match.
                if (isCheckMap == null || !isCheckMap.containsKey(position)) {
                    titleHolder.buycarpageitem_title_checked.setChecked(false);
                    buyCarPagelist.get(position).setBuycarpagegoodsischecked(false);
                } else {
                    titleHolder.buycarpageitem_title_checked.setChecked(isCheckMap.get(position));
                    buyCarPagelist.get(position).setBuycarpagegoodsischecked(isCheckMap.get(position));
                }
                // Concatenation with "" renders a null store name as the text "null" instead of
                // throwing.
                titleHolder.brandName.setText("" + buyCarPagelist.get(position).getBuycarpagegoodsStoreName());
                break;
            case 1:
                //复选框
                goodsHolder.buycarpageitem_checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles one goods row in the model and the map, then recomputes the
                        // grand total and rebinds so the checkbox and subtotals redraw.
                        if (buyCarPagelist.get(position).isBuycarpagegoodsischecked()) {
                            buyCarPagelist.get(position).setBuycarpagegoodsischecked(false);
                            isCheckMap.put(position, false);
                        } else {
                            buyCarPagelist.get(position).setBuycarpagegoodsischecked(true);
                            isCheckMap.put(position, true);
                        }
                        totalCount();
                        notifyDataSetChanged();
                    }
                });
                //减  减商品数目
                goodsHolder.buycarpageitem_jian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The count string is parsed each time and only decremented above 1, so 1
                        // is the minimum: "3" becomes "2", "1" stays "1"; a non-numeric count
                        // throws NumberFormatException.
                        if (Integer.parseInt(buyCarPagelist.get(position).getBuycarpagegoodsChooseCount()) > 1)
                            buyCarPagelist.get(position).setBuycarpagegoodsChooseCount(String.valueOf(Integer.parseInt(buyCarPagelist.get(position).getBuycarpagegoodsChooseCount()) - 1));
                        notifyDataSetChanged();
                    }
                });
                //加  加商品数目
                goodsHolder.buycarpageitem_jia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The incremented count is compared with the stock: with stock 5, count 4
                        // becomes "5" and rebinds, while count 5 would give 6 > 5 and only shows
                        // the toast.
                        int orignalCount = Integer.parseInt(buyCarPagelist.get(position).getBuycarpagegoodsStock());//原始库存
                        int chooseCount = Integer.parseInt(buyCarPagelist.get(position).getBuycarpagegoodsChooseCount());
                        chooseCount++;
                        if (chooseCount > orignalCount) {
                            toast = Toast.makeText(context, "亲，该宝贝不能购买更多哦", Toast.LENGTH_LONG);
                            //设置toast在屏幕正中央显示
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            buyCarPagelist.get(position).setBuycarpagegoodsChooseCount("" + chooseCount);
                            buyCarPagelist.get(position).getBuycarpagegoodsChooseCount();
                            notifyDataSetChanged();
                        }
                    }
                });

                //图片
                ImageLoader.getInstance().displayImage(listItem.getBuycarpagegoodsImagePath(), goodsHolder.buycarpageitem_image);
                // Undoes the hiding done for recycled views once the new image request is issued.
                goodsHolder.buycarpageitem_image.setVisibility(View.VISIBLE);
                //名称
                String goodsname = listItem.getBuycarpagegoodsName();
                goodsHolder.buycarpageitem_text.setText(goodsname);
                //颜色
                goodsHolder.buycarpageitem_color.setText(listItem.getAttributeDescription());

                //价格
                String sNumber = String.format("%.2f", listItem.getBuycarpagegoodsPrice());
                goodsHolder.buycarpageitem_price.setText(sNumber);

                //商品多选框是否被选中
                if (isCheckMap.get(position) == null || !isCheckMap.containsKey(position)) {
                    goodsHolder.buycarpageitem_checked.setChecked(false);
                    buyCarPagelist.get(position).setBuycarpagegoodsischecked(false);
                } else {
                    goodsHolder.buycarpageitem_checked.setChecked(isCheckMap.get(position));
                    buyCarPagelist.get(position).setBuycarpagegoodsischecked(isCheckMap.get(position));
                }
                //商品数量
                buyCarPagelist.get(position).getBuycarpagegoodsChooseCount();
                // The parse and reformat show the count as an integer, so "03" shows as "3"; an
                // empty or non-numeric count throws here.
                goodsHolder.buycarpageitem_number.setText(String.valueOf(Integer.parseInt(buyCarPagelist.get(position).getBuycarpagegoodsChooseCount())));
                // Recalculates the grand total on every goods-row bind; totalCount does not ask the
                // list to rebind, so a bind does not start another one.
                totalCount();
                ((BuyCarPageActivity) context).buycarpage_pricecount.setText(String.format("%.2f", buycargoodstotalprice));
                break;
            case 2:
                //商品总价
                String storeprice = buyCarPagelist.get(position).getBuycarpagegoodsStorePrice();
                // Shows the subtotal string already stored in this bottom row's model;
                // oneStorePrice runs after this switch, so the text is the value written by an
                // earlier bind.
                bottomHolder.buycarpage_item_bottomtext.setText(buyCarPagelist.get(position).getBuycarpagegoodsStorePrice());
                break;
        }
            // Recomputes every store subtotal on each row bind, so rows bound later in the same
            // layout pass pick up current values.
            oneStorePrice();

        return convertView;
    }

    //adapter刷新
    public void refresh(ArrayList<BuyCarPageModelTans> apList) {
        // Swaps in the new list and rebinds; isCheckMap keeps its entries, so the new list must
        // keep the same positions for them to stay meaningful.
        buyCarPagelist = apList;
        notifyDataSetChanged();
    }

    //选中商品总价计算
    private void totalCount() {
        // Sums price times count over every position marked true in isCheckMap: checked rows at
        // 12.50 x 2 and 3.00 x 1 give 28.00.
        title = 0;
        Iterator<Map.Entry<Integer, Boolean>> iterator = isCheckMap.entrySet().iterator();
        int i = 0;
        buycargoodstotalprice = 0;
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                int size = buyCarPagelist.size();
                int x = entry.getKey();
                // Checked title rows are counted into title; they are also added to the sum if
                // they carry a non-empty count.
                if (buyCarPagelist.get(x).getBuycarpagegoodstype() == 0) {
                    title++;
                }
                i++;

                // Rows with an empty count string are skipped, since Double.valueOf would throw on
                // it.
                if (!buyCarPagelist.get(entry.getKey()).getBuycarpagegoodsChooseCount().equals("")) {
                    Double price = buyCarPagelist.get(entry.getKey()).getBuycarpagegoodsPrice();
                    Double numble = Double.valueOf(buyCarPagelist.get(entry.getKey()).getBuycarpagegoodsChooseCount());
                    buycargoodstotalprice += price * numble;
                }
            }
        }
    }

    //全选和反选
    private void titleChecked() {
        // Only acts when the clicked row is a title; it copies the title's state to the positions
        // between the title and the bottom row. Example: title at 4 with goodsCount[storeCount] =
        // 5 sets positions 5, 6 and 7, leaving bottom row 8 alone.
        if (isCheckMap != null && buyCarPagelist.get(flagposition).getBuycarpagegoodstype() == 0)
            for (int i = 1; i <= ((BuyCarPageActivity) context).goodsCount[buyCarPagelist.get(flagposition).getStoreCount()] - 2; i++) {
                isCheckMap.put(flagposition + i, isCheckMap.get(flagposition));
            }
        notifyDataSetChanged();
    }

    /**
     * Walks the store blocks in order using the activity's goodsCount (indexed from 1) and writes
     * each block's checked subtotal into its last row. Example: goodsCount[1] = 4 sums rows 0 to
     * 2, writes row 3, then the next block starts at k = 4.
     */
    private void oneStorePrice() {
        int k = 0;
        for (int i = 1; i < BuyCarPageActivity.storeCount + 1; i++) {
            // Covers every row of the block except the last, which is the bottom row that receives
            // the result.
            for (int j = k; j < ((BuyCarPageActivity) context).goodsCount[i] + k - 1; j++) {
                int i1 = ((BuyCarPageActivity) context).goodsCount[i] + k - 1;
                if (buyCarPagelist.get(j).isBuycarpagegoodsischecked() && !buyCarPagelist.get(j).getBuycarpagegoodsChooseCount().equals("")) {
                    Double price = buyCarPagelist.get(j).getBuycarpagegoodsPrice();
                    Double number = Double.valueOf(buyCarPagelist.get(j).getBuycarpagegoodsChooseCount());
                    onePrice += price * number;
                }
            }
            int i1 = ((BuyCarPageActivity) context).goodsCount[i] + k -1;
            // Stores the subtotal as a two-decimal string, later shown by the bottom row's bind.
            buyCarPagelist.get(((BuyCarPageActivity) context).goodsCount[i] + k - 1).setBuycarpagegoodsStorePrice(String.format("%.2f", onePrice));
            onePrice = 0;
            // Moves k to the first row of the next block.
            k += ((BuyCarPageActivity) context).goodsCount[i];
        }
    }

    /**
     * View holders cache the findViewById results so a recycled row is rebound without searching
     * its layout again.
     */
    static class TitleHolder {
        CheckBox buycarpageitem_title_checked;
        TextView brandName;
    }

    static class GoodsHolder {
        ImageView buycarpageitem_image;
        TextView buycarpageitem_text;
        TextView buycarpageitem_color;
        TextView buycarpageitem_price;

        CheckBox buycarpageitem_checked;
        ImageView buycarpageitem_jian;
        TextView buycarpageitem_number;
        ImageView buycarpageitem_jia;
    }

    static class BottomHolder {
        TextView buycarpage_item_bottomtext;
    }

}
