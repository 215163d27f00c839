package mobi.alriro.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.InputStream;

public class BitmapUtil {

	public static Bitmap getImageFromAssetsFile(Resources res, String path) {
		return getImageFromAssetsFile(res, path, 1);
	}

	/**
	 * Decodes an asset, keeping one pixel in sampleSize along each side. Returns null when it
	 * can't be read.
	 */
	public static Bitmap getImageFromAssetsFile(Resources res, String path, int sampleSize) {
		if (res == null || path == null || path.isEmpty()) {
			return null;
		}
		try {
			InputStream in = res.getAssets().open(path);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Scales the bitmap so that its shorter side becomes minSize, keeping its aspect.
	 */
	public static Bitmap sampeMinZoomFromBitmap(Bitmap bmp, int minSize) {
		if (bmp == null) {
			return null;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		float s = Math.max(((float) minSize) / w, ((float) minSize) / h);
		Matrix matrix = new Matrix();
		matrix.postScale(s, s);
		return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
	}
}
