/*
 * Adapter for the stickers of one group, chosen by a StickerMode whose image manager supplies the
 * count and each icon bitmap. Rows are reused: before a new icon is bound, the old one is taken
 * off the view and its bitmap recycled. dispose does the same for every row this adapter has
 * created.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.squarequick.R;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.StickerImageManager;
import mobi.alriro.squarequick.utils.FOBitmapUtil;

public class StikcerListAdapter extends BaseAdapter {
	private Context context;
	private List<Holder> holders;
	private StickerMode stickerMode;
	private Handler handler = new Handler();

	public StikcerListAdapter(Context context) {
		stickerMode = StickerMode.EMOJI1;
		this.context = context;
		holders = new ArrayList<Holder>();
	}

	@Override
	public int getCount() {
		return stickerMode.sManager.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null; 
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
			convertView = factory.inflate(R.layout.sticker_list_item, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_image);
			convertView.setTag(holder);
			holders.add(holder);
		} else {
			holder = (Holder) convertView.getTag();
			holder.dispose();
		}
		FOBitmapUtil.recycleImageView(holder.imageView);
		// The bitmap set here is recycled by this adapter when the row is next rebound or
		// disposed.
		Bitmap bitmap = stickerMode.sManager.getRes(position).getIconBitmap();
		holder.imageView.setImageBitmap(bitmap);
		return convertView;
	}

	public void dispose() {
		for (Holder holder : holders) {
			holder.dispose();
		}
		holders.clear();
	}

	public StickerMode getStickerMode() {
		return stickerMode;
	}

	/**
	 * Count and icons switch on the next rebuild of the list, as no change notification is sent
	 * here.
	 */
	public void setStickerMode(StickerMode stickerMode) {
		this.stickerMode = stickerMode;
	}

	private static class Holder {
		public ImageView imageView;

		public void dispose() {
			recycleImageView(imageView);
		}

		/**
		 * The drawable is read before the view is cleared, and its bitmap is recycled only once
		 * the view no longer shows it and the callback is removed. The cast expects every image
		 * set on this view to be a BitmapDrawable.
		 */
		private void recycleImageView(ImageView imageView) {
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				imageView.setImageBitmap(null);
				if (drawable != null) {
					BitmapDrawable db = (BitmapDrawable) drawable;
					db.setCallback(null);
					Bitmap bitmapLogo = db.getBitmap();
					if (bitmapLogo != null && !bitmapLogo.isRecycled()) {
						bitmapLogo.recycle();
					}
				}
			}
		}

	}

	/**
	 * Each constant owns one StickerImageManager, numbered 1 to 8 in declaration order. All eight
	 * are built when the enum class is first initialised, so SquareQuickApplication.context must
	 * already be set before anything touches StickerMode.
	 */
	public static enum StickerMode {
		EMOJI1(new StickerImageManager(SquareQuickApplication.context, 1))
		, EMOJI2(new StickerImageManager(SquareQuickApplication.context, 2))
		, EMOJI3(new StickerImageManager(SquareQuickApplication.context, 3))
		, EMOJI4(new StickerImageManager(SquareQuickApplication.context, 4))
		, EMOJI5(new StickerImageManager(SquareQuickApplication.context, 5))
		, EMOJI6(new StickerImageManager(SquareQuickApplication.context, 6))
		, TAG1(new StickerImageManager(SquareQuickApplication.context, 7))
		, TAG2(new StickerImageManager(SquareQuickApplication.context, 8))
		;

		private StickerMode(StickerImageManager manager) {
			sManager = manager;
		}
		public StickerImageManager sManager;
	}

}
