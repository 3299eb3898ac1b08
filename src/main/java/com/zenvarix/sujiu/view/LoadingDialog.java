/*
 * Builds a dialog whose only content is a ProgressBar padded by 16 dp, turned into pixels with the
 * screen density; at density 2.0 that is 32 px.
 */
package com.zenvarix.sujiu.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 请求网络时显示的加载框: 居中的小转圈
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		ProgressBar progressBar = new ProgressBar(context);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		progressBar.setPadding(padding, padding, padding, padding);
		setContentView(progressBar);
	}
}
