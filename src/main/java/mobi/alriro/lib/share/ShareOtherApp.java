/*
 * Tells whether an app is installed by asking the package manager for its package info.
 */
package mobi.alriro.lib.share;

import android.content.Context;
import android.content.pm.PackageManager;

import mobi.alriro.lib.packages.OtherAppPackages;

public class ShareOtherApp {

	public static boolean isInstagramInstall(Context context) {
		return isInstall(context, OtherAppPackages.instagramPackage);
	}

	public static boolean isFacebookInstall(Context context) {
		return isInstall(context, OtherAppPackages.facebookPackage);
	}

	public static boolean isInstall(Context context, String packageName) {
		try {
			// Throws NameNotFoundException when the package is not installed, which becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
