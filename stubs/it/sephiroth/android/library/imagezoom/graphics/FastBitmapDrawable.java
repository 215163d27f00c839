// Stand-in for imagezoom's FastBitmapDrawable: the served imagezoom lacks the variant this app was
// written against. It draws its bitmap filtered at its own pixel size.
package it.sephiroth.android.library.imagezoom.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class FastBitmapDrawable extends Drawable {
	private final Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public FastBitmapDrawable(Bitmap b) {
		mBitmap = b;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, getBounds().left, getBounds().top, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
