/*
 * Keeps each sticker as a bitmap with its own matrix and turns touches into selection, dragging,
 * scaling and rotating. A press first tests the selected sticker's two handles, then hit-tests
 * stickers from the top down. onDown sets a mode that later move events act on until up or cancel.
 * Each press outcome goes to the callback, which must be set before the first touch.
 */
package mobi.alriro.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.StickerStateCallback;

/**
 * Draws stickers in the order they were added and lets the user select, move, scale, rotate and
 * delete them. The selected sticker gets a frame, a delete handle at its top-left corner and a
 * scale/rotate handle at its bottom-right corner. A press that hits neither a handle nor a sticker
 * deselects and is not consumed, so it reaches the views below.
 */
public class StickerCanvasView extends View {
	/**
	 * NONE ignores moves, DRAG translates the selected sticker, and TRANSFORM scales and rotates
	 * it about its centre.
	 */
	private static final int NONE = 0, DRAG = 1, TRANSFORM = 2;

	private final List<StickerRenderable> stickers = new ArrayList<StickerRenderable>();
	private StickerRenderable selected;
	private StickerStateCallback callback;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handleRadius;

	private int mode = NONE;
	private float lastX, lastY;
	/**
	 * The selected sticker's centre in view coordinates, fixed when a TRANSFORM gesture begins.
	 */
	private final float[] center = new float[2];
	private float startDist, startAngle;
	/**
	 * Holds the matrix at the start of TRANSFORM; each move rebuilds from it, so rounding errors
	 * don't accumulate.
	 */
	private final Matrix startMatrix = new Matrix();

	/**
	 * Records the sticker and time of the last press on a sticker, for double-tap detection.
	 */
	private StickerRenderable lastDown;
	private long lastDownTime;

