/*
 * Holds only the cache parameter type, whose constructor and setter take their arguments and keep
 * nothing.
 */
package com.zenvarix.sujiu.network.image;

import android.content.Context;

/**
 * 图片缓存. BaseActivity.setImageFecher 只用到它的参数类
 */
public class ImageCache {

	/**
	 * 缓存参数
	 */
	public static class ImageCacheParams {

		public ImageCacheParams(Context context, String uniqueName) {
		}

		public void setMemCacheSizePercent(float percent) {
		}
	}
}
