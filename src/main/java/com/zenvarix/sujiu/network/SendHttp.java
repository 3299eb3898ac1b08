/*
 * Runs one HTTP request per instance on its own background thread and keeps the response body as
 * text. The constructor without a parameter list sends a GET, and the constructor with one sends a
 * UTF-8 form-encoded POST. Each worker thread stores its result in mResult, which callers read
 * through getResult without waiting. A request that has not finished yet reads the same as one
 * that failed: both give an empty string. The client, request, response and reader objects are
 * instance fields shared by sendGet and sendPost.
 */
package com.zenvarix.sujiu.network;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendHttp {
	//内容定义
	private static Context mContext;
	//网络变量定义
	private  HttpClient	mHttpClient;
	private HttpResponse mHttpResp;
	private HttpEntity mEntity;
	private HttpPost mHttpPost;
	private HttpGet mHttpGet;
	private InputStream mInputSream;
	private BufferedReader mBFReader;
	/**
	 * Volatile so that the string written by the worker thread is seen by the thread calling
	 * getResult; it stays "" until the request completes, and also if the request fails.
	 */
	private volatile String mResult= "";
	
	private List<NameValuePair> mParams;
	private String mUrl;
	/**
	 * The GET thread starts before the constructor returns, so the response usually arrives some
	 * time after construction.
	 */
	public SendHttp(Context context,String url) {
		this.mContext = context;
	
		this.mUrl = url;
		
		//get请求,一个子线程
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mResult = sendGet(mUrl);
			}
		});
		t.start();
	}
	/**
	 * Same as the GET constructor, but the worker posts params as the form body.
	 */
	public SendHttp(Context context,String url,List<NameValuePair> params) {
		this.mContext = context;
		this.mParams = params;
		this.mUrl = url;
		
		//post请求,一个子线程
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mResult = sendPost(mUrl,mParams);
			}
		});
		t.start();
	}

	/**
	 * Does not block. Callers must poll or wait themselves, and cannot tell "not done" apart from
	 * "failed or empty body".
	 */
	public String getResult(){
		return mResult;
	}
	
	//**********************************
	//网络函数
	//**********************************
	/**
	 * 发送带参数的httppost请求
	 * */
	private String sendPost(String url,List<NameValuePair> params) {
		String strRet="";
		
		mHttpClient = new DefaultHttpClient();
		mHttpPost = new HttpPost(url);
		mParams = params;
		
		try {
			//将参数加入到post中
			mEntity = new UrlEncodedFormEntity(mParams, "UTF-8");
			mHttpPost.setEntity(mEntity);
			
			//获取返回的HttpResponse
			mHttpResp = mHttpClient.execute(mHttpPost);
			if (mHttpResp==null) {
				Log.e("Felix", "mHttpResp is null");
			}
			
			//如果访问成功
			if(mHttpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK ) {
				//获取返回结果
				strRet = EntityUtils.toString(mHttpResp.getEntity(),"UTF-8");
				Log.e("Felix 1st", "result is "+strRet);
			}else{
				Log.e("Felix", "\ufffd\ufffd\u04e6\u03b4\u0368\ufffd\ufffd");
				return strRet;
			}
			
		}catch (org.apache.http.client.HttpResponseException e) {
			e.printStackTrace();
			Log.e("Felix", "HttpResponseException");
		} catch (@SuppressWarnings("hiding") ClientProtocolException e) {
			e.printStackTrace();
		} catch (@SuppressWarnings("hiding") IOException e) {
			e.printStackTrace();
		} finally{
			// The finally block closes whichever reader or stream fields are set and clears them,
			// so a later call starts with none left open.
			if(mBFReader != null) {
				try {
					mBFReader.close();
					mBFReader = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(mInputSream != null) {
				try {
					mInputSream.close();
					mInputSream = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}//END_try-catch-finally-BLOCK
		
		return strRet;
	}
	
	/**
	 * Reads the body for any status code. readLine strips line breaks and nothing is appended in
	 * their place, so "a\nb" comes back as "ab". A bad URI or any other exception returns "",
	 * because strResult is assigned only after the loop finishes.
	 */
	private String sendGet(String url) {
		String strResult = "";
		
		try {
			mHttpClient = new DefaultHttpClient();
			mHttpGet = new HttpGet();
			mHttpGet.setURI(new URI(url));
			mHttpResp = mHttpClient.execute(mHttpGet);
			
			// InputStreamReader is built without a charset, so the body is decoded in the platform
			// default charset, unlike the explicit UTF-8 in sendPost.
			mBFReader = new BufferedReader(new InputStreamReader(mHttpResp.getEntity().getContent()));
			StringBuffer sbBuffer = new StringBuffer("");
			String line = "";
			while((line = mBFReader.readLine()) != null) {
	    		sbBuffer.append(line);
	    	}
			strResult = sbBuffer.toString();
			Log.e("Felix", "Get result"+strResult);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(mBFReader != null) {
				try {
					mBFReader.close();
					mBFReader = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}//END_try-catch-finally-BLOCK
		
		return strResult;
	}
	
	
}
