/*
 * Holds one app version record parsed from a JSON object and decides whether to offer an upgrade.
 * The constructor reads every key with JSONObject's opt getters, so a missing key becomes an empty
 * string or 0 instead of throwing. handle compares the installed version code with the server's
 * version_code. When the server's is larger, it shows a two-button dialog, and one button
 * downloads the APK from download_url; otherwise it can show a toast.
 */
package com.zenvarix.sujiu.model;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.network.image.Utils;
import com.zenvarix.sujiu.utils.DownLoad;
import com.zenvarix.sujiu.utils.StrUtil;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 版本信息实体类
 */
public class VersionResult {
	
	private String id;
	private int version;
	private String version_code;
	private String content;
	private String is_force;
	private String download_url;
	private String created_at;
	private String updated_at;
	
	public VersionResult(JSONObject jsonObj) {
		id = jsonObj.optString("id");
		version = jsonObj.optInt("version");
		version_code = jsonObj.optString("version_code");
		content = jsonObj.optString("content");
		is_force = jsonObj.optString("is_force");
		download_url = jsonObj.optString("download_url");
		created_at = jsonObj.optString("created_at");
		updated_at = jsonObj.optString("updated_at");
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getVersion_code() {
		// Falls back to "1" when StrUtil.isNull rejects the stored value, so handle always has
		// something to pass to Integer.parseInt.
		return  StrUtil.isNull(version_code) ?  "1" : version_code;
	}
	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIs_force() {
		return is_force;
	}
	public void setIs_force(String is_force) {
		this.is_force = is_force;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}



	/**
	 * app版本控制逻辑
	 */
	public void handle(final Context context, String content ,boolean showToast) {
		// A non-numeric server value such as "1.2" makes parseInt throw NumberFormatException. For
		// example, with server "12" and installed 11, the dialog appears; with installed 12 or
		// higher, the else branch runs.
		final int serverAppversionCode = Integer.parseInt(getVersion_code());
		int curAppVersionCode = Utils.getVersionCode(context);
		if (curAppVersionCode < serverAppversionCode) {
			String versionText = context.getString(R.string.dialog_version_upcate_text);
			// MessageFormat formats the int with the default locale, so a code such as 1200 can
			// appear as "1,200" in the text.
			versionText = MessageFormat.format(versionText, serverAppversionCode);
			String leftBtnText = context.getString(R.string.dialog_version_left_btn_text);
			String rightBtnText = context.getString(R.string.dialog_version_right_btn_text);
			final ZenvaRixDialog mYHDialog = new ZenvaRixDialog(context, 0, ConstantsZenvaRixUI.DIALOG_TWO_BTN);
			// The left-button text goes on the positive button, which only dismisses. The
			// right-button text goes on the negative button, which downloads.
			mYHDialog.setCustomMessage(versionText).setPositiveButton(leftBtnText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyLog.e("Tester", "暂不升级");
					mYHDialog.dismiss();
				}
			}).setNegativeButton(rightBtnText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyLog.e("Tester", "立刻升级 ");
					DownLoad download = new DownLoad();
					// download_url is read when the button is clicked, so calling setDownload_url
					// before the click changes the file fetched.
					download.downApk(download_url, context);
					System.out.println("新版本地址------" + download_url);
					mYHDialog.dismiss();
				}
			});
			mYHDialog.show();
		} else {
			// Passing false gives a silent check that shows nothing when no newer version exists.
			if (showToast) {
				Toast.makeText(context, R.string.error_1601, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
