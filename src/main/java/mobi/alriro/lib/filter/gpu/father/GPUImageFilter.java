package mobi.alriro.lib.filter.gpu.father;

import android.opengl.GLES20;

/**
 * A cyberagent filter whose vertex shader multiplies the positions by a 4x4 matrix
 * (uniform transformMatrix, identity by default).
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
	public static final String TRANSFORM_VERTEX_SHADER = ""
			+ "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n"
			+ "uniform mat4 transformMatrix;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "void main() {\n"
			+ "	gl_Position = transformMatrix * position;\n"
			+ "	textureCoordinate = inputTextureCoordinate.xy;\n"
			+ "}";

	private float[] transform = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	private int transformLocation;

	public GPUImageFilter() {
		this(TRANSFORM_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
	}

	public GPUImageFilter(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	@Override
	public void onInit() {
		super.onInit();
		transformLocation = GLES20.glGetUniformLocation(getProgram(), "transformMatrix");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		setUniformMatrix4f(transformLocation, transform);
	}

	/**
	 * A column-major matrix as used by android.opengl.Matrix; kept and applied once the program exists.
	 */
	public void setTransform(float[] transform) {
		this.transform = transform;
		if (isInitialized()) {
			setUniformMatrix4f(transformLocation, transform);
		}
	}
}
