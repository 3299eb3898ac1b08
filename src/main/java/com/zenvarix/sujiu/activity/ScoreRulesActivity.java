/*
 * Shows the score rules page. The title bar is set from a string resource, a fixed page is loaded
 * into a JavaScript-enabled WebView, and every later link stays inside that WebView. The title
 * bar's back button closes the screen, and resume and pause are reported to Umeng analytics.
 */
package com.zenvarix.sujiu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.view.TopTitleView;

/**
 * 积分说明
 */
public class ScoreRulesActivity extends BaseActivity {
	private static final String TAG = "Score_Rules_Activity";
	
	private WebView mScoreRulesWV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.score_rules_activity);
		MyApplication.getInstance().addActivity(this);
		// mTitleText must be set before initView, which copies it into the title bar.
		this.mTitleText = getResources().getString(
				R.string.zenvarix_score_rules_title_text);
		initView();
	}

	/*
	 * 初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setObserver(this);
		mScoreRulesWV = (WebView) findViewById(R.id.score_rule_web_view);
		mScoreRulesWV.getSettings().setJavaScriptEnabled(true);
		mScoreRulesWV.loadUrl("http://shop.example/app/score_rules.html");
		// The client is attached just after the first load starts, so links the user taps later
		// pass through MyWebViewClient.
		mScoreRulesWV.setWebViewClient(new MyWebViewClient());
	}

	private class MyWebViewClient extends WebViewClient {
		
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Loading the URL here and returning true keeps navigation in this WebView instead of
        	// handing it to an external browser.
        	view.loadUrl(url);
        	return true;
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onTitleBackBtnClicked(ButtonTag type) {
		finish();
	}
}
