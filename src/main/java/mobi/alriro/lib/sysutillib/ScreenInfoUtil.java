/*
 * Converts between the display's pixels and density-independent pixels, reading the context's
 * current DisplayMetrics on every call.
 */
package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfoUtil {

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenWidthDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dm.widthPixels / dm.density);
	}

	public static int screenHeightDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dm.heightPixels / dm.density);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
