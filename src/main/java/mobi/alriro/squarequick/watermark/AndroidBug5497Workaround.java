package mobi.alriro.squarequick.watermark;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the activity's content as tall as the visible area, so that the soft keyboard shrinks it
 * instead of covering it, even in full-screen windows.
 */
public class AndroidBug5497Workaround {
	private final View child;
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		child = content.getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChild();
			}
		});
	}

	private void resizeChild() {
		Rect r = new Rect();
		child.getWindowVisibleDisplayFrame(r);
		int usableHeight = r.bottom - r.top;
		// An empty frame (no window yet) tells nothing.
		if (usableHeight == 0 || usableHeight == usableHeightPrevious) {
			return;
		}
		int fullHeight = child.getRootView().getHeight();
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// A hidden part bigger than a quarter of the screen is taken to be the keyboard.
		lp.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
		child.requestLayout();
		usableHeightPrevious = usableHeight;
	}
}
