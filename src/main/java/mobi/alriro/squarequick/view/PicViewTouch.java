/*
 * Turns raw touches into edits of the inherited mSuppMatrix: each move pans by the shift of the
 * fingers' midpoint, and with two fingers it also scales by the change in their spacing and, if
 * enabled, rotates by the change in their angle. The last event's pointer count and geometry are
 * kept in fields between calls.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * The photo in the square preview: one finger pans, two fingers pinch-zoom and, when enabled,
 * rotate.
 */
public class PicViewTouch extends ImageViewTouchBase {
	private boolean rotationEnable;
	private int lastCount;
	private float lastX, lastY, lastDist, lastAngle;

	public PicViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetRotationEnable(boolean enable) {
		rotationEnable = enable;
	}

	/**
	 * Swaps the bitmap (null clears) keeping the current zoom, pan and rotation.
	 */
	public void setImageBitmapWithStatKeep(Bitmap bm) {
		setImageBitmap(bm, new Matrix(mSuppMatrix), mMinZoom, mMaxZoom);
	}

	/**
	 * Multiplies the current scale by s about the view centre.
	 */
	public void changeScale(float s) {
		mSuppMatrix.postScale(s, s, getWidth() / 2f, getHeight() / 2f);
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (getDrawable() == null) {
			return false;
		}
		int action = e.getActionMasked();
		// A lifting pointer is still reported in its own ACTION_POINTER_UP event, so it is left
		// out and the remaining fingers count alone.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
		float[] p = new float[4];
		int count = 0;
		for (int i = 0; i < e.getPointerCount() && count < 2; i++) {
			if (i != skip) {
				p[count * 2] = e.getX(i);
				p[count * 2 + 1] = e.getY(i);
				count++;
			}
		}
		float x = count == 2 ? (p[0] + p[2]) / 2 : p[0];
		float y = count == 2 ? (p[1] + p[3]) / 2 : p[1];
		float dist = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
		float angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
		// Moves apply only when the finger count matches the last event, so adding or lifting a
		// finger never makes the midpoint jump.
		if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
			mSuppMatrix.postTranslate(x - lastX, y - lastY);
			if (count == 2 && lastDist > 0) {
				float scale = getScale();
				// The resulting zoom is clamped, not the step: at scale 2 with max 3, a spacing
				// that grows from 100 to 200 px asks for 4, so the step becomes 3/2.
				float target = Math.max(mMinZoom, Math.min(mMaxZoom, scale * dist / lastDist));
				mSuppMatrix.postScale(target / scale, target / scale, x, y);
				if (rotationEnable) {
					mSuppMatrix.postRotate(angle - lastAngle, x, y);
				}
			}
			applyMatrix();
		}
		lastCount = count;
		lastX = x;
		lastY = y;
		lastDist = dist;
		lastAngle = angle;
		return true;
	}
}
