/*
 * Returns the fixed name squarequick, whatever package name is passed in.
 */
package mobi.alriro.squarequick.share;

public class AppPackages {
	public static String getAppName(String pkgName) {
		return "squarequick";
	}
}
