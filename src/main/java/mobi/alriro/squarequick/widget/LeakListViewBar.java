/*
 * An icon strip over a new LightLeakManager made for each bar; its SelectedListener adds nothing
 * to ResSelectedListener.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;

import mobi.alriro.squarequick.resource.manager.LightLeakManager;

public class LeakListViewBar extends ResListViewBar {

	public LeakListViewBar(Context context, AttributeSet attrs) {
		super(context, attrs, new LightLeakManager(context));
	}

	public interface SelectedListener extends ResSelectedListener {
	}
}
