/*
 * Builds one five-column GridView page per StikcerListAdapter.StickerMode, in enum order, and
 * gives each page its own list adapter set to that mode. The grids list holds only the pages the
 * pager has created and not yet destroyed. A click listener set later and dispose therefore reach
 * only those pages, and the listener field is kept so that pages made afterwards get it too.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid of stickers per StikcerListAdapter.StickerMode, the mode set as the grid's tag. A
 * page's icons are freed when the pager destroys it.
 */
public class StickerPagerAdapter extends PagerAdapter {
	private final Context context;
	/**
	 * Pages are added in instantiateItem and removed in destroyItem, so this holds only the live
	 * grids.
	 */
	private final List<GridView> grids = new ArrayList<GridView>();
	private AdapterView.OnItemClickListener listener;

	public StickerPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return StikcerListAdapter.StickerMode.values().length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the grid itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		StikcerListAdapter.StickerMode mode = StikcerListAdapter.StickerMode.values()[position];
		StikcerListAdapter adapter = new StikcerListAdapter(context);
		adapter.setStickerMode(mode);
		GridView grid = new GridView(context);
		grid.setNumColumns(5);
		grid.setTag(mode);
		grid.setAdapter(adapter);
		// This may be null until setStickerOnItemClickListener is called; that method then sets
		// the listener on every grid created before the call.
		grid.setOnItemClickListener(listener);
		grids.add(grid);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		GridView grid = (GridView) object;
		container.removeView(grid);
		((StikcerListAdapter) grid.getAdapter()).dispose();
		grids.remove(grid);
	}

	public void setStickerOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
		for (GridView grid : grids) {
			grid.setOnItemClickListener(listener);
		}
	}

	/**
	 * Frees the icons of the pages the pager still holds.
	 */
	public void dispose() {
		for (GridView grid : grids) {
			((StikcerListAdapter) grid.getAdapter()).dispose();
		}
	}
}
