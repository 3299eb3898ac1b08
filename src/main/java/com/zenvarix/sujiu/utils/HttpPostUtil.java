/*
 * Uploads one local file as a multipart HTTP POST and reports the outcome to the user with a
 * toast. A caller builds it with the file path and URL, then runs it on a worker thread. run()
 * calls submit_Data, which sends the request, stores the returned "surl" through Preferences on a
 * 200 response, and posts a message code to PostHandler. The handler runs on the Looper of the
 * thread that built this object, so that thread must have one for the toasts to appear.
 */
package com.zenvarix.sujiu.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zenvarix.sujiu.Preferences;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostUtil implements Runnable {
	private ProgressDialog proDialog;
	private String url;
	private Context context;
	/**
	 * Holds the last HTTP status, or 0 if no response arrived, and is returned by submit_Data.
	 */
	private int responsecode = 0;
	private String username;
	private String email, sex;
	private String picpath;

	public HttpPostUtil(Context mcontext, String path, String Url) {
		url = Url;
		context = mcontext;
		picpath = path;
	}

	@Override
	public void run() {

		int resultformServer = submit_Data(username, email, sex, picpath, url);
		System.out.println("在run()方法中打印服务器端返回的数据" + PostHandler);
		// Sends a second message after submit_Data has sent its own; a status such as 200 matches
		// no case and is ignored, while 0 shows the failure toast again.
		Message msg = PostHandler.obtainMessage();
		msg.what = resultformServer;
		PostHandler.sendMessage(msg);

	}

	/**
	 * The parameters shadow the fields, and only picpath and url reach the request.
	 */
	public int submit_Data(String username, String email, String sex,
			String picpath, String url) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "300");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		System.out.println("在submit方法打印参数" + picpath);

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		// The value is a filesystem path, not file content; the loop below turns it into a
		// FileBody.
		qparams.add(new BasicNameValuePair("Filedata", picpath));
		qparams.add(new BasicNameValuePair("param", obj.toString()));
		System.out.println("------开始调用HTTP，上传数据啦-------");
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			for (int index = 0; index < qparams.size(); index++) {
				// Any part whose name contains "Filedata" is sent as a file, and every other part
				// is sent as UTF-8 text.
				if (qparams.get(index).getName().contains("Filedata")) {
					System.out.println("post - if");
					entity.addPart(qparams.get(index).getName(), new FileBody(
							new File(qparams.get(index).getValue())));
				} else {
					System.out.println("post - else");
					System.out
							.println("输出数据的值" + qparams.get(index).getName());
					entity.addPart(qparams.get(index).getName(),
							new StringBody(qparams.get(index).getValue(), Charset.forName("UTF-8")));
					
				}
			}
			System.out.println("post - done" + entity);
			httpPost.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPost, localContext);
			responsecode = response.getStatusLine().getStatusCode();

			// Only a 200 response is parsed and stored and sends the success message. Other
			// statuses send the failure message.
			if (responsecode == HttpStatus.SC_OK) {

				HttpEntity resEntity = response.getEntity();

				String Response = EntityUtils.toString(resEntity);
				Log.d("Response:", Response);
				// A body that is not a JSON object throws here, so the catch sends the failure
				// message.
				JSONObject jo = new JSONObject(Response);

				System.out.println("这才是地址--" + jo.optString("surl"));
				// optString yields an empty string when "surl" is absent, and that empty value is
				// still saved.
				Preferences.saveHeadImage(jo.optString("surl"));
				PostHandler.sendEmptyMessage(1);
			} else {
				PostHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// Catches network, file and JSON errors alike, so a missing file at picpath ends here
			// as a failure.
			PostHandler.sendEmptyMessage(0);
			System.out.println("上传出错啦！");
			e.printStackTrace();
		}

		return responsecode;
	}

	/**
	 * Codes 0 and 1 come from submit_Data.
	 */
	Handler PostHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:// 值为0时，上传失败
				// The dialog is only dismissed when one was assigned, which avoids a
				// NullPointerException.
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();

				break;
			case 1:// 值为1时，上传成功
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
