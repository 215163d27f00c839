/*
 * An icon strip over the manager returned by BgImageManager.getSingletManager; its
 * SelectedListener adds nothing to ResSelectedListener.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;

import mobi.alriro.squarequick.resource.manager.BgImageManager;

public class BgListViewBar extends ResListViewBar {

	public BgListViewBar(Context context, AttributeSet attrs) {
		super(context, attrs, BgImageManager.getSingletManager(context));
	}

	public interface SelectedListener extends ResSelectedListener {
	}
}
