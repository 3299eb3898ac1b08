/*
 * Turns a list of comment maps into rows that show the user name, text, rating and date. The
 * rating's text color is chosen by a numeric tag. Each map must hold comments_tag as an Integer
 * and the four text fields as Strings, or the casts fail; a missing tag makes unboxing throw
 * NullPointerException. Rows are recycled through a ViewCache stored as the view's tag, so the
 * four view lookups happen once per inflated row.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvarix.sujiu.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商品评论列表的Adapter
 */
public class ProductCommentsAdapter extends BaseAdapter {

	private static final String TAG = "CommodityCommentsAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Map<String, Object>> mItems;

	public ProductCommentsAdapter(Context context,
			ArrayList<Map<String, Object>> items) {
		mContext = context;
		// The list is stored as given; later changes to it show only after the widget refreshes.
		setData(items);
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<Map<String, Object>> items) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewCache view = null;

		if (convertView == null) {
			if (view == null)
				view = new ViewCache();

			// Inflated with no parent, so the root layout params from the item XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.commodity_comments_item,
					null);

			view.mUserNameTV = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			view.mCommentsContentTV = (TextView) convertView
					.findViewById(R.id.comments_content_tv);
			view.mCommentsRatingTV = (TextView) convertView
					.findViewById(R.id.comments_rating_tv);
			view.mCommentsDateTV = (TextView) convertView
					.findViewById(R.id.comments_date_tv);

			convertView.setTag(view);
		} else {
			view = (ViewCache) convertView.getTag();
		}

		// Unboxed to int, so the map value has to be present and has to be an Integer.
		int commentRatingTag = (Integer) mItems.get(position).get(
				"comments_tag");
		// Runs on every bind because a recycled row still carries the previous row's rating color.
		setItemTextColor(view, commentRatingTag);

		String userName = (String) mItems.get(position).get("comments_user_name");
		String commentsContent = (String) mItems.get(position).get(
				"comments_content");
		String commentsRating = (String) mItems.get(position).get(
				"comments_rating");
		String commentsDate = (String) mItems.get(position).get("comments_date");

		view.mUserNameTV.setText(userName);
		view.mCommentsContentTV.setText(commentsContent);
		view.mCommentsRatingTV.setText(commentsRating);
		view.mCommentsDateTV.setText(commentsDate);

		return convertView;

	}

	private void setItemTextColor(ViewCache v, int commentRatingTag) {
		// Tags 1, 2 and 3 each pick a color; any other value leaves whatever color the recycled
		// view already had.
		switch (commentRatingTag) {
		case 1:
			v.mCommentsRatingTV.setTextColor(mContext.getResources().getColor(
					R.color.comments_high_praise));
			break;

		case 2:
			v.mCommentsRatingTV.setTextColor(mContext.getResources().getColor(
					R.color.dialog_two_btns_first_text));
			break;

		case 3:
			v.mCommentsRatingTV.setTextColor(mContext.getResources().getColor(
					R.color.index_middle_right_text));
			break;
		}
	}

	class ViewCache {
		TextView mUserNameTV;
		TextView mCommentsContentTV;
		TextView mCommentsRatingTV;
		TextView mCommentsDateTV;
	}

}
