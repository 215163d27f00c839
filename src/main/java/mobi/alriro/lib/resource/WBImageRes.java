package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtil;

/**
 * A resource that also has an image, located like its icon.
 */
public class WBImageRes extends WBRes {
	protected String imageFileName;
	protected LocationType imageType;

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public LocationType getImageType() {
		return imageType;
	}

	public void setImageType(LocationType imageType) {
		this.imageType = imageType;
	}

	/**
	 * Returns null when the image has no location or can't be read.
	 */
	public Bitmap getLocalImageBitmap() {
		if (imageType == LocationType.ASSERT) {
			return BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
		}
		return null;
	}
}
