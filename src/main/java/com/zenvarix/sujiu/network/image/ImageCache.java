package com.zenvarix.sujiu.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * 图片内存缓存, 大小按可用内存的百分比设置
 */
public class ImageCache {
	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		int size = Math.max(1, Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory()));
		mMemoryCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * 缓存参数
	 */
	public static class ImageCacheParams {
		public File diskCacheDir;
		public float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * 内存缓存占可用内存的比例, 0.01 到 0.8
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
						+ "between 0.01 and 0.8 (inclusive)");
			}
			memCacheSizePercent = percent;
		}
	}
}
