/*
 * Lists a user's shipping addresses and lets one be chosen as the default by ticking its checkbox.
 * getView binds each AddressInfoBean to a recycled row and attaches a click listener that counts
 * how many addresses are already checked. With none checked it asks whether to make the tapped one
 * the default, and with one checked it asks whether to move the default. Confirming either dialog
 * updates the bean and isCheckMap for the position stored in positionFlag, redraws the list and
 * passes that position to the hosting AddressActivity. Bean flags and isCheckMap entries are kept
 * in step, keyed by list position.
 */
package com.brarinor.kacha.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.AddressActivity;
import com.brarinor.kacha.model.bean.AddressInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {
    private ArrayList<AddressInfoBean> addressInfoBeans;
    /**
     * Number of non-empty checked addresses; totalCount recomputes it on each checkbox tap, and
     * the listener reads it right after to choose a dialog.
     */
    private int count = 0;
    private boolean check = false;
    private Context context;
    /**
     * Position of the row whose checkbox was tapped last; the dialog callbacks run later and read
     * this field, not a captured position.
     */
    private int positionFlag = 0;


    private int flag = 0;

    /**
     * 用来存储CheckBox的选中状态
     */
    public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    public AddressAdapter(Context context, ArrayList<AddressInfoBean> addressInfoBeans) {
        super();
        this.context = context;
        this.addressInfoBeans = addressInfoBeans;
    }

    @Override
    public int getCount() {
        return addressInfoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return addressInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and cached in a ViewHolder kept as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_address_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.address = (LinearLayout) convertView.findViewById(R.id.address);
            holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
            holder.address_tel = (TextView) convertView.findViewById(R.id.address_tel);
            holder.address_addr = (TextView) convertView.findViewById(R.id.address_addr);
            holder.address_checkbox = (CheckBox) convertView.findViewById(R.id.address_checkbox);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row hidden for an empty address
        // would otherwise stay hidden.
        if (addressInfoBeans.get(position).isEmputy()) {//地址为空时，该条目不显示
            holder.address.setVisibility(View.GONE);
        } else {//否则显示地址列表中的信息
            holder.address.setVisibility(View.VISIBLE);
            String addressname = addressInfoBeans.get(position).getAddressName();
            holder.address_name.setText(addressInfoBeans.get(position).getAddressName());
            holder.address_tel.setText(addressInfoBeans.get(position).getAddressTel());
            holder.address_addr.setText(addressInfoBeans.get(position).getAddressAddr());
            holder.address_checkbox.setChecked(addressInfoBeans.get(position).isAddressCheck());
            // Mirrors the bean's flag into isCheckMap for this position so both agree before the
            // listener can fire.
            if (addressInfoBeans.get(position).isAddressCheck()) {
                isCheckMap.put(position, true);
            } else {
                isCheckMap.put(position, false);
            }
            // The CheckBox flips itself when tapped, but totalCount calls notifyDataSetChanged,
            // which rebinds rows from the beans; the box keeps showing the bean's state until a
            // dialog confirms a change.
            holder.address_checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    positionFlag = position;
                    totalCount();
                    // Example: nothing checked and row 2 tapped gives count 0, so dialog offers
                    // row 2 as default; with row 0 already checked count is 1, so dialog1 offers
                    // to move it to row 2. With count 1, tapping the checked row opens nothing,
                    // and counts above 1 open nothing either.
                    if (count == 0) {
                        if (addressInfoBeans.get(position).isAddressCheck() == false) {
                            dialog();
                        } else {
                            addressInfoBeans.get(positionFlag).setAddressCheck(false);
                            isCheckMap.put(positionFlag, false);
                        }
                    } else if (count == 1) {
                        if (addressInfoBeans.get(position).isAddressCheck() == false) {
                            dialog1();
                        }
                    }
                }
            });

            // Writes the map value back to both checkbox and bean, falling back to unchecked when
            // the position has no entry.
            if (isCheckMap.get(position) != null && isCheckMap.containsKey(position)) {
                holder.address_checkbox.setChecked(isCheckMap.get(position));
                addressInfoBeans.get(position).setAddressCheck(isCheckMap.get(position));
            } else {
                holder.address_checkbox.setChecked(false);
                addressInfoBeans.get(position).setAddressCheck(false);
            }
        }
        return convertView;
    }

    /**
     * Child views of one row, cached in the row's tag so reuse skips findViewById.
     */
    static class ViewHolder {
        LinearLayout address;
        TextView address_name;
        TextView address_tel;
        TextView address_addr;
        CheckBox address_checkbox;
    }

    public void refresh(ArrayList<AddressInfoBean> addressInfoBeans) {
        this.addressInfoBeans = addressInfoBeans;
        // Map entries are keyed by positions in the old list, so they are dropped before the new
        // list is bound.
        isCheckMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets count to the number of checked addresses in the list, rows not shown yet included
     * (isCheckMap only holds the rows bound so far).
     */
    private void totalCount() {
        count = 0;
        Iterator<AddressInfoBean> iterator = addressInfoBeans.iterator();
        while (iterator.hasNext()) {
            AddressInfoBean bean = iterator.next();
            // Empty addresses are skipped because getView hides their rows.
            if (!bean.isEmputy() && bean.isAddressCheck()) {
                count++;
            }
        }
        // The redraw resets any checkbox the user just toggled to its bean's state.
        notifyDataSetChanged();
    }

    /**
     * Confirming checks the address at positionFlag in bean and map and passes positionFlag to
     * AddressActivity.setDefaultReceiverInfoAPI, so context must be an AddressActivity or the cast
     * throws; cancelling leaves the bean unchecked.
     */
    protected void dialog() {
        check = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("设置为默认收货地址");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                check = true;
                addressInfoBeans.get(positionFlag).setAddressCheck(true);
                isCheckMap.put(positionFlag, true);
                notifyDataSetChanged();
                ((AddressActivity) context).setDefaultReceiverInfoAPI(positionFlag);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                check = false;
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Confirming unchecks every address first, then checks only positionFlag, so one address ends
     * up checked. Example: row 0 checked, row 2 chosen: the loop sets every row false, row 2 is
     * set true, and 2 is sent to the activity.
     */
    protected void dialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否更改默认收货地址");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < addressInfoBeans.size(); i++) {
                    addressInfoBeans.get(i).setAddressCheck(false);
                    isCheckMap.put(i, false);
                }
                addressInfoBeans.get(positionFlag).setAddressCheck(true);
                isCheckMap.put(positionFlag, true);
                notifyDataSetChanged();
                ((AddressActivity) context).setDefaultReceiverInfoAPI(positionFlag);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

}
