package mobi.alriro.squarequick.share;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class ShareToCameras {

	/**
	 * Inserts the bitmap into MediaStore and returns the new item's URI string, or null on failure.
	 */
	public static String insertImage(ContentResolver cr, Bitmap bitmap, String title, String description) {
		try {
			return MediaStore.Images.Media.insertImage(cr, bitmap, title, description);
		} catch (Exception e) {
			return null;
		}
	}
}
