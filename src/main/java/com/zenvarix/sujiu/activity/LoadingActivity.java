/*
 * Builds the three guide pages once in onCreate and hands the same View objects to the ViewPager
 * through GuidePageAdapter. Pages are therefore never re-inflated while swiping, and the go button
 * keeps its listener.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.network.image.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装或升级后第一次打开时的引导页（StartActivity 在 Preferences.getInstallStatus() 为 true 时启动）。
 * 最后一页的按钮保存安装状态并进入 LoadBaiduLocationActivity。
 */
public class LoadingActivity extends BaseActivity {
	private ViewPager mGuidePages;
	private List<View> mPageViews;
	private Button mGoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		MyApplication.getInstance().addActivity(this);

		// 三个引导页
		LayoutInflater inflater = getLayoutInflater();
		mPageViews = new ArrayList<View>();
		mPageViews.add(inflater.inflate(R.layout.loading_item_one, null));
		mPageViews.add(inflater.inflate(R.layout.loading_item_two, null));
		mPageViews.add(inflater.inflate(R.layout.loading_item_three, null));

		// Index 2 is the third page added above. Its layout must contain btn_go, or findViewById
		// returns null and the next call throws.
		mGoBtn = (Button) mPageViews.get(2).findViewById(R.id.btn_go);
		mGoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext();
			}
		});

		mGuidePages = (ViewPager) findViewById(R.id.guidePages);
		mGuidePages.setAdapter(new GuidePageAdapter());
	}

	/**
	 * 引导结束：记下已看过引导（否则每次启动都会出现），再进入定位页
	 */
	private void goNext() {
		Preferences.saveInstallStatus(false, Utils.getVersionCode(this));
		startActivity(new Intent(this, LoadBaiduLocationActivity.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
		// Finishing removes the guide from the back stack, so Back on the next screen does not
		// return here.
		finish();
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page View itself as the key, so an identity check is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPageViews.get(position), 0);
			return mPageViews.get(position);
		}
	}
}
