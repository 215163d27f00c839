package mobi.alriro.lib.otherapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OtherApp {

	/**
	 * Opens the app's store page: the market: link, or the web page when nothing handles that.
	 */
	public static void openInMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
