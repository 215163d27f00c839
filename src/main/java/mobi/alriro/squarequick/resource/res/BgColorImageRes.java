package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;

/**
 * A plain-colour background; its image and its icon are filled with that colour.
 */
public class BgColorImageRes extends BgImageRes {
	private int color;

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		return solid(100);
	}

	@Override
	public Bitmap getIconBitmap() {
		return solid(60);
	}

	private Bitmap solid(int size) {
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return bmp;
	}
}
