package mobi.alriro.instafilter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.listener.OnPostFilteredListener;

public class GPUFilter {

	/**
	 * Renders src through filter offscreen on a background thread and hands the result (same size as src)
	 * to the listener on the main thread; null when src is null or offscreen GL is unavailable.
	 * The filter is destroyed afterwards, and src must not be recycled meanwhile.
	 */
	public static void asyncFilterForFilter(final Bitmap src, final GPUImageFilter filter,
			final OnPostFilteredListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			Bitmap result = null;
			if (src != null) {
				try {
					result = filter(src, filter);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			final Bitmap r = result;
			handler.post(() -> listener.postFiltered(r));
		}).start();
	}

	private static Bitmap filter(Bitmap src, GPUImageFilter filter) {
		GPUImageRenderer renderer = new GPUImageRenderer(filter);
		// Drawn flipped vertically, as cyberagent's GPUImage.getBitmapWithFilterApplied does, so the read-back comes out upright.
		renderer.setRotation(Rotation.NORMAL, false, true);
		PixelBuffer buffer = new PixelBuffer(src.getWidth(), src.getHeight());
		buffer.setRenderer(renderer);
		renderer.setImageBitmap(src, false);
		Bitmap result = buffer.getBitmap();
		filter.destroy();
		renderer.deleteImage();
		buffer.destroy();
		return result;
	}
}
