/*
 * Saves a bitmap to external storage off the main thread and reports the outcome through a
 * SaveDoneListener. getFolder maps the SaveDIR choice to a folder, and saveImage then writes the
 * file, closes the stream, asks for a media scan and only then calls back with the file's path and
 * URI.
 */
package mobi.alriro.squarequick.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveToSD {

	/**
	 * Writes the bitmap on a new thread into the folder named by dir, under a time-stamped name at
	 * quality 100, and tells the media scanner. The listener is called on that worker thread.
	 */
	public static void saveImage(final Context context, final Bitmap bitmap, final SaveDIR dir,
			final Bitmap.CompressFormat format, final SaveDoneListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					File folder = getFolder(context, dir);
					// The result of mkdirs is ignored; a folder that cannot be made shows up as an
					// exception from FileOutputStream below, which reaches onSavingException.
					folder.mkdirs();
					String ext = format == Bitmap.CompressFormat.JPEG ? ".jpg"
							: format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
					// Locale.US keeps the digits ASCII whatever the device locale; the millisecond
					// part gives two saves made in the same second different names.
					String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
					File file = new File(folder, name + ext);
					OutputStream out = new FileOutputStream(file);
					try {
						if (!bitmap.compress(format, 100, out)) {
							throw new IOException("Bitmap.compress failed");
						}
					} finally {
						// Closing in finally releases the file handle even when compress fails.
						out.close();
					}
					MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
					listener.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
				} catch (Exception e) {
					listener.onSavingException(e);
				}
			}
		}).start();
	}

	private static File getFolder(Context context, SaveDIR dir) {
		String appName = AppPackages.getAppName(context.getPackageName());
		switch (dir) {
		case DCIM:
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		case SDROOT:
			return Environment.getExternalStorageDirectory();
		case APPDIR:
			return new File(Environment.getExternalStorageDirectory(), appName);
		case PICTURES:
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		default:
			// Any other SaveDIR value falls back to an app-named folder inside Pictures.
			return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
		}
	}
}
