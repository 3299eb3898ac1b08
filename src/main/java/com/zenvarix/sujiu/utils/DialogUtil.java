/*
 * Builds the app's common confirmation dialog from the dialog_common layout, shown at full screen
 * width. It sets the title and message text, and gives it an OK button that dismisses the dialog
 * and then runs an optional callback, plus a cancel button that only dismisses.
 */
package com.zenvarix.sujiu.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvarix.sujiu.R;

public class DialogUtil {
	
	/**
	 * 
	 * @Title: changeDialogWidth 
	 * @Description: 改变弹出框的宽度
	 * @param dialog
	 * @param context
	 */
	public static void changeDialogWidth(Dialog dialog , Context context) {
		if(dialog != null) {
		    // Only the width is changed, to MATCH_PARENT; height and the other window attributes
		    // keep the values set by the CustomeDialog style.
		    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
			params.width = WindowManager.LayoutParams.MATCH_PARENT;  
			dialog.getWindow().setAttributes(params);  
		}
	}
	
	public static Dialog showDialog(Context mContext ,String title ,String message,final String okText,final View.OnClickListener okOnclick) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);
		final Dialog dialog = new Dialog(mContext, R.style.CustomeDialog);
		dialog.setContentView(view); 
		// Touches outside the dialog do not close it, so the user closes it through the buttons
		// instead; the back key is still handled by the Dialog default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		DialogUtil.changeDialogWidth(dialog, mContext);
		
		TextView titleTv = (TextView) view.findViewById(R.id.dialog_buy_product_name_textview);
		titleTv.setText(title);
		TextView messageTv = (TextView) view.findViewById(R.id.box_bottles_tip_textview);
		messageTv.setText(message);
		Button ok = (Button) view.findViewById(R.id.ok_button);
		ok.setText(okText);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs. A null okOnclick makes OK
				// behave like cancel.
				dialog.dismiss();
				if(okOnclick != null) {
					okOnclick.onClick(v);
				}
			}
		});
		
		Button cancle = (Button) view.findViewById(R.id.cancel_button);
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is returned already showing, so the caller can dismiss it from elsewhere.
		return dialog;
	}
}
