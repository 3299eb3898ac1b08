/*
 * Plain SimpleAdapter: each map's values under the keys in from fill the views whose ids are
 * listed in to.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 商品系列选择网格的适配器
 */
public class CommoditySeriesAdapter extends SimpleAdapter {

	public CommoditySeriesAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}
}
