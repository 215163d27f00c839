package mobi.alriro.squarequick.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareToNoTagApp {

	/**
	 * Offers the image to any app through a chooser.
	 */
	public static void shareImageFromUri(Activity activity, Uri uri) {
		activity.startActivity(Intent.createChooser(ShareToApp.imageIntent(uri), null));
	}
}
