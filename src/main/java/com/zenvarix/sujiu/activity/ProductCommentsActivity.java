/*
 * Shows a product's comments as four tabs (all, high praise, medium, bad) over one list. onCreate
 * builds ten sample comment maps in mItems and counts each rating. It then gives each tab TextView
 * a ButtonTag and the same click listener. A click restyles the tabs through changeTabState and
 * swaps the list through showCorrespondingListView, which filters mItems by the Integer stored
 * under "comments_tag". One ProductCommentsAdapter is created on first use and afterwards only
 * given new lists, so the list view must be found before any tab is shown.
 */
package com.zenvarix.sujiu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.ProductCommentsAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductCommentsActivity extends BaseActivity{
	/**
	 * Rating codes stored under "comments_tag" in each comment map and matched by
	 * setCommentRatingData; bindData gives items only HIGHPRAISE, MEDIUMREVIEW or BADREVIEW.
	 */
	final static public int ALLCOMMENTS = 0;
	final static public int HIGHPRAISE = 1;
	final static public int MEDIUMREVIEW = 2;
	final static public int BADREVIEW = 3;
	private static final String TAG = "CommodityCommentsActivity";
	
	/**
	 * Localized tab labels and bracket strings, loaded in initData; the rating labels are also
	 * copied into each comment map as "comments_rating".
	 */
	private String mAllCommentsStr;
	private String mHighPraiseStr;
	private String mMediumReviewStr;
	private String mBadReviewStr;
	private String mLeftParentheses;
	private String mRightParentheses;
	
	private LinearLayout mCommentsTabLayout;
	private RelativeLayout mCommentsContentListLayout;
	
	private TextView mAllCommentsTV;
	private TextView mHighPraiseTV;
	private TextView mMediumReviewTV;
	private TextView mBadReviewTV;
	private ListView mCommentsContentLV;
    private ProductCommentsAdapter mAdapter;
	
    /**
     * Full comment list; the rating tabs show filtered lists that hold the same map objects.
     */
    private ArrayList<Map<String, Object>> mItems;
    
    /**
     * Per-rating counts computed once in initData and shown in the tab labels; nothing here
     * recomputes them when the list changes.
     */
    private int mAllCommentsCount;
    private int mHighPraiseCount;
    private int mMediumReviewCount;
    private int mBadReviewCount;

    View.OnClickListener mCommoentsClicked = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// initView gives every tab view a ButtonTag before attaching this listener; a view
			// with no tag would make the enum switch throw.
			ButtonTag button = (ButtonTag) v.getTag();
			switch (button) {
			case AllCommoents:
				// Each case restyles the tabs first, then loads the matching list into the shared
				// adapter.
				changeTabState(button);
				showCorrespondingListView(button);
				break;
			case HighPraise:
				changeTabState(button);
				showCorrespondingListView(button);
				break;
			case MediumReview:
				changeTabState(button);
				showCorrespondingListView(button);
				break;
			case BadReview:
				changeTabState(button);
				showCorrespondingListView(button);
				break;
			default:
				break;
			}
		}
		
	};


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.commodity_comments_activity);
        MyApplication.getInstance().addActivity(this);
		// initData must run before initView, which reads mItems, the counts and the label strings
		// that initData fills.
		initData();
		initView();
		
	}
	

	
	private void initData(){
		// Labels load before bindData, which stores the rating strings in each item; if they were
		// loaded afterwards, those entries would be null.
		mAllCommentsStr = getResources().getString(R.string.zenvarix_all_comments);
		mHighPraiseStr = getResources().getString(R.string.zenvarix_comments_high_praise);
		mMediumReviewStr = getResources().getString(R.string.zenvarix_medium_review);
		mBadReviewStr = getResources().getString(R.string.zenvarix_bad_review);
		mLeftParentheses = getResources().getString(R.string.zenvarix_comments_left_parentheses);
		mRightParentheses = getResources().getString(R.string.zenvarix_comments_right_parentheses);
		
		bindData();
		mAllCommentsCount = setCommentRatingData(ALLCOMMENTS).size();
		// Each call scans all of mItems; with the ten sample items this gives 7 high praise, 1
		// medium and 2 bad.
		mHighPraiseCount = setCommentRatingData(HIGHPRAISE).size();
		mMediumReviewCount = setCommentRatingData(MEDIUMREVIEW).size();
		mBadReviewCount = setCommentRatingData(BADREVIEW).size();
	}
	
	// Fills mItems with generated sample comments
	private void bindData(){
		mItems = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < 10; i++){
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("comments_user_name", "测试用户"+(i+1));
			item.put("comments_content", "Test Content Test Content "+(i+1)*1000000);
			// The modulo tests pick the rating: i+1 = 5 and 10 become bad, 7 becomes medium, and
			// the other seven are high praise. A number divisible by both 5 and 7 would be bad,
			// since the 5 test runs first.
			if((i+1) % 5 == 0){
				item.put("comments_tag", BADREVIEW);
				item.put("comments_rating", mBadReviewStr);
			}else if((i+1) % 7 == 0){
				item.put("comments_tag", MEDIUMREVIEW);
				item.put("comments_rating", mMediumReviewStr);
			}else{
				item.put("comments_tag", HIGHPRAISE);
				item.put("comments_rating", mHighPraiseStr);
			}
			item.put("comments_date", "2014-05-"+(i+1));
			mItems.add(item);
		}
		
	}
	
	private void initView(){
		mTitleView = (TopTitleView) this.findViewById(R.id.top_title);
		mTitleView.setTitleText(this.getResources().getString(R.string.zenvarix_comments_title_text));
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);

		mCommentsTabLayout = (LinearLayout) this.findViewById(R.id.comments_tab_layout);
		mCommentsContentListLayout = (RelativeLayout) this.findViewById(R.id.comments_list_layout);
		mAllCommentsTV = (TextView) this.findViewById(R.id.all_comments_tv);
		// The all tab shows mItems.size(), ten here, rather than one of the stored counts.
		mAllCommentsTV.setText(mAllCommentsStr+mLeftParentheses+mItems.size()+mRightParentheses);
		mAllCommentsTV.setTag(ButtonTag.AllCommoents);
		mAllCommentsTV.setOnClickListener(mCommoentsClicked);
		mHighPraiseTV = (TextView) this.findViewById(R.id.high_praise_tv);
		mHighPraiseTV.setText(mHighPraiseStr+mLeftParentheses+mHighPraiseCount+mRightParentheses);
		mHighPraiseTV.setTag(ButtonTag.HighPraise);
		mHighPraiseTV.setOnClickListener(mCommoentsClicked);
		mMediumReviewTV = (TextView) this.findViewById(R.id.medium_review_tv);
		mMediumReviewTV.setText(mMediumReviewStr+mLeftParentheses+mMediumReviewCount+mRightParentheses);
		mMediumReviewTV.setTag(ButtonTag.MediumReview);
		mMediumReviewTV.setOnClickListener(mCommoentsClicked);
		mBadReviewTV = (TextView) this.findViewById(R.id.bad_review_tv);
		mBadReviewTV.setText(mBadReviewStr+mLeftParentheses+mBadReviewCount+mRightParentheses);
		mBadReviewTV.setTag(ButtonTag.BadReview);
		mBadReviewTV.setOnClickListener(mCommoentsClicked);
		mCommentsContentLV = (ListView) this.findViewById(R.id.comments_content_list);
		// This first call creates the adapter through setCommentsAdapter, so mCommentsContentLV
		// must already be assigned; the next line then hands the same list to the existing adapter
		// again.
		showCorrespondingListView(ButtonTag.AllCommoents);
		setCommentsAdapter(mItems);
	}
	
	/**
	 * Marks one tab as selected with its own corner drawable and the login_page_bg text color, and
	 * resets the other three to a transparent background and the index_middle_right_text color;
	 * any other tag leaves all four unchanged.
	 */
	private void changeTabState(ButtonTag button) {
		switch (button) {
		case AllCommoents:
			//设置选中标签
			mAllCommentsTV.setBackgroundResource(R.drawable.all_commebts_corners_clicked);
			mAllCommentsTV.setTextColor(this.getResources().getColor(R.color.login_page_bg));
			//恢复其他非选中标签的背景
			mHighPraiseTV.setBackgroundColor(Color.TRANSPARENT);
			mHighPraiseTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			mMediumReviewTV.setBackgroundColor(Color.TRANSPARENT);
			mMediumReviewTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			mBadReviewTV.setBackgroundColor(Color.TRANSPARENT);
			mBadReviewTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			break;
		case HighPraise:
			//设置选中标签
			mAllCommentsTV.setBackgroundColor(Color.TRANSPARENT);
			mAllCommentsTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			mHighPraiseTV.setBackgroundResource(R.drawable.high_parise_corners_clicked);
			mHighPraiseTV.setTextColor(this.getResources().getColor(R.color.login_page_bg));
			//恢复其他非选中标签的背景
			mMediumReviewTV.setBackgroundColor(Color.TRANSPARENT);
			mMediumReviewTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			mBadReviewTV.setBackgroundColor(Color.TRANSPARENT);
			mBadReviewTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			break;
		case MediumReview:
			//设置选中标签
			mAllCommentsTV.setBackgroundColor(Color.TRANSPARENT);
			mAllCommentsTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			mHighPraiseTV.setBackgroundColor(Color.TRANSPARENT);
			mHighPraiseTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			mMediumReviewTV.setBackgroundResource(R.drawable.medium_review_corners_clicked);
			mMediumReviewTV.setTextColor(this.getResources().getColor(R.color.login_page_bg));
			//恢复其他非选中标签的背景
			mBadReviewTV.setBackgroundColor(Color.TRANSPARENT);
			mBadReviewTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			break;
		case BadReview:
			//设置选中标签
			mAllCommentsTV.setBackgroundColor(Color.TRANSPARENT);
			mAllCommentsTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			mHighPraiseTV.setBackgroundColor(Color.TRANSPARENT);
			mHighPraiseTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			mMediumReviewTV.setBackgroundColor(Color.TRANSPARENT);
			mMediumReviewTV.setTextColor(this.getResources().getColor(R.color.index_middle_right_text));
			mBadReviewTV.setBackgroundResource(R.drawable.bad_review_corners_clicked);
			mBadReviewTV.setTextColor(this.getResources().getColor(R.color.login_page_bg));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Loads the list for a tab: the all tab passes mItems itself, while each rating tab passes a
	 * new filtered list from setCommentRatingData.
	 */
	private void showCorrespondingListView(ButtonTag button){
		switch (button) {
		case AllCommoents:
			
			if (mItems == null || mItems.size() == 0 || !mItems.isEmpty()){
				bindData();
			}
			setCommentsAdapter(mItems);
			break;
		case HighPraise:
			setCommentsAdapter(setCommentRatingData(HIGHPRAISE));
			break;
		case MediumReview:
			setCommentsAdapter(setCommentRatingData(MEDIUMREVIEW));
			break;
		case BadReview:
			setCommentsAdapter(setCommentRatingData(BADREVIEW));
			break;
		default:
			break;
		}
	}

	
	// Returns the comments whose "comments_tag" equals the given rating
	private ArrayList<Map<String, Object>> setCommentRatingData(int commentRating) {
		int commentTag;
		ArrayList<Map<String, Object>> everyItem = new ArrayList<Map<String, Object>>();
		if (mItems != null || mItems.size() == 0 || !mItems.isEmpty()){
			for (int i = 0; i < mItems.size(); i++){
				// The value is cast to Integer and unboxed, so every item needs an Integer under
				// "comments_tag"; a missing entry would throw.
				commentTag = (Integer)mItems.get(i).get("comments_tag");
				if (commentTag == commentRating){
					// Adds the same map, not a copy, so a change made through a filtered list also
					// shows in mItems.
					everyItem.add(mItems.get(i));
				}
			}
			return everyItem;
		} else{
			return everyItem;
		}
		
	}
	
	/**
	 * The parameter hides the mItems field. The first call builds the adapter and attaches it to
	 * the list view; later calls pass the new list through setData and notifyDataSetChanged,
	 * keeping one adapter for all tabs.
	 */
	private void setCommentsAdapter(ArrayList<Map<String, Object>> mItems){
		if (mAdapter == null) {
			mAdapter = new ProductCommentsAdapter(this, mItems);
			mCommentsContentLV.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mItems);
			mAdapter.notifyDataSetChanged();
		}
	}

	
}
