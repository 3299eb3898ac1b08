/*
 * Every member here, the constructor included, has an empty body. No call order is required, no
 * state is kept between calls, and passing any arguments changes nothing.
 */
package com.zenvarix.sujiu.network.image;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * 图片加载器. 只有 BaseActivity.setImageFecher 创建它, 而那个方法没有调用者,
 * 所以这里只有 BaseActivity 用到的方法, 它们什么也不做
 */
public class ImageFetcher {

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
	}

	public void setPauseWork(boolean pauseWork) {
	}

	public void flushCache() {
	}
}
