package mobi.alriro.lib.store;

import android.content.Context;

/**
 * String values kept by group and key in the app's preferences.
 */
public class StoreUtil {

	public static String get(Context context, String group, String key) {
		return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void save(Context context, String group, String key, String value) {
		context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
