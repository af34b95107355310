/*
 * Binds a list of order-detail models to four row layouts in one list: order info (type 0), store
 * title (type 1), goods line (type 2) and a price summary with action buttons (type 3).
 * getItemViewType returns each model's detail type, and getView either inflates a new row and
 * stores a holder in its tag or reuses the tag of a recycled row, then fills the row from the
 * model. The state text read while binding a type 0 row is kept in a field and later decides which
 * buttons a type 3 row shows. Button clicks either start other activities or call back into the
 * host context, which must be an OrderDetailPagePage for the casts to succeed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.AfterSaleActivity;
import com.brarinor.kacha.main.account.CheckLogisticsActivity;
import com.brarinor.kacha.main.account.OrderDetailPagePage;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.model.OrderDetailPageModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailPageAdapter extends BaseAdapter {
	private ArrayList<OrderDetailPageModel> orderDetaillist;
	private Context context;
	public static Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	public Map<Integer, Integer> storePriceMap = new HashMap<Integer, Integer>();
	public double buycargoodstotalprice;// 当前选中的商品总价格
	public int buycargoodscount;// 当前选中的商品数量
	public double buycargoodsstoreprice;// 当前选中的店铺折后价

	int flagposition = 0;
	int title = 0;
	int flagstoreprice = 0;
	int k = 0;
	/**
	 * State text of the most recently bound type 0 row. It starts empty, so a type 3 row bound
	 * before any type 0 row matches none of the state checks and shows the bottom bar with every
	 * button hidden.
	 */
	String orderState = "";

	public OrderDetailPageAdapter(Context context,
			ArrayList<OrderDetailPageModel> orderDetaillist) {
		this.context = context;
		this.orderDetaillist = orderDetaillist;

	}

	@Override
	public int getCount() {
		return orderDetaillist.size();
	}

	@Override
	public Object getItem(int position) {

		return orderDetaillist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Must lie in 0 to 3, because ListView requires view types below getViewTypeCount; the
		// switch statements in getView also handle only these four values.
		int type = orderDetaillist.get(position).getOrderDetailtype();
		return type;
	}

	@Override
	public int getViewTypeCount() {

		// One type for each layout that getView inflates; it must change together with the switch
		// cases.
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = orderDetaillist.get(position).getOrderDetailtype();
		flagstoreprice = position;
		// A new row gets the layout for its type, and its child views are looked up once and kept
		// in a holder set as the view's tag, so a recycled row can skip findViewById.
		if (convertView == null) {

			switch (type) {
			case 0:
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.activity_orderdetail_info, null);
				holder0 = new ViewHolder0();
				convertView.setTag(holder0);
				holder0.orderconfirm_info_ordercreatetimetxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_ordercreatetimetxt);
				holder0.orderconfirm_info_statetxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_statetxt);
				holder0.orderconfirm_info_numbertxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_numbertxt);
				holder0.orderconfirm_info_ordervalidperiod = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_ordervalidperiod);
				holder0.orderconfirm_info_ordervalidperiodtxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_ordervalidperiodtxt);
				holder0.orderconfirm_info_persontxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_persontxt);
				holder0.orderconfirm_info_teltxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_teltxt);
				holder0.orderconfirm_info_addtxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_addtxt);
				holder0.orderconfirm_apllicateaftersale = (ImageView) convertView
						.findViewById(R.id.orderconfirm_apllicateaftersale);
				break;
			case 1:
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.activity_orderdetail_itemtitle, null);
				holder1 = new ViewHolder1();
				convertView.setTag(holder1);
				holder1.orderconfirm_itemtitle = (TextView) convertView
						.findViewById(R.id.orderconfirm_itemtitle);
				holder1.orderconfirm_itemtitle_state = (TextView) convertView
						.findViewById(R.id.orderconfirm_itemtitle_state);

				break;
			case 2:
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.activity_orderconfirm_goodsitem, null);
				holder2 = new ViewHolder2();
				convertView.setTag(holder2);
				holder2.orderconfirm_image = (ImageView) convertView
						.findViewById(R.id.orderconfirm_image);
				holder2.orderconfirm_text = (TextView) convertView
						.findViewById(R.id.orderconfirm_text);
				holder2.orderconfirm_color = (TextView) convertView
						.findViewById(R.id.orderconfirm_color);
				holder2.orderconfirm_sizeselec = (TextView) convertView
						.findViewById(R.id.orderconfirm_sizeselec);
				holder2.orderconfirm_price = (TextView) convertView
						.findViewById(R.id.orderconfirm_price);
				holder2.orderconfirm_salecounttxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_salecounttxt);
				holder2.orderconfirm_item = (LinearLayout) convertView
						.findViewById(R.id.orderconfirm_item);
				break;
			case 3:
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.activity_orderconfirm_orderprice, null);
				holder3 = new ViewHolder3();
				convertView.setTag(holder3);
				holder3.orderDetail_account = (TextView) convertView
						.findViewById(R.id.orderDetail_account);
				holder3.orderconfirm_info_statetxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_statetxt);
				holder3.orderconfirm_info_ordernumtxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_ordernumtxt);
				holder3.orderconfirm_info_persontxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_persontxt);
				holder3.orderconfirm_info_teltxt = (TextView) convertView
						.findViewById(R.id.orderconfirm_info_teltxt);
				holder3.orderDetail_account = (TextView) convertView
						.findViewById(R.id.orderDetail_account);
				holder3.orderDetail_checklogistics = (TextView) convertView
						.findViewById(R.id.orderDetail_checklogistics);
				holder3.orderDetail_deleteorder = (TextView) convertView
						.findViewById(R.id.orderDetail_deleteorder);
				holder3.orderDetail_bottomrel = (RelativeLayout) convertView
						.findViewById(R.id.orderDetail_bottomrel);

				break;
			default:
				break;
			}
		} else {

			// ListView only passes back a convertView that was built for the same view type, so
			// the tag always holds the holder class that matches this type.
			switch (type) {
			case 0:

				holder0 = (ViewHolder0) convertView.getTag();
				break;
			case 1:

				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case 2:

				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case 3:

				holder3 = (ViewHolder3) convertView.getTag();
				break;
			default:

				break;
			}
		}

		// The holder fields were set above for this row's type, so each case reads only its own
		// holder.
		switch (type) {
		case 0:
			// Saved in the field so that type 3 rows bound after this one use the same state to
			// pick their buttons.
			orderState = orderDetaillist.get(position)
					.getOrderDetail_orderstate();
			holder0.orderconfirm_info_ordercreatetimetxt
					.setText(orderDetaillist.get(position)
							.getOrderDetail_orderCreateTime());
			holder0.orderconfirm_info_statetxt.setText(orderDetaillist.get(
					position).getOrderDetail_orderstate());
			holder0.orderconfirm_info_numbertxt
					.setText(orderDetaillist.get(position)
							.getOrderDetail_orderSerialNum());
			// The validity label and value are shown only for the "待付款" state; any other state
			// hides both, so a recycled row does not keep a period from an earlier order.
			if (orderState.equals("待付款")) {
				holder0.orderconfirm_info_ordervalidperiodtxt
						.setVisibility(View.VISIBLE);
				holder0.orderconfirm_info_ordervalidperiod
						.setVisibility(View.VISIBLE);
				holder0.orderconfirm_info_ordervalidperiodtxt
						.setText(orderDetaillist.get(position)
								.getOrderDetail_orderValidPeriod());
			} else {
				holder0.orderconfirm_info_ordervalidperiodtxt
						.setVisibility(View.GONE);
				holder0.orderconfirm_info_ordervalidperiod
						.setVisibility(View.GONE);
			}
			holder0.orderconfirm_info_persontxt
					.setText(orderDetaillist.get(position)
							.getOrderDetail_orderperson());
			holder0.orderconfirm_info_teltxt.setText(orderDetaillist.get(
					position).getOrderDetail_ordertel());
			holder0.orderconfirm_info_addtxt.setText(orderDetaillist.get(
					position).getOrderDetail_orderadd());
			// Reads the state from the model again rather than from orderState, with the same
			// result; only "交易完成" shows the after-sale button.
			if (orderDetaillist.get(position).getOrderDetail_orderstate()
					.equals("交易完成")) {
				holder0.orderconfirm_apllicateaftersale
						.setVisibility(View.VISIBLE);
			} else {
				holder0.orderconfirm_apllicateaftersale
						.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, even while the button is hidden. It sends
			// the host's order id, not a value from this row.
			holder0.orderconfirm_apllicateaftersale
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent iAccountaftersale = new Intent(context,
									AfterSaleActivity.class);
							iAccountaftersale.putExtra("orderId", ((OrderDetailPagePage) context).getOrderId());
							context.startActivity(iAccountaftersale);
						}
					});
			break;
		case 1:
			holder1.orderconfirm_itemtitle.setText(orderDetaillist
					.get(position).getOrderDetailStoreName());
			holder1.orderconfirm_itemtitle_state.setText(orderDetaillist.get(
					position).getOrderDetail_orderstate());
			break;
		case 2:

			ImageLoader.getInstance().displayImage(
					orderDetaillist.get(position)
							.getOrderDetailGoodsImagePath(),
					holder2.orderconfirm_image);
			holder2.orderconfirm_text.setText(orderDetaillist.get(position)
					.getOrderDetailGoodsName());
			holder2.orderconfirm_color.setText(orderDetaillist.get(position)
					.getOrderDetailGoodsColor());
			// The price text is parsed and shown with two decimals, so "12.5" becomes "12.50".
			// Text that is not a number throws NumberFormatException and null throws
			// NullPointerException. String.format uses the default locale, so the decimal
			// separator can be a comma.
			holder2.orderconfirm_price
					.setText(String.format(
							"%.2f",
							Double.valueOf(orderDetaillist.get(position)
									.getOrderDetailGoodsPrice())));

			// The count is joined to the unit text, so a count of 2 is shown as "2件".
			holder2.orderconfirm_salecounttxt.setText(orderDetaillist.get(
					position).getOrderDetailGoodsSelectedCount()
					+ "件");

			// The whole goods row is clickable; the listener captures position and reads the goods
			// id when clicked.
			holder2.orderconfirm_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent iGoods = new Intent(context, GoodsActivity.class);
					// Looks the item up in the current list at click time, so after refresh swaps
					// the list the id comes from the new list at the same position.
					iGoods.putExtra("goodsId", orderDetaillist.get(position)
							.getOrderDetailGoodsId());
					iGoods.putExtra("type", "1");
					iGoods.putExtra("StarName", "");
					context.startActivity(iGoods);
				}
			});
			break;
		case 3:

			// The four amounts fill TextViews whose ids carry info names: order price into
			// statetxt, goods total into ordernumtxt, discount into persontxt and express fee into
			// teltxt.
			String orderDetail_orderprice = orderDetaillist.get(position)
					.getOrderDetail_orderprice();
			holder3.orderconfirm_info_statetxt.setText(orderDetail_orderprice);
			String orderDetail_goodstotalprice = orderDetaillist.get(position)
					.getOrderDetail_goodstotalprice();
			holder3.orderconfirm_info_ordernumtxt
					.setText(orderDetail_goodstotalprice);
			String orderDetail_privilegeprice = orderDetaillist.get(position)
					.getOrderDetail_privilegeprice();
			holder3.orderconfirm_info_persontxt
					.setText(orderDetail_privilegeprice);
			String orderDetail_expressprice = orderDetaillist.get(position)
					.getOrderDetail_expressprice();
			holder3.orderconfirm_info_teltxt.setText(orderDetail_expressprice);
			// The state strings are compared as exact text with the values the model returns, so a
			// state text that differs in any character shows none of these buttons. A recycled row
			// may show an earlier state's buttons, so the bar is shown and every button hidden first.
			holder3.orderDetail_bottomrel.setVisibility(View.VISIBLE);
			holder3.orderDetail_account.setVisibility(View.GONE);
			holder3.orderDetail_checklogistics.setVisibility(View.GONE);
			holder3.orderDetail_deleteorder.setVisibility(View.GONE);
			// Example: with orderState "待收货", only the logistics button shows, while "待发货" hides
			// the whole bar, buttons included.
			if (orderState.equals("待付款")) {
				holder3.orderDetail_account.setVisibility(View.VISIBLE);
			} else if (orderState.equals("待发货")) {
				holder3.orderDetail_bottomrel.setVisibility(View.GONE);
			} else if (orderState.equals("待收货")) {
				holder3.orderDetail_checklogistics.setVisibility(View.VISIBLE);
			} else if (orderState.equals("交易完成")) {
				holder3.orderDetail_deleteorder.setVisibility(View.VISIBLE);
			} else if (orderState.equals("关闭")) {
				holder3.orderDetail_deleteorder.setVisibility(View.VISIBLE);
			}
			// The pay button takes the serial number from the model at index 0, not from this row,
			// so the order's serial must be carried by the first item in the list.
			holder3.orderDetail_account.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((OrderDetailPagePage) context)
							.setOrderSerialNum(orderDetaillist.get(0)
									.getOrderDetail_orderSerialNum());
					((OrderDetailPagePage) context).enterSelPayWay();
				}
			});
			// Opens the logistics page for the host's current order id.
			holder3.orderDetail_checklogistics
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent iCheck = new Intent(context,
									CheckLogisticsActivity.class);
							iCheck.putExtra("orderId",
									((OrderDetailPagePage) context)
											.getOrderId());
							context.startActivity(iCheck);

						}
					});
			// Deleting is left to the host activity; this adapter does not change its own list in
			// response.
			holder3.orderDetail_deleteorder
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((OrderDetailPagePage) context)
									.DeleteOrderAPI();
						}
					});

			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Keeps the given list by reference without copying it, and notifyDataSetChanged makes the
	 * list view call getView again for the visible rows.
	 */
	public void refresh(ArrayList<OrderDetailPageModel> orderDetaillist) {
		this.orderDetaillist = orderDetaillist;
		notifyDataSetChanged();
	}

	/**
	 * Child views of a type 0 row, as looked up when the row is first inflated.
	 */
	static class ViewHolder0 {
		TextView orderconfirm_info_ordercreatetimetxt;
		TextView orderconfirm_info_statetxt;
		TextView orderconfirm_info_numbertxt;
		TextView orderconfirm_info_ordervalidperiod;
		TextView orderconfirm_info_ordervalidperiodtxt;
		TextView orderconfirm_info_persontxt;
		TextView orderconfirm_info_teltxt;
		TextView orderconfirm_info_addtxt;
		ImageView orderconfirm_apllicateaftersale;// 申请售后
	}

	/**
	 * Child views of a type 1 row: store name and state.
	 */
	static class ViewHolder1 {
		TextView orderconfirm_itemtitle;
		TextView orderconfirm_itemtitle_state;
	}

	/**
	 * Child views of a type 2 goods row; orderconfirm_item is the clickable container.
	 */
	static class ViewHolder2 {

		ImageView orderconfirm_image;
		TextView orderconfirm_text;
		TextView orderconfirm_color;
		TextView orderconfirm_sizeselec;
		TextView orderconfirm_price;
		TextView orderconfirm_salecounttxt;
		LinearLayout orderconfirm_item;
	}

	/**
	 * Child views of a type 3 summary row; orderDetail_bottomrel is the bar holding the three
	 * action buttons.
	 */
	static class ViewHolder3 {
		TextView orderconfirm_info_statetxt;
		TextView orderconfirm_info_ordernumtxt;
		TextView orderconfirm_info_persontxt;
		TextView orderconfirm_info_teltxt;
		TextView orderDetail_account;
		TextView orderDetail_checklogistics;
		TextView orderDetail_deleteorder;
		RelativeLayout orderDetail_bottomrel;
	}

	/**
	 * The holders are fields rather than locals, and each getView call overwrites only the one for
	 * its row's type before binding through it. The click listeners capture position and context
	 * instead of a holder, so later calls that change these fields do not affect them.
	 */
	ViewHolder0 holder0;
	ViewHolder1 holder1;
	ViewHolder2 holder2;
	ViewHolder3 holder3;
	double onePrice;
}
