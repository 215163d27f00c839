package mobi.alriro.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps bitmaps as JPEG files in the .tmpb folder of external storage.
 */
public class BitmapIoCache {

	private static File getFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), ".tmpb/" + name);
	}

	/**
	 * Writes bmp as a JPEG under name; a null bitmap writes nothing.
	 */
	public static void putJPG(String name, Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		File file = getFile(name);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the file stored under name into a new mutable bitmap, or returns null when absent.
	 */
	public static Bitmap getBitmap(String name) {
		File file = getFile(name);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
