/*
 * Base for the app's dialogs, giving subclasses one helper that builds styled text with a single
 * range drawn in a color read from a color resource.
 */
package com.zenvarix.sujiu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * 所有弹出框需要继承的基类，添加一些公共方法。
 */

public class BaseDialog extends Dialog{

	public BaseDialog(Context context) {
		super(context);
	}
	
	/**
	 * 将 message 中 [start, end) 区间的文字设置为 erColor 对应的颜色
	 */
	protected SpannableStringBuilder getColorfulString(String message,int start,int end,int erColor) {
		// Example: message "abcdef" with start 1 and end 3 colors "bc"; start and end must lie
		// within the message or setSpan throws, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text later
		// inserted at either edge uncolored.
		SpannableStringBuilder style = new SpannableStringBuilder(message);
		ForegroundColorSpan erFore =new ForegroundColorSpan(getContext().getResources().getColor(erColor));
		style.setSpan(erFore, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
}
