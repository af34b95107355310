/*
 * Builds ViewPager pages in code. Each page is a FrameLayout holding a centre-cropped ImageView
 * whose picture the Universal Image Loader singleton fetches from the path at that position.
 * refresh swaps the path list and the sold-out flag and then notifies the pager. The default item
 * position is POSITION_UNCHANGED, so pages already built keep their old overlay until the pager
 * creates them again.
 */
package com.brarinor.kacha.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages of the goods slide show: one image per path, loaded by the image loader. When the goods are
 * sold out (isSoldOut == 1), each page carries a "已卖光" mark over the image.
 */
public class GoodsViewPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> imagePathList;
	/**
	 * Only the value 1 adds the overlay; any other value leaves the pages plain.
	 */
	private int isSoldOut = 0;

	public GoodsViewPagerAdapter(Context context, ArrayList<String> imagePathList) {
		this.context = context;
		this.imagePathList = imagePathList;
	}

	/** Keeps the given list itself, not a copy. */
	public void refresh(ArrayList<String> imagePathList, int isSoldOut) {
		this.imagePathList = imagePathList;
		this.isSoldOut = isSoldOut;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return imagePathList == null ? 0 : imagePathList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout page = new FrameLayout(context);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance().displayImage(imagePathList.get(position), image);
		if (isSoldOut == 1) {
			TextView soldOut = new TextView(context);
			soldOut.setText("已卖光");
			soldOut.setTextColor(Color.WHITE);
			soldOut.setTextSize(20);
			soldOut.setGravity(Gravity.CENTER);
			// 0x80000000 is black at about half opacity, which darkens the image under the text.
			soldOut.setBackgroundColor(0x80000000);
			page.addView(soldOut, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The page must be added to the container here, and the same object returned, for
		// isViewFromObject to match it.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the page view is removed and nothing else is kept, so swiping back builds the page
		// again and requests its image again.
		container.removeView((View) object);
	}
}
