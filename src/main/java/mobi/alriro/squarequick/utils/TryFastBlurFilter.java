package mobi.alriro.squarequick.utils;

import android.graphics.Bitmap;

/**
 * Box blur on the pixel array, run along the rows and then the columns.
 */
public class TryFastBlurFilter {

	/**
	 * Returns bmp blurred with the given radius: bmp itself when canReuseInBitmap is set and it is
	 * mutable, else a mutable copy. A radius below 1 returns bmp unchanged.
	 */
	public static Bitmap blur(Bitmap bmp, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return bmp;
		}
		Bitmap out = canReuseInBitmap && bmp.isMutable() ? bmp : bmp.copy(Bitmap.Config.ARGB_8888, true);
		int w = out.getWidth();
		int h = out.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		out.getPixels(pix, 0, w, 0, 0, w, h);
		blurRowsTransposed(pix, tmp, w, h, radius);
		blurRowsTransposed(tmp, pix, h, w, radius);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Blurs each of the h rows of width w in src with a running sum, edges clamped, and writes
	 * the result transposed into dst (w rows of width h).
	 */
	private static void blurRowsTransposed(int[] src, int[] dst, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[row + Math.min(Math.max(i, 0), w - 1)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				dst[x * h + y] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | b / div;
				int pIn = src[row + Math.min(x + r + 1, w - 1)];
				int pOut = src[row + Math.max(x - r, 0)];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
