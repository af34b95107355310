/*
 * Shows one row per goods category, using the name and image of the category's first goods item.
 * getCount treats a null or empty category list as zero rows, and getView binds data only when the
 * list is non-empty. Each bind overwrites the goodsCatagoryModel and goodsItemBean fields, so they
 * hold only the row most recently drawn. refresh replaces the list and redraws.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.model.GoodsCatagoryModel;
import com.brarinor.kacha.model.bean.GoodsItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoodsCatagoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private GoodsCatagoryModel goodsCatagoryModel;
	/**
	 * Overwritten on each getView call, so its value is meaningful only during that call.
	 */
	private GoodsItemBean goodsItemBean;
	private ArrayList<GoodsCatagoryModel> catagoryItemArrayList;
	private ArrayList<GoodsItemBean> goodsItemArrayList;
	
	public GoodsCatagoryAdapter(Context context, ArrayList<GoodsCatagoryModel> itemArrayList) {
		super();

		mInflater = LayoutInflater.from(context);
		this.catagoryItemArrayList = itemArrayList;
		this.context = context;
	}

	@Override
	public int getCount() {

		// A null list yields 0 instead of throwing, so no rows are asked for.
		return ((catagoryItemArrayList != null && catagoryItemArrayList.size() > 0)?catagoryItemArrayList.size():0);
	}

	@Override
	public Object getItem(int position) {
		return catagoryItemArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_goodscatagory_item, null);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);

			convertView.setTag(holder);

		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Repeats the non-empty check from getCount before indexing into the list.
		if (null != catagoryItemArrayList && catagoryItemArrayList.size() > 0)
		{
			goodsCatagoryModel = (GoodsCatagoryModel) catagoryItemArrayList.get(position);
			
			// The category's first goods gives the row its name and icon, so the category's goods
			// list must not be empty.
			goodsItemBean = (GoodsItemBean) goodsCatagoryModel.getGoodsArrayList().get(0);
			
			holder.itemName.setText(goodsItemBean.getItemName());
			
			ImageLoader.getInstance().displayImage(goodsItemBean.getItemImagePath(), holder.itemIcon);
			holder.itemIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	public void refresh(ArrayList<GoodsCatagoryModel> catagoryItemArrayList) {
		// The given list is kept by reference; a null one leaves the adapter showing zero rows.
		this.catagoryItemArrayList = catagoryItemArrayList;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the icon and name views so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		private ImageView itemIcon;
		private TextView itemName;
	}
}
