package mobi.alriro.lib.sticker.core;

import android.graphics.Matrix;

/**
 * A sticker placed on the canvas. Its bitmap is drawn with the matrix from lastPanTransform(), so
 * changing that matrix in place moves the sticker.
 */
public class StickerRenderable {
	private final Sticker sticker;
	private final Matrix matrix;

	public StickerRenderable(Sticker sticker, Matrix matrix) {
		this.sticker = sticker;
		this.matrix = matrix;
	}

	public Sticker getSticker() {
		return sticker;
	}

	public Matrix lastPanTransform() {
		return matrix;
	}
}
