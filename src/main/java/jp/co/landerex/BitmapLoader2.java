package jp.co.landerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches one image off the main thread; the result is null when the fetch or the decoding fails.
 */
public class BitmapLoader2 extends AsyncTaskLoader<Bitmap> {
	private String url;

	public BitmapLoader2(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public Bitmap loadInBackground() {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("BitmapLoader2", e.toString());
			return null;
		}
	}
}
