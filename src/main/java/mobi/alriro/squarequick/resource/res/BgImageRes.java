/*
 * Loads a background's full image and icon from assets, passing an extra argument that depends on
 * the application's low or middle memory flags. Any other location type goes to the parent class.
 */
package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.squarequick.application.SquareQuickApplication;

public class BgImageRes extends WBImageRes {
	@Override
	public Bitmap getLocalImageBitmap() {
		// A null image type returns null without reaching the parent.
		if(imageType == null)return null;
		if(imageType == WBRes.LocationType.ASSERT){
			if (SquareQuickApplication.isLowMemoryDevice) {
				// Full images pass 2 only on low-memory devices; all other devices use the
				// overload without the extra argument.
				return BitmapUtil.getImageFromAssetsFile(getResources(), this.imageFileName, 2);
			} else {
				return BitmapUtil.getImageFromAssetsFile(getResources(), this.imageFileName);
			}
		}
		return super.getLocalImageBitmap();
		
	}
	@Override
	public Bitmap getIconBitmap() {
		// Icons pass 4 on low-memory devices and 2 on middle-memory devices, and nothing
		// otherwise. The low-memory check comes first, so a device with both flags gets 4.
		if (getIconType() == WBRes.LocationType.ASSERT) {
			if (SquareQuickApplication.isLowMemoryDevice) {
				return BitmapUtil.getImageFromAssetsFile(getResources(), this.getIconFileName(), 4);
			}else if (SquareQuickApplication.isMiddleMemoryDevice) {
				return BitmapUtil.getImageFromAssetsFile(getResources(), this.getIconFileName(), 2);
			} else {
				return BitmapUtil.getImageFromAssetsFile(getResources(), this.getIconFileName());
			}
		} 
		return super.getIconBitmap();
	}
}
