/*
 * Forwards reads and writes to StoreUtil, with file naming the preferences group; a key never
 * saved reads as null.
 */
package mobi.alriro.lib.sysutillib;

import android.content.Context;

import mobi.alriro.lib.store.StoreUtil;

public class PreferencesUtil {

	public static String get(Context context, String file, String key) {
		return StoreUtil.get(context, file, key);
	}

	public static void save(Context context, String file, String key, String value) {
		StoreUtil.save(context, file, key, value);
	}
}
