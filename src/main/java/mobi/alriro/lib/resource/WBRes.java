package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtil;

/**
 * A named resource with an icon. Where the icon lies is told by its LocationType.
 */
public class WBRes {

	/**
	 * ASSERT: the file name is a path inside the app's assets.
	 */
	public enum LocationType {
		ASSERT
	}

	private Context context;
	private String name;
	private String iconFileName;
	private LocationType iconType;
	private int iconID;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Resources getResources() {
		return context == null ? null : context.getResources();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public LocationType getIconType() {
		return iconType;
	}

	public void setIconType(LocationType iconType) {
		this.iconType = iconType;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	/**
	 * Returns null when the icon has no location or can't be read.
	 */
	public Bitmap getIconBitmap() {
		if (iconType == LocationType.ASSERT) {
			return BitmapUtil.getImageFromAssetsFile(getResources(), iconFileName);
		}
		return null;
	}
}
