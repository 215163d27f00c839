package mobi.alriro.lib.filter.gpu.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Draws a bitmap through a filter on a GLSurfaceView, with cyberagent's GPUImageRenderer doing the GL work.
 * setGLSurfaceView must be called before anything is rendered.
 */
public class GPUImage {
	public enum ScaleType {
		CENTER_CROP
	}

	private final GPUImageRenderer renderer = new GPUImageRenderer(new GPUImageFilter());
	private GLSurfaceView glSurfaceView;

	public GPUImage(Context context) {
	}

	public void setGLSurfaceView(GLSurfaceView view) {
		glSurfaceView = view;
		view.setEGLContextClientVersion(2);
		view.setRenderer(renderer);
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Takes effect with the next setImage.
	 */
	public void setScaleType(ScaleType scaleType) {
		renderer.setScaleType(jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.valueOf(scaleType.name()));
	}

	public void setFilter(GPUImageFilter filter) {
		renderer.setFilter(filter);
		requestRender();
	}

	/**
	 * The bitmap is uploaded on the GL thread, so it must stay unrecycled until drawn.
	 */
	public void setImage(Bitmap bitmap) {
		renderer.setImageBitmap(bitmap, false);
		requestRender();
	}

	public void requestRender() {
		glSurfaceView.requestRender();
	}
}
