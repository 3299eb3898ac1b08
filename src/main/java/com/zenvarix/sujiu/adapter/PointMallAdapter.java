/*
 * Feeds a list of point-shop product images that looks endless. The count is reported as
 * Integer.MAX_VALUE, and each position is mapped back into the product list by modulo, so
 * scrolling wraps around. setDataList must be given a non-empty list before the widget asks for
 * items or views. setSelectItem marks one position whose image is enlarged. Each row's ViewCache
 * keeps the image's original layout size so that unselected rows can be put back to it. Images
 * load through the shared ImageLoader from the server base URL plus the product's image path.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.product.PointProduct;

import java.util.List;

public class PointMallAdapter extends BaseAdapter {

	private static final String TAG = "Point_Mall_Adapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PointProduct> dataList;
	private int selectItem;

	public PointMallAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setDataList(List<PointProduct> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Reported as effectively infinite so the widget never reaches an end; the real index
		// always comes from the modulo in getItem and getView.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position into range: position 12 with five products gives index 2. An empty
		// list makes the modulo throw ArithmeticException.
		return dataList.get(position % dataList.size());
	}

	@Override
	public long getItemId(int position) {
		// This is the raw, unwrapped position, so repeats of the same product get different ids.
		return position;
	}

	/**
	 * 设置点击的item
	 */
	public void setSelectItem(int selectItem) {
		// Skips the refresh when the same position is selected again, so repeated taps cost
		// nothing.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewCache view = null;

		if (convertView == null) {
			// Inflated against the parent without attaching, so the item layout's own layout
			// params are kept on the row.
			convertView = mInflater.inflate(R.layout.point_mall_item_adapter,
					parent, false);
			view = new ViewCache(convertView);
			convertView.setTag(view);
		}

		view = (ViewCache) convertView.getTag();
		// The selected position gets its image sized to 210 x 337 pixels through its layout
		// params; the others get back the size of the layout.
		if (selectItem == position) {
			view.ivItem.getLayoutParams().width = 210;
			view.ivItem.getLayoutParams().height = 337;
		} else {
			view.ivItem.getLayoutParams().width = view.width;
			view.ivItem.getLayoutParams().height = view.height;
		}
		// Same wrap as in getItem: position 7 with three products shows product 1.
		int listPosition = position % dataList.size();
		Resources mRes = mContext.getResources();
		ImageLoader.getInstance().displayImage(
				mRes.getString(R.string.server_image_url)
						+ dataList.get(listPosition).getImage(), view.ivItem);
		return convertView;
	}

	class ViewCache {
		ImageView ivItem;
		TextView tvItemName;
		// the image's size as laid out, for rows that are not selected
		int width, height;

		public ViewCache(View rowView) {
			ivItem = (ImageView) rowView.findViewById(R.id.point_mall_iv_item);
			// Read right after inflation and before getView changes anything, so these are the
			// layout's own values, which unselected rows get back.
			width = ivItem.getLayoutParams().width;
			height = ivItem.getLayoutParams().height;
		}

	}

}
