/*
 * Wraps a GLSurfaceView around a GPUImage that renders the background bitmap through the filter
 * last set, keeping its own reference so callers can read that filter back.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import mobi.alriro.lib.filter.gpu.core.GPUImage;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * The editor's background, drawn with OpenGL through mGPUImage and its filter.
 */
public class BgImageView extends GLSurfaceView {
	public GPUImage mGPUImage;
	private GPUImageFilter filter;

	public BgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGPUImage = new GPUImage(context);
		mGPUImage.setGLSurfaceView(this);
	}

	public GPUImageFilter getFilter() {
		return filter;
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		// Kept in step with mGPUImage, so getFilter returns the filter in use.
		mGPUImage.setFilter(filter);
	}

	public void setImage(Bitmap bitmap) {
		mGPUImage.setImage(bitmap);
	}
}
