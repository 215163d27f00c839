package mobi.alriro.lib.filter.listener;

import android.graphics.Bitmap;

public interface OnPostFilteredListener {
	/**
	 * Called on the main thread; the bitmap is null when filtering failed.
	 */
	void postFiltered(Bitmap bitmap);
}
