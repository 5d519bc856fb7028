/*
 * Each call downloads one image on its own new thread. The decoded Drawable is then passed to the
 * callback on the main thread, through a Handler bound to the main looper.
 */
package com.andhan.loadimg;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片加载：在子线程中下载，在主线程中回调
 */
public class ImageLoader {
	private Handler handler = new Handler(Looper.getMainLooper());

	public void loadDrawable(final String url, final RequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream inStream = new URL(url).openStream();
					final Drawable drawable = Drawable.createFromStream(inStream, url);
					inStream.close();
					// A stream that fails to decode gives null, and then the callback is never
					// called; any exception is only printed, so the caller hears nothing.
					if (drawable != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.imageLoaded(drawable, url);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
