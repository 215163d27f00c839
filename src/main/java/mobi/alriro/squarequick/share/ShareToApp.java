package mobi.alriro.squarequick.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.share.ShareOtherApp;

public class ShareToApp {

	/**
	 * Sends the image to packageName, with text as EXTRA_TEXT when text is not null. When the app
	 * is not installed its store page opens instead. name only labels the share for the caller.
	 */
	public static void shareImageFromUri(Activity activity, String packageName, String name, String text, Uri uri) {
		if (!ShareOtherApp.isInstall(activity, packageName)) {
			OtherApp.openInMarket(activity, packageName);
			return;
		}
		Intent intent = imageIntent(uri);
		intent.setPackage(packageName);
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		activity.startActivity(intent);
	}

	static Intent imageIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		return intent;
	}
}
