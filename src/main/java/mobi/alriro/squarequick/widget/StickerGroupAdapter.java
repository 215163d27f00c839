/*
 * List adapter for the sticker group icons, reading count and icons from the shared
 * StickerGroupManager and drawing the selected group with a pressed background. Every row holder
 * it creates is kept in holders so dispose reaches rows still on screen as well as reused ones.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.squarequick.R;
import mobi.alriro.squarequick.resource.manager.StickerGroupManager;
import mobi.alriro.squarequick.utils.FOBitmapUtil;

public class StickerGroupAdapter extends BaseAdapter {
	/**
	 * Position drawn with the pressed background; starts at 0, so the first group is highlighted
	 * until another is chosen.
	 */
	private int selectpos = 0;
	private StickerGroupManager mManager;
	private List<Holder> holders;//所有的视图

	private Context context;

	public StickerGroupAdapter(Context context) {
		mManager = StickerGroupManager.getSingletManager(context);
		holders = new ArrayList<Holder>();
		this.context = context;
	}

	@Override
	public int getCount() {
		return mManager.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mManager.getRes(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater factory = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = factory.inflate(R.layout.view_sticker_group_item, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.sticker_item_image);
			holder.layout = convertView.findViewById(R.id.sticker_item_layout);
			convertView.setTag(holder);
			holders.add(holder);
		} else {
			holder = (Holder) convertView.getTag();
			holder.dispose();
		}
		// The row's current image goes through FOBitmapUtil.recycleImageView before the icon for
		// this position is set.
		if (mManager != null) {
			FOBitmapUtil.recycleImageView(holder.imageView);
			holder.imageView.setImageBitmap(mManager.getRes(position).getIconBitmap());
		}
		if (position == selectpos) {
			holder.layout.setBackgroundResource(R.drawable.sticker_group_icon_shape_press);
		} else {
			holder.layout.setBackgroundResource(R.drawable.sticker_group_icon_shape);
		}
		return convertView;

	}

	public void dispose() {
		for (Holder holder : holders) {
			holder.dispose();
		}
		holders.clear();
	}

	public int getSelectpos() {
		return selectpos;
	}
	/**
	 * Refreshes the list so the old row loses the pressed background and the new one gains it.
	 */
	public void setSelectpos(int selectpos) {
		this.selectpos = selectpos;
		notifyDataSetChanged();
	}
	private static class Holder{
		public ImageView imageView;
		public View layout;

		public void dispose() {
			FOBitmapUtil.recycleImageView(imageView);
		}
	}
}
