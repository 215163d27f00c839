// Stand-in for the ad service's loader, which is not rebuilt here. It loads no ad and leaves the
// frame it is given empty.
package mobi.alriro.lib.ad;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdLoader {

	public void loadAdView(Activity activity, FrameLayout adLayout, String unitId) {
	}
}
