/*
 * Shows rule entries as an accordion. Each row has a title and a content area, and only the
 * position held in mViewPosition shows its content. That row's arrow icon is switched to the open
 * form to match. Rows come from maps keyed score_rules_title and score_rules_content. They are
 * recycled through a ViewCache kept as the view's tag.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.R;

import java.util.ArrayList;
import java.util.Map;

public class ScoreMemberHierarchyRulesAdapter extends BaseAdapter {

	private static final String TAG = "Score_Rules_Adapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so every row starts closed. setViewPosition toggles this value: with
	 * row 2 open, tapping 2 gives -1 and tapping 3 gives 3. It does not refresh, so the caller
	 * must notify the widget before rows redraw.
	 */
	private int mViewPosition = -1;
	private ArrayList<Map<String, String>> mItems;
	private String mScoreRulesTitleStr;
	private String mScoreRulesContentStr;

	public ScoreMemberHierarchyRulesAdapter(Context context,
			ArrayList<Map<String, String>> items) {
		mContext = context;
		setData(items);
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<Map<String, String>> items) {
		mItems = items;
	}

	// 选择展开Item的位置
	public void setViewPosition(int pos) {
		// a tap on the open row closes it
		mViewPosition = (pos == mViewPosition) ? -1 : pos;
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
			convertView = mInflater.inflate(R.layout.score_rules_item, null);
			view.mScoreRulesDownLayout = (RelativeLayout) convertView
					.findViewById(R.id.score_rules_down_layout);

			view.mScoreRulesArrowIV = (ImageView) convertView
					.findViewById(R.id.score_rules_arrow_icon_iv);

			view.mScoreRulesTitleTV = (TextView) convertView
					.findViewById(R.id.score_rules_title_tv);

			view.mScoreRulesContentTV = (TextView) convertView
					.findViewById(R.id.score_rules_content_tv);

			convertView.setTag(view);
		} else {
			view = (ViewCache) convertView.getTag();
		}

		// These fields are overwritten on each bind and hold only the row being drawn.
		mScoreRulesTitleStr = mItems.get(position).get("score_rules_title");
		mScoreRulesContentStr = mItems.get(position).get("score_rules_content");
		// Only the chosen row is open, and its arrow icon matches; every other row is closed.
		if (position == mViewPosition) {
			view.mScoreRulesDownLayout.setVisibility(View.VISIBLE);
			view.mScoreRulesArrowIV
					.setBackgroundResource(R.drawable.rules_arrow_open);
		} else {
			// Collapsing has to be set explicitly, because a recycled view may come from the row
			// that was open.
			view.mScoreRulesDownLayout.setVisibility(View.GONE);
			view.mScoreRulesArrowIV
					.setBackgroundResource(R.drawable.rules_arrow_closed);
		}
		view.mScoreRulesTitleTV.setText(mScoreRulesTitleStr);
		view.mScoreRulesContentTV.setText(mScoreRulesContentStr);

		return convertView;

	}

	class ViewCache {
		RelativeLayout mScoreRulesDownLayout;
		ImageView mScoreRulesArrowIV;
		TextView mScoreRulesTitleTV;
		TextView mScoreRulesContentTV;
	}

}
