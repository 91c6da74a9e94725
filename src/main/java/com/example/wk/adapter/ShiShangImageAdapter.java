/*
 * Fills a photo grid from MainLogic's shared image list. Images are loaded through the supplied
 * ImageFetcher. The owner sets a cell height with setItemHeight; until that value is above zero,
 * cells keep the inflated layout's height. A tick overlay marks photos that are both in edit mode
 * and chosen.
 */
package com.example.wk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ImageFetcher;
import com.example.wkevolve.act.R;

/**
 * The photo grid of an album screen over MainLogic's image list: square cells of the item height,
 * loaded through the ImageFetcher, with a tick on the chosen photos while in edit mode.
 */
public class ShiShangImageAdapter extends BaseAdapter {
	private Activity context;
	private ImageFetcher imageFetcher;
	private int itemHeight = 0;
	private int numColumns = 0;

	public ShiShangImageAdapter(Activity context, ImageFetcher imageFetcher) {
		this.context = context;
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Redraws only when the height really changes. Setting 240 twice therefore refreshes the grid
	 * once.
	 */
	public void setItemHeight(int height) {
		if (height != itemHeight) {
			itemHeight = height;
			notifyDataSetChanged();
		}
	}

	/**
	 * numColumns is stored for the owner to read back; getView does not use it.
	 */
	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getImageList().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getImageList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching gives the row the grid's layout
			// params type.
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_grid_item, parent, false);
		}
		// A height of 0 means no height has been set yet. Each cell then fills the column width
		// and takes that height once setItemHeight supplies one.
		if (itemHeight > 0) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		ImageEntity entity = MainLogic.getIns().getImageList().get(position);
		imageFetcher.loadImage(entity.getImg(), (ImageView) convertView.findViewById(R.id.headPhoto));
		// The tick needs both flags, and any other case sets it to GONE, which also clears a tick
		// left on a reused cell.
		convertView.findViewById(R.id.chooceImg).setVisibility(entity.isEdit() && entity.getIsChoose() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
