/*
 * Runs an ILoadCallback's run() on the AsyncTask background thread and passes its return value to
 * loadedCallback() on the UI thread.
 */
package com.zenvarix.sujiu.callback;

import android.content.Context;
import android.os.AsyncTask;

public class MyAny extends AsyncTask<Integer, Integer, Object> {

	public ILoadCallback loader;
	public Context mContext;
	
	public MyAny(Context context, ILoadCallback loader) {
		this.mContext = context;
		this.loader = loader;
	}
	
	/**
	 * The Integer params are ignored; with a null loader nothing runs, and onPostExecute skips the
	 * callback.
	 */
	@Override
	protected Object doInBackground(Integer... params) {
		// 如果模型不为空
		if (loader != null) {
			return loader.run();
		} else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// 如果模型不为空
		if (loader != null) {
			loader.loadedCallback(result);
		}
	}
}
