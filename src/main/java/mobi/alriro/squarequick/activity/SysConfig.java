/*
 * Holds identifier strings and two helpers derived from SquareQuickApplication's memory flags and
 * context.
 */
package mobi.alriro.squarequick.activity;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.application.SquareQuickApplication;

public class SysConfig {
	public static final String admob_id = "YOUR_ADMOB_AD_UNIT_ID";
	public static final String flurry_id = "YOUR_FLURRY_API_KEY";
	public static final String crittercism_id = "YOUR_CRITTERCISM_APP_ID";

	public static String facebook_bannerad_id = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";

	/**
	 * Low memory gives 640, middle gives 800, and anything else, including the large tier, gives
	 * 960.
	 */
	public static int getImageQuality() {
		if (SquareQuickApplication.isLowMemoryDevice) {
			return 640;
		} else {
			if (SquareQuickApplication.isMiddleMemoryDevice) {
				return 800;
			} else {
				return 960;
			}

		}
	}
	
    /**
     * Needs SquareQuickApplication.context, which is set in that class's onCreate; true below 450
     * dp of screen height.
     */
    public static boolean isMinScreen() {
        return ScreenInfoUtil.screenHeightDp(SquareQuickApplication.context) < 450;
    }
}
