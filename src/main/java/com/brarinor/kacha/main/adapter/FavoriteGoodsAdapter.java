/*
 * Turns a list of favourite goods into list rows showing each item's image, name, price, sales
 * count and up to two action labels, with a delete control per row. Rows are recycled through a
 * ViewHolder kept in each view's tag. A delete click casts the context to FavoriteGoodsActivity,
 * asks it to remove the row's position, and then resets the static ListItemDelete shared by all
 * instances. The context passed in must therefore be a FavoriteGoodsActivity, or the click throws
 * ClassCastException. refresh swaps in a new list and redraws.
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
import com.brarinor.kacha.main.account.FavoriteGoodsActivity;
import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.brarinor.kacha.view.ListItemDelete;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FavoriteGoodsAdapter extends BaseAdapter
{
	private ArrayList<GoodsItemBean> favoritegoodslist;
	private Context context;
	/**
	 * Static, so one value is shared by every adapter instance; ItemDeleteReset acts on it only
	 * when it is non-null.
	 */
	public static ListItemDelete itemDelete = null;
	
	public FavoriteGoodsAdapter(Context context, ArrayList<GoodsItemBean> list)
	{
		this.context = context;
		this.favoritegoodslist = list;
	}

	@Override
	public int getCount()
	{
		return favoritegoodslist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return favoritegoodslist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so after a deletion the ids of later rows shift down by
		// one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_favoritegoodslistitem, null);
			holder = new ViewHolder();
			// The holder is a reference, so tagging it before its fields are filled still leaves
			// the filled holder on the view.
			convertView.setTag(holder);
			holder.favoritegoodsitem_image = (ImageView) convertView.findViewById(R.id.favoritegoodsitem_image);
			holder.favoritegoodsitem_text = (TextView) convertView.findViewById(R.id.favoritegoodsitem_text);
			holder.favoritegoodsitem_price = (TextView) convertView.findViewById(R.id.favoritegoodsitem_price);
			holder.favoritegoodsitem_salecount = (TextView) convertView.findViewById(R.id.favoritegoodsitem_salecount);
			holder.favoritegoodsitem_Delete = (LinearLayout ) convertView.findViewById(R.id.favoritegoodsitem_Delete);
			holder.favoritegoodsitem_freepost = (TextView)convertView.findViewById(R.id.favoritegoodsitem_freepost);
			holder.favoritegoodsitem_discount = (TextView)convertView.findViewById(R.id.favoritegoodsitem_discount);
		}
		else
		{
			// A recycled row still shows the previous item, so its image is hidden and its texts
			// cleared before being refilled below.
			holder = (ViewHolder) convertView.getTag();
			holder.favoritegoodsitem_image.setVisibility(View.INVISIBLE);
			holder.favoritegoodsitem_text.setText("");
			holder.favoritegoodsitem_price.setText("");
			holder.favoritegoodsitem_salecount.setText("");
		}
		
		GoodsItemBean listItem = (GoodsItemBean) getItem(position);

        ImageLoader.getInstance().displayImage(listItem.getItemImagePath(), holder.favoritegoodsitem_image);
        holder.favoritegoodsitem_image.setVisibility(View.VISIBLE);

        String favoritegoodsName = listItem.getItemName();
		holder.favoritegoodsitem_text.setText(favoritegoodsName);
        String favoritegoodsPrice = listItem.getItemPrice();    //  获取商品价格
		holder.favoritegoodsitem_price.setText(favoritegoodsPrice);
        String favoritegoodsSaleCount = listItem.getItemSalesCount();    //  获取商品销售数量
		holder.favoritegoodsitem_salecount.setText(favoritegoodsSaleCount);

		// A new listener replaces the old one on every bind, so the final position it captures
		// always matches the item now shown.
		holder.favoritegoodsitem_Delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((FavoriteGoodsActivity)context).deleteOneGoodsItem(position);
				// Runs only after the activity has handled the deletion, returning the shared
				// delete item to its reset state.
				ItemDeleteReset();
			}
		});
		
		//显示活动信息
		if(listItem.getActionList() != null && listItem.getActionList().size() > 0)
		{
			//显示免邮
			if(listItem.getActionList().get(0) != null && !listItem.getActionList().get(0).equals(""))
			{
				// Entry 0 of the action list is the free-post label; a null or empty entry hides
				// the view instead.
				holder.favoritegoodsitem_freepost.setText((CharSequence) listItem.getActionList().get(0));
				holder.favoritegoodsitem_freepost.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.favoritegoodsitem_freepost.setVisibility(View.GONE);
			}
			
			//显示打折
			if(listItem.getActionList().size() > 1)
			{
				// Entry 1 is read only when the list has more than one entry. For example, ["X"]
				// shows X as the free-post label and reaches the GONE branch below for the
				// discount.
				if(listItem.getActionList().get(1) != null && !listItem.getActionList().get(1).equals(""))
				{
					holder.favoritegoodsitem_discount.setText((CharSequence) listItem.getActionList().get(1));
					holder.favoritegoodsitem_discount.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.favoritegoodsitem_discount.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.favoritegoodsitem_discount.setVisibility(View.GONE);
			}
		}
		else
		{
			// Every branch sets both label views' visibility explicitly, so a recycled row never
			// keeps labels from its previous item.
			holder.favoritegoodsitem_freepost.setVisibility(View.GONE);
			holder.favoritegoodsitem_discount.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder
	{
		ImageView favoritegoodsitem_image;
		TextView favoritegoodsitem_text;
		TextView favoritegoodsitem_price;
		TextView favoritegoodsitem_salecount;
		LinearLayout favoritegoodsitem_Delete;
		TextView favoritegoodsitem_freepost;	
		TextView favoritegoodsitem_discount;
	}

	public void refresh(ArrayList<GoodsItemBean> newData)
	{
		// The given list reference is kept as is, and notifyDataSetChanged makes the list view ask
		// for counts and rows again.
		this.favoritegoodslist = newData;
		this.notifyDataSetChanged();
	}
	
	public static void ItemDeleteReset()
	{
		if(itemDelete != null)
			itemDelete.reSet();		
	}
}
