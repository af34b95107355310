/*
 * Builds the rows of an order-confirmation list from OrderConfirmModel items, where each item's
 * orderconfirmtype (0 to 3) picks one of four layouts: receiver info, store title, goods line, or
 * price summary with a submit button. getView inflates or reuses a row for its type, caches child
 * views in that type's holder, then binds data and listeners. Types 0 and 3 cast the Context to
 * OrderConfirmActivity and read or write its public fields, so the adapter must be built with that
 * activity. Text typed into the ID field is kept in textFlag, which is shared by all rows. The
 * submit click reads textFlag to choose between CreateOrderAPI and checkOrderIsCouldPayAPI.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.AddNewAddressActivity;
import com.brarinor.kacha.main.account.AddressActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.main.goods.OrderConfirmActivity;
import com.brarinor.kacha.model.OrderConfirmModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderConfirmAdapter extends BaseAdapter {
	/**
	 * getView overwrites these holders on every call. Listeners that read holder when they fire
	 * see the holder of the type-0 row bound most recently.
	 */
	ViewHolder holder;
	TitleHolder titleHolder;
	GoodsHolder goodsHolder;
	PriceHolder priceHolder;
	private Context context;
	private ArrayList<OrderConfirmModel> orderconfirmlist;

	/**
	 * Position of the type-0 row whose ID field last got a touch-up, or -1 before any touch. It
	 * decides which row asks for focus after a rebind.
	 */
	private int positionFlag = -1;
	/**
	 * Latest ID field text, written by afterTextChanged. It stays empty until the user types, and
	 * the submit click copies it into the activity.
	 */
	private String textFlag = "";

	/**
	 * Set to the position of each row as getView binds it.
	 */
	int flagstoreprice = 0;

	/**
	 * When true, the type-0 row copies receiverName, receiverTel and receiverAddr from the
	 * activity into its model and shows them. When false, it shows the model's own values.
	 */
	public boolean flag = false;

	/**
	 * Set true when the ID field is touched while textFlag is 18 characters long. Every type-0
	 * bind with a text of any other length clears it.
	 */
	public boolean completeFlg = false;

	public OrderConfirmAdapter(Context context, ArrayList<OrderConfirmModel> orderconfirmlist) {
		this.context = context;
		this.orderconfirmlist = orderconfirmlist;
	}

	@Override
	public int getCount() {
		return orderconfirmlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderconfirmlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * ListView uses this value as an index into its recycle pools, so it must lie in 0..3 to match
	 * getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		int orderconfirmtype = orderconfirmlist.get(position).getOrderconfirmtype();
		return orderconfirmtype;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final int type = orderconfirmlist.get(position).getOrderconfirmtype();
	    flagstoreprice = position;
	    // ListView only hands back a convertView from the pool of the same type, so the tag read
	    // in the else branch is that type's holder.
	    if(convertView == null){
	    	switch (type) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_orderconfirm_info, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				holder.orderconfirm_info_statetxt = (TextView) convertView.findViewById(R.id.orderconfirm_info_statetxt);
				holder.orderconfirm_info_ordernumtxt = (TextView) convertView.findViewById(R.id.orderconfirm_info_ordernumtxt);
				holder.orderconfirm_info_persontxt = (TextView) convertView.findViewById(R.id.orderconfirm_info_persontxt);
				holder.orderconfirm_info_teltxt = (TextView) convertView.findViewById(R.id.orderconfirm_info_teltxt);
				holder.orderconfirm_info_addtxt = (TextView) convertView.findViewById(R.id.orderconfirm_info_addtxt);
				holder.personal_num_txt = (TextView) convertView.findViewById(R.id.personal_num_txt);
				holder.personal_num_bottomline = (TextView) convertView.findViewById(R.id.personal_num_bottomline);
				holder.personal_num = (EditText) convertView.findViewById(R.id.personal_num);
				holder.rel1_line0 = convertView.findViewById(R.id.rel1_line0);
				holder.rel1_line = convertView.findViewById(R.id.rel1_line);
				holder.rel1_line1 = convertView.findViewById(R.id.rel1_line1);
				holder.rel1 = (LinearLayout) convertView.findViewById(R.id.rel1);

				holder.rel0 = (RelativeLayout) convertView.findViewById(R.id.rel0);
				holder.orderconfirm_info_addnew = (TextView) convertView.findViewById(R.id.orderconfirm_info_addnew);

				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_orderconfirm_itemtitle, null);
				titleHolder = new TitleHolder();
				convertView.setTag(titleHolder);
				titleHolder.orderconfirm_itemtitle = (TextView) convertView.findViewById(R.id.orderconfirm_itemtitle);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_orderconfirm_goodsitem, null);
				goodsHolder = new GoodsHolder();
				convertView.setTag(goodsHolder);
				goodsHolder.orderconfirm_image = (ImageView) convertView.findViewById(R.id.orderconfirm_image);
				goodsHolder.orderconfirm_text = (TextView) convertView.findViewById(R.id.orderconfirm_text);
				goodsHolder.orderconfirm_color = (TextView) convertView.findViewById(R.id.orderconfirm_color);
				goodsHolder.orderconfirm_price = (TextView) convertView.findViewById(R.id.orderconfirm_price);
				goodsHolder.orderconfirm_salecounttxt = (TextView) convertView.findViewById(R.id.orderconfirm_salecounttxt);
				
				goodsHolder.orderconfirm_item = (LinearLayout) convertView.findViewById(R.id.orderconfirm_item);
				break;
			case 3:
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_orderconfirm_orderprice, null);
				priceHolder = new PriceHolder();
				convertView.setTag(priceHolder);
				// The price layout reuses these ids. Below, statetxt shows the order price,
				// ordernumtxt the goods total, persontxt the privilege price and teltxt the
				// express price.
				priceHolder.orderconfirm_info_statetxt = (TextView) convertView.findViewById(R.id.orderconfirm_info_statetxt);
				priceHolder.orderconfirm_info_ordernumtxt = (TextView) convertView.findViewById(R.id.orderconfirm_info_ordernumtxt);
				priceHolder.orderconfirm_info_persontxt = (TextView) convertView.findViewById(R.id.orderconfirm_info_persontxt);
				priceHolder.orderconfirm_info_teltxt = (TextView) convertView.findViewById(R.id.orderconfirm_info_teltxt);
				priceHolder.orderDetail_account = (TextView) convertView.findViewById(R.id.orderDetail_account);
				break;

			default:
				break;
			}
	    } else {
	    	switch (type) {
			case 0:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				titleHolder = (TitleHolder) convertView.getTag();
				break;
			case 2:
				goodsHolder = (GoodsHolder) convertView.getTag();
				break;
			case 3:
				priceHolder = (PriceHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}
	    
	    switch (type) {
		case 0:
				if (flag) {
					orderconfirmlist.get(position).setOrderconfirm_orderperson(((OrderConfirmActivity) context).receiverName);
					orderconfirmlist.get(position).setOrderconfirm_ordertel(((OrderConfirmActivity) context).receiverTel);
					orderconfirmlist.get(position).setOrderconfirm_orderadd(((OrderConfirmActivity) context).receiverAddr);
					holder.orderconfirm_info_persontxt.setText(((OrderConfirmActivity) context).receiverName);
					holder.orderconfirm_info_teltxt.setText(((OrderConfirmActivity) context).receiverTel);
					holder.orderconfirm_info_addtxt.setText(((OrderConfirmActivity) context).receiverAddr);
				} else {
					holder.orderconfirm_info_persontxt.setText(orderconfirmlist.get(position).getOrderconfirm_orderperson());
					holder.orderconfirm_info_teltxt.setText(orderconfirmlist.get(position).getOrderconfirm_ordertel());
					holder.orderconfirm_info_addtxt.setText(orderconfirmlist.get(position).getOrderconfirm_orderadd());
				}

			// The saved-address panel shows only when the model's receiver id is non-empty and the
			// activity's isEmputy is false. Otherwise the id is blanked, isEmputy is reset, and
			// the add-address panel rel0 shows. For example, receiver id "" shows rel0.
			// getReceiverId must not return null, or length() throws.
			if (orderconfirmlist.get(position).getReceiverId().length() != 0 && !((OrderConfirmActivity) context).isEmputy) {
				holder.rel.setVisibility(View.VISIBLE);
				holder.rel0.setVisibility(View.GONE);
			} else {
				orderconfirmlist.get(position).setReceiverId("");
				((OrderConfirmActivity) context).isEmputy = false;
				holder.rel0.setVisibility(View.VISIBLE);
				holder.rel.setVisibility(View.GONE);
			}
				
			// A value of 1 shows the ID input with its separator lines and hides the bottom line.
			// Any other value does the reverse.
			if (orderconfirmlist.get(position).getbDisplayIDCard() == 1) {
				holder.personal_num.setVisibility(View.VISIBLE);
				holder.rel1.setVisibility(View.VISIBLE);
				holder.rel1_line0.setVisibility(View.VISIBLE);
				holder.rel1_line.setVisibility(View.VISIBLE);
				holder.rel1_line1.setVisibility(View.VISIBLE);
				holder.personal_num_txt.setVisibility(View.VISIBLE);
				holder.personal_num_bottomline.setVisibility(View.GONE);
			} else {
				holder.personal_num.setVisibility(View.GONE);
				holder.rel1.setVisibility(View.GONE);
				holder.rel1_line0.setVisibility(View.GONE);
				holder.rel1_line.setVisibility(View.GONE);
				holder.rel1_line1.setVisibility(View.GONE);
				holder.personal_num_txt.setVisibility(View.GONE);
				holder.personal_num_bottomline.setVisibility(View.VISIBLE);
			}

			// Request code 0 and intentFlg 0 let the activity's result handler tell a picked
			// address apart from a new one, which uses request code 1 below.
			holder.rel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent iAddr = new Intent(context, AddressActivity.class);
					iAddr.putExtra("intentFlg", 0);
					((OrderConfirmActivity) context).startActivityForResult(iAddr, 0);
				}
			});

			holder.rel0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent iAddrNew = new Intent(context, AddNewAddressActivity.class);
					iAddrNew.putExtra("intentFlg", 1);
					((OrderConfirmActivity) context).startActivityForResult(iAddrNew, 1);
				}
			});
			// Returning false leaves the touch to the EditText, so it still takes focus and places
			// the cursor. The listener only records which row was touched and whether the text was
			// already complete.
			holder.personal_num.setOnTouchListener(new View.OnTouchListener() {  
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {  
	                if (event.getAction() == MotionEvent.ACTION_UP) {
	                	positionFlag = position;
	                	if (textFlag.length() == 18) {
	                		completeFlg = true;
						}
	                }                
	                return false;  
	            }  
	        });  
			// Each bind replaces the watcher it added to the EditText on an earlier bind, so a
			// recycled field runs one watcher. It writes the one shared textFlag, so the last edit
			// in any row wins.
			holder.personal_num.removeTextChangedListener(holder.personal_num_watcher);
			holder.personal_num.addTextChangedListener(holder.personal_num_watcher = new TextWatcher() {  
	            
	            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {  
	                 
	            }  
	              
	            // Clears the hint as soon as a first character is about to be typed into an empty
	            // field.
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	                if (s.length() == 0) {  
	                    holder.personal_num.setHint("");  
	                }  
	            }  
	              
	            public void afterTextChanged(Editable s) {  
	            	textFlag = s.toString();
	            }
	        });
			// Give focus back to the ID number field of the row the user last touched
			holder.personal_num.clearFocus();
			// With a text of any length other than 18, the touched row always gets focus back and
			// completeFlg is cleared. With exactly 18 characters, focus returns only if a touch
			// set completeFlg. For example, 17 characters typed in row 0 give positionFlag 0, so
			// row 0 requests focus on the next bind.
			if (textFlag.length() != 18) {
				if (positionFlag != -1 && positionFlag == position) {
					holder.personal_num.requestFocus();
				} 
				completeFlg = false;
			} else {
				if (textFlag.length() == 18 && completeFlg && positionFlag != -1 && positionFlag == position) {
					holder.personal_num.requestFocus();
				} 
			}
			break;
		case 1:
			// Title rows show only the store name.
			titleHolder.orderconfirm_itemtitle.setText(orderconfirmlist.get(position).getOrderconfirmStoreName());
				
			break;
		case 2:
			// ImageLoader loads the image asynchronously into the reused ImageView, replacing
			// whatever the recycled row showed.
			ImageLoader.getInstance().displayImage(orderconfirmlist.get(position).getOrderconfirmGoodsImagePath(), goodsHolder.orderconfirm_image);
			goodsHolder.orderconfirm_text.setText(orderconfirmlist.get(position).getOrderconfirmGoodsName());
			goodsHolder.orderconfirm_color.setText(orderconfirmlist.get(position).getOrderconfirmGoodsColor());
			// The price string is parsed with Double.valueOf and shown with two decimals, so
			// "12.5" shows as "12.50". A non-numeric string throws NumberFormatException.
			goodsHolder.orderconfirm_price.setText(String.format("%.2f",Double.valueOf(orderconfirmlist.get(position).getOrderconfirmGoodsPrice())));
			goodsHolder.orderconfirm_salecounttxt.setText(orderconfirmlist.get(position).getOrderconfirmGoodsSelectedCount() + "件");
				goodsHolder.orderconfirm_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a goods row opens GoodsActivity with this row's goods id, type "1"
					// and an empty StarName. The position captured at bind time picks the item.
					Intent iGoods = new Intent(context, GoodsActivity.class);
					iGoods.putExtra("goodsId", orderconfirmlist.get(position).getOrderconfirmGoodsId());
					iGoods.putExtra("type", "1");
					iGoods.putExtra("StarName", "");
					context.startActivity(iGoods);
				}
			});
			break;
		case 3:
			// The four amounts are shown as stored, each followed by the currency suffix, with no
			// number formatting.
			String orderPrice = orderconfirmlist.get(position).getOrderconfirm_orderprice();
			priceHolder.orderconfirm_info_statetxt.setText(orderPrice + "元");
			String goodsTotalPrice = orderconfirmlist.get(position).getOrderconfirm_goodstotalprice(); 
			priceHolder.orderconfirm_info_ordernumtxt.setText(goodsTotalPrice + "元");
			String privilegePrice = orderconfirmlist.get(position).getOrderconfirm_privilegeprice();
			priceHolder.orderconfirm_info_persontxt.setText(privilegePrice + "元");
			String expressPrice = orderconfirmlist.get(position).getOrderconfirm_expressprice(); 
			priceHolder.orderconfirm_info_teltxt.setText(expressPrice + "元");
			priceHolder.orderDetail_account.setVisibility(View.VISIBLE);
			priceHolder.orderDetail_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Submit flow. A receiver id must be set on the activity. If list item 0 (not
					// this row) asks for an ID card, textFlag is copied to idCardNum and must be
					// exactly 18 characters. Then a non-empty orderSerialNum leads to the
					// payability check, and an empty one creates the order. For example, a set
					// receiver id, bDisplayIDCard 1, an 18-character text and serial "" call
					// CreateOrderAPI.
					if (((OrderConfirmActivity) context).receiverId.length() != 0) {
						if (orderconfirmlist.get(0).getbDisplayIDCard() == 1) {
							((OrderConfirmActivity) context).idCardNum = textFlag;
							if (((OrderConfirmActivity) context).idCardNum.length() == 18) {
								if (((OrderConfirmActivity) context).orderSerialNum.length() != 0) {
									((OrderConfirmActivity) context).checkOrderIsCouldPayAPI();
								} else {
									((OrderConfirmActivity) context).CreateOrderAPI();
								}
							} else {
								// A short ID length stops submission with a toast and calls no
								// API.
								Toast.makeText(context, "请填写身份证号", Toast.LENGTH_SHORT).show();
							}
						} else {
							if (((OrderConfirmActivity) context).orderSerialNum.length() != 0) {
								((OrderConfirmActivity) context).checkOrderIsCouldPayAPI();
							} else {
								((OrderConfirmActivity) context).CreateOrderAPI();
							}
						}
					} else {
						// Without a receiver id, nothing is submitted whether or not an ID card is
						// needed.
						Toast.makeText(context, "请新建收货地址", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			break;

		default:
			break;
		}
	    return convertView;
	}

	/**
	 * Views of the type-0 receiver row. personal_num_watcher keeps the watcher added on the last
	 * bind so the next bind can remove it.
	 */
	static class ViewHolder {
		RelativeLayout rel;
		TextView orderconfirm_info_statetxt;
		TextView orderconfirm_info_ordernumtxt;
		TextView orderconfirm_info_persontxt;
		TextView orderconfirm_info_teltxt;
		TextView orderconfirm_info_addtxt;

		TextView personal_num_txt;
		TextView personal_num_bottomline;
		EditText personal_num;
		TextWatcher personal_num_watcher;

		RelativeLayout rel0;
		View rel1_line0;
		View rel1_line;
		View rel1_line1;
		LinearLayout rel1;
		TextView orderconfirm_info_addnew;
	}

	static class TitleHolder {
		TextView orderconfirm_itemtitle;
	}

	static class GoodsHolder {
		ImageView orderconfirm_image;
		TextView orderconfirm_text;
		TextView orderconfirm_color;
		TextView orderconfirm_price;
		TextView orderconfirm_salecounttxt;
		LinearLayout orderconfirm_item;
	}

	/**
	 * Views of the type-3 summary row. orderDetail_account is the submit control.
	 */
	static class PriceHolder {
		TextView orderconfirm_info_statetxt;
		TextView orderconfirm_info_ordernumtxt;
		TextView orderconfirm_info_persontxt;
		TextView orderconfirm_info_teltxt;
		TextView orderDetail_account;
	}

	/**
	 * Swaps in the new list by reference and rebinds the visible rows. positionFlag, textFlag and
	 * the flags keep their values across the refresh.
	 */
	public void refresh(ArrayList<OrderConfirmModel> orderconfirmlist) {
		this.orderconfirmlist = orderconfirmlist;
		notifyDataSetChanged();
	}
}
