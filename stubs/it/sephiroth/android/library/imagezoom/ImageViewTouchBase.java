// Stand-in for imagezoom's ImageViewTouchBase: the served imagezoom has no
// DisplayType.FILL_TO_SCREEN and the variant this app was written against can't be had. Only what
// SizeView and PicViewTouch use.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

/**
 * Shows its image through a base matrix, which fits or fills the view with the image centred,
 * followed by the user's matrix (mSuppMatrix) holding zoom, pan and rotation.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		FIT_TO_SCREEN, FILL_TO_SCREEN
	}

	private final Matrix mBaseMatrix = new Matrix();
	protected final Matrix mSuppMatrix = new Matrix();
	protected float mMinZoom = 1f;
	protected float mMaxZoom = 1f;
	private DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;

	public ImageViewTouchBase(Context context) {
		this(context, null);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows bitmap (null clears) with matrix as the user's matrix; pinch zoom stays within
	 * minZoom..maxZoom.
	 */
	public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		setImageDrawable(bitmap == null ? null : new FastBitmapDrawable(bitmap));
		mSuppMatrix.set(matrix);
		mMinZoom = minZoom;
		mMaxZoom = maxZoom;
		updateBaseMatrix();
		applyMatrix();
	}

	/**
	 * The user's zoom, taken from the user's matrix.
	 */
	public float getScale() {
		float[] v = new float[9];
		mSuppMatrix.getValues(v);
		return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
	}

	public Matrix getImageViewMatrix() {
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		return m;
	}

	public DisplayType getDisplayType() {
		return mDisplayType;
	}

	/**
	 * Takes effect with the next resetDisplay() or layout.
	 */
	public void setDisplayType(DisplayType type) {
		mDisplayType = type;
	}

	public void resetDisplay() {
		mSuppMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
		applyMatrix();
	}

	protected void applyMatrix() {
		setImageMatrix(getImageViewMatrix());
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float iw = d.getIntrinsicWidth();
		float ih = d.getIntrinsicHeight();
		float sw = getWidth() / iw;
		float sh = getHeight() / ih;
		float s = mDisplayType == DisplayType.FIT_TO_SCREEN ? Math.min(sw, sh) : Math.max(sw, sh);
		mBaseMatrix.postScale(s, s);
		mBaseMatrix.postTranslate((getWidth() - iw * s) / 2f, (getHeight() - ih * s) / 2f);
	}
}
