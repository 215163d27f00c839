package mobi.alriro.squarequick.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * The background filter: a mosaic of the image, with a hue-turned light leak screen-blended over it.
 * Values set before the GL program exists are kept and applied when it is built.
 */
public class GPUBGImageFilter extends GPUImageFilter {
	private static final String FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform sampler2D leakTexture;\n"
			+ "uniform highp vec2 blockSize;\n"
			+ "uniform float hue;\n"
			+ "uniform float mixture;\n"
			+ "void main() {\n"
			+ "	highp vec2 uv = (floor(textureCoordinate / blockSize) + 0.5) * blockSize;\n"
			+ "	vec4 base = texture2D(inputImageTexture, uv);\n"
			+ "	vec3 leak = texture2D(leakTexture, textureCoordinate).rgb;\n"
			+ "	vec3 k = vec3(0.57735);\n"
			+ "	float a = radians(hue);\n"
			+ "	leak = clamp(leak * cos(a) + cross(k, leak) * sin(a) + k * dot(k, leak) * (1.0 - cos(a)), 0.0, 1.0);\n"
			+ "	gl_FragColor = vec4(mix(base.rgb, 1.0 - (1.0 - base.rgb) * (1.0 - leak), mixture), base.a);\n"
			+ "}";

	private float pixel = 1;
	private float hue;
	private float mix = 1;
	private Bitmap bitmap;

	private int blockSizeLocation;
	private int hueLocation;
	private int mixLocation;
	private int leakLocation;
	private int leakTexture;

	public GPUBGImageFilter() {
		super(TRANSFORM_VERTEX_SHADER, FRAGMENT_SHADER);
	}

	@Override
	public void onInit() {
		super.onInit();
		blockSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blockSize");
		hueLocation = GLES20.glGetUniformLocation(getProgram(), "hue");
		mixLocation = GLES20.glGetUniformLocation(getProgram(), "mixture");
		leakLocation = GLES20.glGetUniformLocation(getProgram(), "leakTexture");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		setFloat(hueLocation, hue);
		applyMix();
		loadLeak();
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		applyPixel();
	}

	@Override
	protected void onDrawArraysPre() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, leakTexture);
		GLES20.glUniform1i(leakLocation, 3);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		deleteLeak();
	}

	/**
	 * Mosaic block size in output pixels; 1 means no mosaic.
	 */
	public void setPixel(float pixel) {
		this.pixel = pixel;
		if (isInitialized()) {
			applyPixel();
		}
	}

	/**
	 * The light leak; the caller must not recycle it while this filter is in use.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (isInitialized()) {
			loadLeak();
			applyMix();
		}
	}

	/**
	 * Degrees by which the leak's hue turns.
	 */
	public void setHue(float hue) {
		this.hue = hue;
		if (isInitialized()) {
			setFloat(hueLocation, hue);
		}
	}

	/**
	 * 0..1: how much of the screen-blended leak shows.
	 */
	public void setMix(float mix) {
		this.mix = mix;
		if (isInitialized()) {
			applyMix();
		}
	}

	private void applyPixel() {
		setFloatVec2(blockSizeLocation, new float[] { pixel / getOutputWidth(), pixel / getOutputHeight() });
	}

	private void applyMix() {
		setFloat(mixLocation, bitmap == null ? 0 : mix);
	}

	private void loadLeak() {
		if (bitmap != null) {
			runOnDraw(() -> {
				deleteLeak();
				leakTexture = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
			});
		}
	}

	private void deleteLeak() {
		if (leakTexture != 0) {
			GLES20.glDeleteTextures(1, new int[] { leakTexture }, 0);
			leakTexture = 0;
		}
	}
}
