/*
 * Supplies photo rows from a list of StarBean to both the card strip and the history list in
 * StarActivity. Each row shows the page image through ImageLoader, a like icon and the like count.
 * Rows are recycled through a ListItemView holder kept as the view's tag. Tapping an image opens
 * CommentActivity with that row's blog id.
 */
package com.brarinor.kacha.main.star;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.comment.CommentActivity;
import com.brarinor.kacha.model.StarModel;
import com.brarinor.kacha.model.bean.StarBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StarAdapter extends BaseAdapter {
	
	private static final String TAG = "StarAdapter";
	/**
	 * The list reference is kept as given; refresh() swaps it and asks attached views to redraw.
	 */
	private ArrayList<StarBean> starPageList;
	private Context context;
	private boolean submitLock = false;

	private LayoutInflater listContainer;

	public StarAdapter(Context context, ArrayList<StarBean> starPageList) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.starPageList = starPageList;
	}

	public void refresh(ArrayList<StarBean> starPageList) {
		this.starPageList = starPageList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count comes straight from the list, so the list must be non-null.
		return starPageList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed, so callers identify rows by position only.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A new row is inflated only when there is no view to recycle, and its subviews are looked
		// up once and cached in the holder.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.star_img_adapter, null);
			
			listItemView.starImg = (ImageView)convertView.findViewById(R.id.star_adapter_img);

			listItemView.clickLike = (ImageView)convertView.findViewById(R.id.clickLike);		
			listItemView.clickLikeCount = (TextView)convertView.findViewById(R.id.clickLikeCount);	
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
	
		String starPageImagePath = starPageList.get(position)
				.getStarPageImagePath();
		ImageLoader.getInstance().displayImage(starPageImagePath,
				listItemView.starImg);
		
		// Recycled rows may carry state from an earlier position, so the icon and count are set on
		// every bind.
		listItemView.clickLike.setBackgroundResource(R.drawable.like);
		// Concatenation makes the count a String; setText with a bare int would be treated as a
		// resource id.
		listItemView.clickLikeCount.setText(""+starPageList.get(position).getNicedCount());
		
		listItemView.starImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The blog id comes from the StarModel singleton at the captured position, not
				// from this adapter's own list reference.
				Intent iComment = new Intent(context, CommentActivity.class);
				iComment.putExtra("blogId", StarModel.getInstance(context).getStarPageList().get(position).getStarBlogId());
				context.startActivity(iComment);
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's three subviews so recycled rows skip repeated findViewById calls.
	 */
	public final class ListItemView { // 自定义控件集合
		public ImageView starImg;
		public ImageView clickLike;
		public TextView clickLikeCount;
	}
}
