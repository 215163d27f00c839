package mobi.alriro.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapCrop {

	/**
	 * Returns a new mutable w x h bitmap filled by src, scaled to cover it and centred.
	 */
	public static Bitmap cropCenterScaleBitmap(Bitmap src, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		float s = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(s, s);
		matrix.postTranslate((w - src.getWidth() * s) / 2f, (h - src.getHeight() * s) / 2f);
		new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
