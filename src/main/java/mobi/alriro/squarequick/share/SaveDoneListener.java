/*
 * Callback for a save that reports the saved path and Uri, or the exception if saving failed.
 */
package mobi.alriro.squarequick.share;

import android.net.Uri;

public interface SaveDoneListener {

	public void onSaveDone(String path, Uri uri);

	public void onSavingException(Exception e);

}
