/*
 * Downloads an APK named by the caller from the server URL prefix in resources, then installs it.
 * It prefers the system DownloadManager and falls back to opening the URL in a browser on very old
 * SDKs or when enqueueing throws. When DownloadManager broadcasts a completed download with the
 * saved id, the receiver copies the file into the app cache directory, opens the package installer
 * and unregisters itself. mContext, apkname, downloadId and downloadManager are set by downApk and
 * downloadByManager and read later by the receiver. As a result, one instance tracks one download
 * at a time.
 */
package com.zenvarix.sujiu.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.network.image.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class DownLoad {
	private Context mContext;
	private String filePath;
	private String apkname;

	/**
	 * This is the id returned by enqueue. The receiver and CheckDwnloadStatus filter on it, and it
	 * is also saved in Preferences as "download_id".
	 */
	private long downloadId ;
	private DownloadManager downloadManager;
	
	public static interface IDownLoadCallback{
		void callback();
	}
	
	@SuppressLint("NewApi")
	public void downApk(String apkName ,Context context) {
		mContext = context;
		apkname = apkName;
		// The full URL is the resource prefix with apkName appended directly, so the prefix must
		// end with whatever separator the server path needs.
		String apkUrl = context.getString(R.string.server_apk_url) + apkName;
		MyLog.i("--------------", apkUrl);
		
		if(StrUtil.isNull(apkUrl)) {
			Toast.makeText(context, context.getResources().getString(R.string.toast_apk_url_wrong), Toast.LENGTH_SHORT).show();
		} else {
			// DownloadManager first appeared in API 9, so FROYO (API 8) and older always use the
			// browser.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				downloadByBrowser(apkUrl);
			} else {
				try {
					downloadByManager(apkUrl);
				} catch (Exception e) {
					downloadByBrowser(apkUrl);
				}
			}
		}
	}
	
	/**
	 * 调用浏览器来下载apk
	 */
	private void downloadByBrowser(String apkUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
		mContext.startActivity(intent);
	}
	
	/**
	 * 使用系统DownloadManage下载apk
	 * 
	 * @param apkUrl
	 */
	private void downloadByManager(String apkUrl) {
		
		// The receiver is registered before enqueue, so a completion broadcast cannot arrive
		// before anything is listening.
		registBroadcast(mContext);
		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(apkUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The download may run over Wi-Fi or mobile data, including while roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(true);
		//下载过程中在通知栏显示下载通知
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		//设置下载时的title
		request.setTitle(mContext.getResources().getString(R.string.app_name));
		downloadId = downloadManager.enqueue(request);//注意：downloadId是唯一的long类型，作为查询downloadmanager中下载项的一个索引
		Preferences.put("download_id", String.valueOf(downloadId)); 
	}

	public void registBroadcast(Context context){
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(downloadReceiver, intentFilter);
	}
	
	@SuppressLint("NewApi")
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor cursor = downloadManager.query(query);
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if (cursor.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
					String path = saveFile(downloadId);
					installApk(path);
					// Unregisters through mContext, the same context used for registration in
					// downloadByManager.
					unregistBroadcast(mContext);
				}
			}
		}
	};
	
	/**
	 * 在广播接收者中注销广播
	 */
	public void unregistBroadcast(Context context){
		context.unregisterReceiver(downloadReceiver);
	}
	
	/**
	 * 把开始下载时保存的id对应的文件拷贝到应用缓存目录中
	 */
	private String saveFile(long id) {
		String sdPath = "";
		try {
			String mAbsolutePath = "";
			// 获取系统下载的apk的文件信息，并拷贝到应用缓存目录下
			ParcelFileDescriptor file = downloadManager.openDownloadedFile(id);
			FileInputStream is = new ParcelFileDescriptor.AutoCloseInputStream(file);
			sdPath = getFilePath();
			// 在应用缓存目录下创建以apk名命名的文件
			mAbsolutePath = sdPath + apkname;
			FileOutputStream os = new FileOutputStream(mAbsolutePath);
			byte[] buf = new byte[1024];
			int leng = is.read(buf);
			while (leng > 0) {
				os.write(buf, 0, leng);
				leng = is.read(buf);
			}
			is.close();
			os.close();
			return mAbsolutePath;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private String getFilePath() {
		/* 获取应用私有的缓存目录，其他应用无法改写其中的文件 */
		String sdPath = mContext.getCacheDir().getAbsolutePath() + File.separator;
		return sdPath;
	}

	private void installApk(String fileName) {
		Utils.chmod("644", fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when startActivity is called from a context that is not an
		// Activity, such as the one passed in here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.parse("file://" + fileName);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
	
	//检查下载状态并提示   
	@SuppressLint("NewApi")
	private void CheckDwnloadStatus() {

		DownloadManager.Query query = new DownloadManager.Query();
		//通过下载的id查找   
		query.setFilterById(downloadId);
		Cursor c = downloadManager.query(query);
		// Shows the status of our download id as a toast. Paused and failed states add the name of
		// the reason; a reason code not listed leaves that text empty.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
			switch (status) {
			case DownloadManager.STATUS_PENDING:
				Toast.makeText(mContext, "PENDING", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.STATUS_RUNNING:
				Toast.makeText(mContext, "RUNNING", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.STATUS_PAUSED: {
				String pausedReason = "";
				switch (reason) {
				case DownloadManager.PAUSED_WAITING_TO_RETRY:
					pausedReason = "PAUSED_WAITING_TO_RETRY";
					break;
				case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
					pausedReason = "PAUSED_WAITING_FOR_NETWORK";
					break;
				case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
					pausedReason = "PAUSED_QUEUED_FOR_WIFI";
					break;
				case DownloadManager.PAUSED_UNKNOWN:
					pausedReason = "PAUSED_UNKNOWN";
					break;
				}
				Toast.makeText(mContext, "PAUSED: " + pausedReason, Toast.LENGTH_LONG).show();
				break;
			}
			case DownloadManager.STATUS_SUCCESSFUL:
			    //完成   
				Toast.makeText(mContext, "SUCCESSFUL", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.STATUS_FAILED: {
				String failedReason = "";
				switch (reason) {
				case DownloadManager.ERROR_UNKNOWN:
					failedReason = "ERROR_UNKNOWN";
					break;
				case DownloadManager.ERROR_FILE_ERROR:
					failedReason = "ERROR_FILE_ERROR";
					break;
				case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
					failedReason = "ERROR_UNHANDLED_HTTP_CODE";
					break;
				case DownloadManager.ERROR_HTTP_DATA_ERROR:
					failedReason = "ERROR_HTTP_DATA_ERROR";
					break;
				case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
					failedReason = "ERROR_TOO_MANY_REDIRECTS";
					break;
				case DownloadManager.ERROR_INSUFFICIENT_SPACE:
					failedReason = "ERROR_INSUFFICIENT_SPACE";
					break;
				case DownloadManager.ERROR_DEVICE_NOT_FOUND:
					failedReason = "ERROR_DEVICE_NOT_FOUND";
					break;
				case DownloadManager.ERROR_CANNOT_RESUME:
					failedReason = "ERROR_CANNOT_RESUME";
					break;
				case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
					failedReason = "ERROR_FILE_ALREADY_EXISTS";
					break;
				}
			    Toast.makeText(mContext, "FAILED: " + failedReason, Toast.LENGTH_LONG).show();
			    break;
			}
			}
		}
	}
}