	public StickerCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		handleRadius = 12 * density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setColor(Color.WHITE);
		deletePaint.setColor(Color.RED);
		scalePaint.setColor(Color.BLUE);
	}

	public void startRender() {
		invalidate();
	}

	public void onShow() {
		invalidate();
	}

	public void setStickerCallBack(StickerStateCallback callback) {
		this.callback = callback;
	}

	/**
	 * Places the sticker with scale, then rotation, then translation, and selects it.
	 */
	public void addSticker(Sticker sticker, Matrix rotation, Matrix translation, Matrix scale) {
		// Copying scale leaves the caller's matrix unchanged. For example, scale 2, rotate 90 and
		// translate (100, 0) map bitmap point (1, 0) to (2, 0), then (0, 2), then (100, 2).
		Matrix m = new Matrix(scale);
		m.postConcat(rotation);
		m.postConcat(translation);
		selected = new StickerRenderable(sticker, m);
		stickers.add(selected);
		invalidate();
	}

	/**
	 * Returns the live list, not a copy; its order is the drawing order, with the last sticker on
	 * top.
	 */
	public List<StickerRenderable> getStickers() {
		return stickers;
	}

	public int getStickersCount() {
		return stickers.size();
	}

	/**
	 * The selected sticker, or null.
	 */
	public Sticker getCurRemoveSticker() {
		return selected == null ? null : selected.getSticker();
	}

	public void removeCurSelectedSticker() {
		stickers.remove(selected);
		selected = null;
		invalidate();
	}

	public void cancelSelected() {
		selected = null;
		invalidate();
	}

	/**
	 * Redraws after a sticker's bitmap changed to w x h. Bounds are always read from the bitmap,
	 * so nothing else needs updating.
	 */
	public void replaceCurrentStickerSize(int w, int h) {
		invalidate();
	}

	/**
	 * A new view-sized bitmap of all stickers without selection marks; the caller recycles it.
	 */
	public Bitmap getResultBitmap() {
		Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		drawStickers(new Canvas(result));
		return result;
	}

	private void drawStickers(Canvas canvas) {
		for (StickerRenderable r : stickers) {
			canvas.drawBitmap(r.getSticker().getBitmap(), r.lastPanTransform(), bitmapPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawStickers(canvas);
		if (selected != null) {
			float[] c = corners(selected);
			Path frame = new Path();
			frame.moveTo(c[0], c[1]);
			frame.lineTo(c[2], c[3]);
			frame.lineTo(c[4], c[5]);
			frame.lineTo(c[6], c[7]);
			frame.close();
			canvas.drawPath(frame, framePaint);
			canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
			canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
		}
	}

	/**
	 * The view positions of the bitmap's corners: top-left, top-right, bottom-right, bottom-left.
	 */
	private static float[] corners(StickerRenderable r) {
		Sticker s = r.getSticker();
		float[] pts = { 0, 0, s.getWidth(), 0, s.getWidth(), s.getHeight(), 0, s.getHeight() };
		r.lastPanTransform().mapPoints(pts);
		return pts;
	}

	private boolean nearHandle(float x, float y, float hx, float hy) {
		// The touch area is twice the drawn handle radius: 24 dp against 12 dp.
		return Math.hypot(x - hx, y - hy) <= handleRadius * 2;
	}

	private StickerRenderable stickerAt(float x, float y) {
		Matrix inverse = new Matrix();
		float[] p = new float[2];
		// Scans from the end so the topmost sticker wins where stickers overlap. The touch point
		// is mapped back into bitmap coordinates and tested against the bitmap's bounds, which
		// also works for rotated stickers.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			StickerRenderable r = stickers.get(i);
			r.lastPanTransform().invert(inverse);
			p[0] = x;
			p[1] = y;
			inverse.mapPoints(p);
			Sticker s = r.getSticker();
			if (p[0] >= 0 && p[1] >= 0 && p[0] <= s.getWidth() && p[1] <= s.getHeight()) {
				return r;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			// A false result means the rest of this gesture is not delivered to this view.
			return onDown(x, y, event.getEventTime());
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				selected.lastPanTransform().postTranslate(x - lastX, y - lastY);
			} else if (mode == TRANSFORM) {
				float dist = (float) Math.hypot(x - center[0], y - center[1]);
				Matrix m = selected.lastPanTransform();
				m.set(startMatrix);
				// The scale is the current distance from the centre over the starting distance:
				// 100 at the press and 150 now gives 1.5.
				m.postScale(dist / startDist, dist / startDist, center[0], center[1]);
				// A jump across the atan2 boundary, such as 170 to -170, gives -340 degrees, the
				// same turn as +20.
				m.postRotate(angle(x, y) - startAngle, center[0], center[1]);
			}
			lastX = x;
			lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		return true;
	}

	private boolean onDown(float x, float y, long time) {
		mode = NONE;
		if (selected != null) {
			float[] c = corners(selected);
			// Handles are tested before any sticker, and both handles return early, so a handle
			// press never changes the selection.
			if (nearHandle(x, y, c[0], c[1])) {
				callback.editButtonClicked();
				invalidate();
				return true;
			}
			if (nearHandle(x, y, c[4], c[5])) {
				Sticker s = selected.getSticker();
				// Mapping the bitmap centre through the current matrix gives the pivot in view
				// coordinates.
				center[0] = s.getWidth() / 2f;
				center[1] = s.getHeight() / 2f;
				selected.lastPanTransform().mapPoints(center);
				startMatrix.set(selected.lastPanTransform());
				startDist = (float) Math.hypot(x - center[0], y - center[1]);
				startAngle = angle(x, y);
				mode = TRANSFORM;
				return true;
			}
		}
		StickerRenderable hit = stickerAt(x, y);
		selected = hit;
		invalidate();
		if (hit == null) {
			lastDown = null;
			callback.noStickerSelected();
			return false;
		}
		mode = DRAG;
		// Both callbacks fire on every sticker press, even when the sticker was already selected.
		callback.onImageDown(hit.getSticker());
		callback.stickerSelected(hit.getSticker());
		// A double tap needs the same sticker pressed twice within the timeout. Clearing lastDown
		// makes a third tap start a new pair, and handle presses don't count.
		if (hit == lastDown && time - lastDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
			lastDown = null;
			callback.onDoubleClicked();
		} else {
			lastDown = hit;
			lastDownTime = time;
		}
		return true;
	}

	private float angle(float x, float y) {
		// Degrees from the pivot to the point, in the range (-180, 180].
		return (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
	}
}
