/*
 * Builds a hashtag from the app name that AppPackages gives for this package name.
 */
package mobi.alriro.lib.bitmap.output.share;

import android.content.Context;

import mobi.alriro.squarequick.share.AppPackages;

public class ShareTag {

	/**
	 * The app's hashtag, e.g. "#squarequick".
	 */
	public static String getDefaultTag(Context context) {
		return "#" + AppPackages.getAppName(context.getPackageName());
	}
}
