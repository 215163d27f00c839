/*
 * Builds a HorizontalListView that fills this frame and is fed by a ResIconAdapter over the given
 * manager. A tap maps the item position back through manager.getRes and passes that entry to the
 * listener. updateIcon and dispose forward to the adapter, which recycles the icon bitmaps.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.ui.HorizontalListView;

/**
 * A strip of a WBManager's icons that reports the tapped entry to its listener.
 */
public abstract class ResListViewBar extends FrameLayout {
	private final ResIconAdapter adapter;
	private ResSelectedListener selectedListener;

	protected ResListViewBar(Context context, AttributeSet attrs, final WBManager manager) {
		super(context, attrs);
		adapter = new ResIconAdapter(context, manager);
		HorizontalListView listView = new HorizontalListView(context, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps made before a listener is set are ignored.
				if (selectedListener != null) {
					selectedListener.onSelected(manager.getRes(position));
				}
			}
		});
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setSelectedListener(ResSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	/**
	 * Reloads the icons, for entries whose icon file or colour has changed.
	 */
	public void updateIcon() {
		adapter.updateIcon();
	}

	/**
	 * Recycles the bitmaps of every icon view the adapter made and leaves those views empty, so
	 * call it only once the strip is no longer shown.
	 */
	public void dispose() {
		adapter.dispose();
	}

	public interface ResSelectedListener {
		void onSelected(WBRes res);
	}
}
