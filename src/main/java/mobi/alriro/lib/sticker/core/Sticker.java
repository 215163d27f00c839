package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;

/**
 * An image that can be placed on a StickerCanvasView.
 */
public class Sticker {
	private Bitmap bitmap;

	/**
	 * @param screenWidth the width of the view the sticker is made for
	 */
	public Sticker(int screenWidth) {
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * The bitmap's width, 0 when there is none.
	 */
	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	/**
	 * The bitmap's height, 0 when there is none.
	 */
	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}
}
