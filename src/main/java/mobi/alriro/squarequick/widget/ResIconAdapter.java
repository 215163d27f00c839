package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.utils.FOBitmapUtil;

/**
 * One 60dp icon per entry of a WBManager. It keeps every ImageView it made so that it can recycle
 * their icons.
 */
public class ResIconAdapter extends BaseAdapter {
	private final Context context;
	private final WBManager manager;
	private final List<ImageView> views = new ArrayList<ImageView>();

	public ResIconAdapter(Context context, WBManager manager) {
		this.context = context;
		this.manager = manager;
	}

	@Override
	public int getCount() {
		return manager.getCount();
	}

	@Override
	public Object getItem(int position) {
		return manager.getRes(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			int padding = ScreenInfoUtil.dip2px(context, 4);
			view.setPadding(padding, padding, padding, padding);
			view.setLayoutParams(new ViewGroup.LayoutParams(ScreenInfoUtil.dip2px(context, 60),
					ViewGroup.LayoutParams.MATCH_PARENT));
			views.add(view);
		} else {
			FOBitmapUtil.recycleImageView(view);
		}
		view.setImageBitmap(manager.getRes(position).getIconBitmap());
		return view;
	}

	/**
	 * Recycles the icons shown and loads them again, for entries whose icon has changed.
	 */
	public void updateIcon() {
		dispose();
		notifyDataSetChanged();
	}

	public void dispose() {
		for (ImageView view : views) {
			FOBitmapUtil.recycleImageView(view);
		}
	}
}
