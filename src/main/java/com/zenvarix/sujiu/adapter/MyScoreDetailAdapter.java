/*
 * Shows score history rows from string-keyed maps, each giving an in or out flag, a title, a
 * detail text and a date. getView reads those four keys for each row into scratch fields, then
 * picks an in or out drawable from the flag and sets the three texts.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvarix.sujiu.R;

import java.util.ArrayList;
import java.util.Map;

public class MyScoreDetailAdapter extends BaseAdapter {
	private static final String TAG = "My_Score_Detail_Adapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean mScoreState;
	private String mScoreDetailInfoTitleStr;
	private String mScoreDetailInfoStr;
	private String mScoreDateStr;
	/**
	 * Holds a row's four child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewCache {
		ImageView mScoreStateIV;
		TextView mScoreDetailInfoTitleTV;
		TextView mScoreDetailInfoTV;
		TextView mScoreDateTV;
	}
	/**
	 * Each map must hold a Boolean under user_score_detail_state and Strings under the title, info
	 * and date keys that getView reads.
	 */
	private ArrayList<Map<String, Object>> mItems;
	
	public MyScoreDetailAdapter(Context context,
			ArrayList<Map<String, Object>> items) {
		this.mContext = context;
		setData(items);
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Replaces the list reference only; the constructor also goes through here.
	 */
	public void setData(ArrayList<Map<String, Object>> items)
	{
		mItems = items;
	}
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache view = null;
		if (convertView == null) {
			if (view == null) {
				view = new ViewCache();
			}
			convertView = mInflater.inflate(R.layout.my_score_detail_item, null);	
			view.mScoreStateIV = (ImageView) convertView.findViewById(R.id.my_score_state_in_or_out_iv);
			view.mScoreDetailInfoTitleTV = (TextView) convertView.findViewById(R.id.my_score_detail_item_title);
			view.mScoreDetailInfoTV = (TextView) convertView.findViewById(R.id.my_score_detail_info_tv);
			view.mScoreDateTV = (TextView) convertView.findViewById(R.id.my_score_detail_date_tv);
			convertView.setTag(view);
		} else {
			view = (ViewCache) convertView.getTag();
		}
			// Unboxing throws NullPointerException if the state key is missing; true shows
			// score_in and false shows score_out.
			mScoreState = (Boolean) mItems.get(position).get("user_score_detail_state");
			if(mScoreState)
			{
				view.mScoreStateIV.setBackgroundResource(R.drawable.score_in);
			}else{
				view.mScoreStateIV.setBackgroundResource(R.drawable.score_out); 
			}
			// These fields are overwritten for every row, so they hold only the values of the row
			// bound last.
			mScoreDetailInfoTitleStr = (String) mItems.get(position).get("user_score_detail_item_title");
			mScoreDetailInfoStr = (String) mItems.get(position).get("user_score_detail_info");
			mScoreDateStr = (String) mItems.get(position).get("user_score_detail_date");
			view.mScoreDetailInfoTitleTV.setText(mScoreDetailInfoTitleStr);
			view.mScoreDetailInfoTV.setText(mScoreDetailInfoStr);
			view.mScoreDateTV.setText(mScoreDateStr);
		return convertView;
	}
	
}
