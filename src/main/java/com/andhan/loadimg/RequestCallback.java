/*
 * ImageLoader calls this on the main thread with the decoded drawable and the url it came from.
 */
package com.andhan.loadimg;

import android.graphics.drawable.Drawable;

/**
 * 图片加载完成回调
 */
public interface RequestCallback {
	void imageLoaded(Drawable drawable, String url);
}
