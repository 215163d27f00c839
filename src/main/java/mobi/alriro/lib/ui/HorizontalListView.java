package mobi.alriro.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.Arrays;

/**
 * Adapter view that lays its items out left to right, each at its measured width and at this
 * view's height, and scrolls them sideways by finger. Only the items in sight are attached. Each
 * position keeps the view its adapter made; when the data set changes, that view is passed back
 * as convertView to be re-bound the next time it is laid out.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private View[] views = new View[0];
	private boolean[] bound = new boolean[0];
	private int offset;
	private int firstPosition;
	private final GestureDetector gestures;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollTo(offset + Math.round(distanceX));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		views = new View[0];
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		reset();
	}

	private void reset() {
		views = Arrays.copyOf(views, adapter == null ? 0 : adapter.getCount());
		bound = new boolean[views.length];
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Scrolls so that content position x is at the left edge, kept within the content.
	 */
	public void scrollTo(int x) {
		offset = Math.max(0, x);
		requestLayout();
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return gestures.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		removeAllViewsInLayout();
		int width = right - left;
		int height = bottom - top;
		int x = 0;
		for (int pos = 0; pos < views.length && x < offset + width; pos++) {
			if (!bound[pos]) {
				views[pos] = adapter.getView(pos, views[pos], this);
				bound[pos] = true;
			}
			View child = views[pos];
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			int w = child.getMeasuredWidth();
			if (x + w > offset) {
				if (getChildCount() == 0) {
					firstPosition = pos;
				}
				addViewInLayout(child, -1, lp, true);
				child.layout(x - offset, 0, x - offset + w, height);
			}
			x += w;
		}
		if (x < offset + width && offset > 0) {
			offset = Math.max(0, x - width);
			onLayout(changed, left, top, right, bottom);
		}
	}
}
