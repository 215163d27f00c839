package mobi.alriro.squarequick.share;

import android.app.Activity;
import android.net.Uri;

public class ShareToInstagram {

	/**
	 * Sends the image to Instagram, or opens its store page when it is not installed. flag is
	 * accepted for callers and has no effect.
	 */
	public static void shareImageFromUri(Activity activity, Uri uri, boolean flag) {
		ShareToApp.shareImageFromUri(activity, OtherAppPackages.instagramPackage, "shareins", null, uri);
	}
}
