/*
 * Shows a share dialog with two share targets and a confirm button. onCreate sets the layout,
 * initView finds the three views, and initData hands all three to the caller's listener, each
 * tagged with a ButtonTag so the listener can tell which one was pressed.
 */
package com.zenvarix.sujiu.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;

public class WeixinShareDialog extends BaseDialog
{
	private static final String TAG = "WeixinShareDialog";

	private Button btnConfirm;
	private LinearLayout weixin_imageview;
	private LinearLayout pengyouquan_imageview;

	private View.OnClickListener clickListener;

	public WeixinShareDialog(Context context, View.OnClickListener listener)
	{
		super(context);
		this.clickListener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.weixin_share_dialog);

		// initView must run before initData, because initData sets listeners on the views that
		// initView finds.
		initView();
		initData();

	}

	private void initView()
	{
		btnConfirm = (Button) findViewById(R.id.weixin_share_btn_confirm);
		weixin_imageview = (LinearLayout) findViewById(R.id.weixin_imageView);
		pengyouquan_imageview = (LinearLayout) findViewById(R.id.pengyouquan_imageView);

	}

	/**
	 * 初始化数据
	 */
	public void initData()
	{

		// The dialog handles none of these clicks itself, so both sharing and dismissing are up to
		// the listener, which reads the tag to tell the two targets and confirm apart.
		weixin_imageview.setOnClickListener(clickListener);
		weixin_imageview.setTag(ButtonTag.wenxin_imageview);
		pengyouquan_imageview.setOnClickListener(clickListener);
		pengyouquan_imageview.setTag(ButtonTag.pengyouquan_imageview);
		btnConfirm.setOnClickListener(clickListener);
		btnConfirm.setTag(ButtonTag.ConfirmDialog);
	}

}
