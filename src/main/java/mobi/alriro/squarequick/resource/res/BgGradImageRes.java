package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A gradient background running from color1 at the top left to color2 at the bottom right. Its
 * icon comes from its icon file.
 */
public class BgGradImageRes extends BgImageRes {
	private static final int SIZE = 400;
	private int color1;
	private int color2;

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		Bitmap bmp = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, SIZE, SIZE, color1, color2, Shader.TileMode.CLAMP));
		new Canvas(bmp).drawPaint(paint);
		return bmp;
	}
}
