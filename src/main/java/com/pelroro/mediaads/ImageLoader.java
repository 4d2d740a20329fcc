/*
 * Fetches a bitmap from a URL on a small worker pool, then posts the result to the main looper,
 * because only the main thread may touch the ImageView. The Context argument is not kept.
 */
package com.pelroro.mediaads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an ad's image off the main thread and sets it on an ImageView on the main thread.
 */
public class ImageLoader {
	/**
	 * With two threads, at most two downloads run at once; later calls wait in the executor's
	 * queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream is = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					Log.e("ImageLoader", "Could not load " + url, e);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
