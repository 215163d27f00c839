package mobi.alriro.squarequick.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.application.SquareQuickApplication;

/**
 * A sticker showing a line of text in the watermark font. Its bitmap is sized in output image
 * pixels and is only made by updateBitmap().
 */
public class WatermarkSticker extends Sticker {
	private static final float TEXT_SIZE = 60;
	private static final int TEXT_PADDING = 6;

	private String text;
	private final int screenPadding;

	public WatermarkSticker(Context context, String text) {
		super(ScreenInfoUtil.screenWidth(context));
		this.text = text;
		screenPadding = ScreenInfoUtil.dip2px(context, 10);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Replaces the bitmap (recycling the old one) with the text drawn in white with a slight
	 * shadow, sized to the text.
	 */
	public void updateBitmap() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TEXT_SIZE);
		paint.setTypeface(SquareQuickApplication.WatermarkFont);
		paint.setShadowLayer(3, 1, 1, 0x80000000);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int w = (int) Math.ceil(paint.measureText(text)) + TEXT_PADDING * 2;
		int h = (int) Math.ceil(fm.descent - fm.ascent) + TEXT_PADDING * 2;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawText(text, TEXT_PADDING, TEXT_PADDING - fm.ascent, paint);
		releaseImage();
		setBitmap(bmp);
	}

	/**
	 * The distance in px kept from the preview's bottom-right corner.
	 */
	public int getScreenPadding() {
		return screenPadding;
	}

	public void releaseImage() {
		Bitmap bmp = getBitmap();
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		setBitmap(null);
	}
}
