/*
 * Shows three member-level rule items in a list, and tapping an item tells the adapter which
 * position to mark before it redraws. initData must run before initView, because initView reads
 * the title text and item maps that initData builds. Each item is a map with "score_rules_title"
 * and "score_rules_content" keys, which ScoreMemberHierarchyRulesAdapter reads.
 */
package com.zenvarix.sujiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.ScoreMemberHierarchyRulesAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberHierarchyActivity extends BaseActivity {

	private static final String TAG = "Member_Hierarchy_Activity";
	private String mItemTitle1, mItemTitle2, mItemTitle3;
	private ListView mRulesLV;
	private ScoreMemberHierarchyRulesAdapter mAdapter;
	private ArrayList<Map<String, String>> mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.members_of_hierarchy_activity);
		initData();
		initView();
	}
	private void initData() {
		mTitleText = getResources().getString(R.string.member_hierarchy_title_text);
		mItemTitle1 = getResources().getString(R.string.member_hierarchy_item_1_title_text);
		mItemTitle2 = getResources().getString(R.string.member_hierarchy_item_2_title_text);
		mItemTitle3 = getResources().getString(R.string.member_hierarchy_item_3_title_text);
		mItems = new ArrayList<Map<String,String>>();
		// Builds exactly three items; the content of the first two is the title repeated seven
		// times, and the third's is its title repeated eight times.
		for (int i = 0; i < 3; i++) {
			Map<String, String> item = new HashMap<String, String>();
			switch (i) {
			case 0:
				item.put("score_rules_title", mItemTitle1);
				item.put("score_rules_content", mItemTitle1 + mItemTitle1 + mItemTitle1 + 
						mItemTitle1 + mItemTitle1 + mItemTitle1 + mItemTitle1);
				break;

			case 1:
				item.put("score_rules_title", mItemTitle2);
				item.put("score_rules_content", mItemTitle2 + mItemTitle2 + mItemTitle2 + 
						mItemTitle2 + mItemTitle2 + mItemTitle2 + mItemTitle2);
				break;

			case 2:
				item.put("score_rules_title", mItemTitle3);
				item.put("score_rules_content", mItemTitle3 + mItemTitle3 + mItemTitle3 + 
						mItemTitle3 + mItemTitle3 + mItemTitle3 + mItemTitle3 + mItemTitle3);
				break;
			}
			mItems.add(item);
		}
	}
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setObserver(this);
		
		mRulesLV = (ListView) findViewById(R.id.members_hierarchy_rules_lv);
		// No adapter exists yet, so this call only creates and attaches it, and the -1 is never
		// passed to the adapter.
		setAdapterData(-1);
		mRulesLV.setOnItemClickListener(mItemClickedListener);
	}
	
	AdapterView.OnItemClickListener mItemClickedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			setAdapterData(position);
		}
	};

	/**
	 * The first call creates the adapter. Every later call passes pid to setViewPosition and
	 * refreshes, so tapping row 2 sets view position 2.
	 */
	private void setAdapterData(int pid) {
		if (mAdapter == null) {
			mAdapter = new ScoreMemberHierarchyRulesAdapter(this, mItems);
			mRulesLV.setAdapter(mAdapter);
		} else {
			mAdapter.setViewPosition(pid);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onTitleBackBtnClicked(ButtonTag type) {
		super.onTitleBackBtnClicked(type);
		finish();
	}
}
