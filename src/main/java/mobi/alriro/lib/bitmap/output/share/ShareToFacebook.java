package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import mobi.alriro.lib.packages.OtherAppPackages;
import mobi.alriro.squarequick.share.ShareToApp;

public class ShareToFacebook {

	/**
	 * Sends the image to Facebook, or opens its store page when it is not installed.
	 */
	public static void shareImageFromUri(Activity activity, Uri uri) {
		ShareToApp.shareImageFromUri(activity, OtherAppPackages.facebookPackage, "sharefb", null, uri);
	}
}
