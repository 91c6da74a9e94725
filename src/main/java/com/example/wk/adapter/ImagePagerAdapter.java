/*
 * Backs a ViewPager with a new ImageView for each page, loading the URL at that index through
 * Picasso with defaultImg as both placeholder and error image. After setInfiniteLoop(true) the
 * count becomes Integer.MAX_VALUE and getPosition wraps each page index back into the list.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 图片轮播适配：循环时位置对图片数取模
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<String> imageIdList;
	private int defaultImg;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<String> imageIdList, int defaultImg) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.defaultImg = defaultImg;
	}

	@Override
	public int getCount() {
		// An empty list keeps the count at zero even in loop mode, which also means getPosition is
		// never asked to divide by zero.
		return isInfiniteLoop && imageIdList.size() > 0 ? Integer.MAX_VALUE : imageIdList.size();
	}

	private int getPosition(int position) {
		// For example, with 3 images page 7 maps to index 7 % 3 = 1.
		return isInfiniteLoop ? position % imageIdList.size() : position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Picasso.with(context).load(imageIdList.get(getPosition(position))).placeholder(defaultImg).error(defaultImg)
				.into(imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the ImageView returned by instantiateItem for this page, so it can be removed
		// from the container directly.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, which is why instantiateItem returns the ImageView it
		// added.
		return view == object;
	}

	/**
	 * This returns the adapter so it can be chained after the constructor. Changing the flag
	 * changes getCount, which a pager already using the adapter rereads only after
	 * notifyDataSetChanged.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
