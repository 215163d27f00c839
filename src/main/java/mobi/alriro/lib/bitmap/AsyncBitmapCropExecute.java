/*
 * Loads an image from a content Uri, scaled down to a size limit, off the main thread.
 * asyncBitmapCrop runs decode on a new thread and posts the result to the main looper. decode
 * reads the stream twice, once for bounds and once for pixels, and turns any exception or
 * out-of-memory error into null.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

public class AsyncBitmapCropExecute {

	/**
	 * Decodes the image at uri on a worker thread so that its longer side is at most maxSize,
	 * keeping its aspect, and hands a mutable ARGB_8888 bitmap (or null) to the listener on the
	 * main thread.
	 */
	public static void asyncBitmapCrop(final Context context, final Uri uri, final int maxSize,
			final OnBitmapCropListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = decode(context, uri, maxSize);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBitmapCropFinish(bmp);
					}
				});
			}
		}).start();
	}

	private static Bitmap decode(Context context, Uri uri, int maxSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodeStream(context, uri, options);
			int longer = Math.max(options.outWidth, options.outHeight);
			if (longer <= 0) {
				return null;
			}
			options.inJustDecodeBounds = false;
			options.inMutable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inSampleSize = 1;
			// Doubles the sample size while halving again would still reach maxSize, so the
			// decoded longer side never drops below maxSize; for example, longer 3000 with maxSize
			// 1000 stops at 2, which decodes to 1500.
			while (longer / (options.inSampleSize * 2) >= maxSize) {
				options.inSampleSize *= 2;
			}
			Bitmap bmp = decodeStream(context, uri, options);
			if (bmp == null) {
				return null;
			}
			// The exact scale finishes the job: 1500 becomes 1000 with s about 0.67. When sampling
			// already landed exactly on maxSize, s is 1 and nothing is rescaled.
			float s = (float) maxSize / Math.max(bmp.getWidth(), bmp.getHeight());
			if (s < 1) {
				// Math.max(1, ...) keeps a very thin image from rounding to a zero-sized side.
				Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * s)),
						Math.max(1, Math.round(bmp.getHeight() * s)), true);
				if (scaled != bmp) {
					bmp.recycle();
				}
				bmp = scaled;
			}
			return bmp;
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * A fresh stream is opened for each pass because the bounds pass consumes the first one.
	 */
	private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
