/*
 * Shows a list of image paths, one ImageView per row, and loads each image with Universal Image
 * Loader's shared ImageLoader. Rows are inflated once and reused through a ViewHolder kept in the
 * view's tag. refresh replaces the path list and redraws.
 */
package com.brarinor.kacha.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarinor.kacha.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoodsBottomAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The constructor overwrites this initial empty list with the list it is given.
	 */
	private ArrayList<String> loadImagePathList = new ArrayList<String>();
	static class ViewHolder{
		ImageView goodsbottom_item_center = null;
	}

	public GoodsBottomAdapter(Context context,ArrayList<String> loadImagePathList) {
		super();
		this.context = context;
		this.loadImagePathList = loadImagePathList;
	}

	@Override
	public int getCount() {
		return loadImagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return loadImagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only a fresh row is inflated and tagged with its holder; a recycled row reuses the
		// holder it already has.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_bottom_item, null, false);

			holder = new ViewHolder();

			convertView.setTag(holder);

			holder.goodsbottom_item_center = (ImageView)convertView.findViewById(R.id.goodsbottom_item_center);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		String imagePath = (String)getItem(position);
		// Loading into a reused ImageView replaces whatever image that row showed before.
		ImageLoader.getInstance().displayImage(imagePath, holder.goodsbottom_item_center);
		return convertView;
	}

	public void refresh(ArrayList<String> loadImagePathList) {
		// The list reference is swapped rather than copied before the rows are redrawn.
		this.loadImagePathList = loadImagePathList;
		notifyDataSetChanged();
	}
}
