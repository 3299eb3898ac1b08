package com.zenvarix.sujiu.network.image;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * 图片加载器: 持有目标尺寸和缓存, 记录暂停/退出状态. 缓存只在内存中, 所以 flushCache 无事可做
 */
public class ImageFetcher {
	private final int mImageWidth;
	private final int mImageHeight;
	private ImageCache mImageCache;
	private boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void setPauseWork(boolean pauseWork) {
		mPauseWork = pauseWork;
	}

	public void flushCache() {
	}
}
