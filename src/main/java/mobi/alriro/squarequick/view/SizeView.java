/*
 * Composes a square picture editor from three stacked layers: a GPU-rendered background
 * (BgImageView driven by a GPUBGImageFilter), a touch-zoomable foreground picture (PicViewTouch)
 * and a sticker canvas on top. Setters store background effect state in shared fields (mosaic
 * level, mirror matrix, hue, blend mix, blend bitmap), push it into the live filter and request a
 * render. For export, callFilterBitmap rebuilds an equivalent filter, runs it on bgBitmap
 * asynchronously, keeps the result in shareBitmap and calls activity.toShareImage. getResultBitmap
 * then paints that background, the foreground under its scaled view matrix and the sticker layer
 * onto one square bitmap.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import java.util.List;

import mobi.alriro.instafilter.GPUFilter;
import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.filter.gpu.core.GPUImage;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.drawonview.StickerCanvasView;
import mobi.alriro.lib.sticker.util.StickerStateCallback;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.R;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.utils.GPUBGImageFilter;
import mobi.alriro.squarequick.watermark.WatermarkSticker;

/**
 * 图片处理界面
 * 
 */
public class SizeView extends FrameLayout implements StickerStateCallback{
	/**
	 * Must be set through setActivity before callFilterBitmap's callback runs or a watermark is
	 * double-clicked, because both dereference it without a null check.
	 */
	private TemplateSquareActivity activity;
	private BgImageView bgImage;
	private StickerCanvasView surfaceView;
	private PicViewTouch picTouch;

	/**
	 * Owned by this view: recycled when a new background replaces it and in dispose.
	 */
	private Bitmap bgBitmap;
	/**
	 * Filtered background produced by callFilterBitmap; getResultBitmap draws it once and then
	 * recycles it and clears the field.
	 */
	private Bitmap shareBitmap;
	/**
	 * Overlay taken from filterRes; it is reloaded in callFilterBitmap when it is null or
	 * recycled.
	 */
	private Bitmap blendBitmap;
	private GPUFilterRes filterRes;

	/**
	 * 贴纸左右边距
	 */
	private int margin = 5;

	/**
	 * The live filter shared with bgImage; setBlendBitmap swaps in a new instance, so effect state
	 * must be reapplied from the fields below.
	 */
	private GPUBGImageFilter filter;

	/**
	 * Mirror angle in degrees; setMirrorBg keeps it at either 0 or 180.
	 */
	private int yRotate;
	/**
	 * Blend mix, clamped to the range 0 to 1 by toAlpha.
	 */
	private float alphaOffset = 1;
	/**
	 * A value of 1 means no mosaic; setMosaicBg sets 28, and callFilterBitmap maps any value other
	 * than 1 to 9.
	 */
	private float mosaicOffset = 1;
	/**
	 * Hue shift in degrees, clamped to the range 0 to 360 by toHue.
	 */
	private float hueOffset;

	/**
	 * 4x4 transform in the column-major layout of android.opengl.Matrix; it starts as the
	 * identity, meaning no mirroring.
	 */
	float[] mMatrix = new float[] { 
			1f, 0, 0, 0, 
			0, 1f, 0, 0,
		    0, 0, 1f, 0,
			0, 0, 0, 1f, };

	private Handler handler = new Handler();

	public SizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	/**
	 * Runs only from the constructor, so the sticker canvas starts rendering and the background
	 * filter is attached before any setter can be called.
	 */
	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_size, this, true);
		picTouch = (PicViewTouch) findViewById(R.id.bg_view_touch);
		picTouch.SetRotationEnable(true);
		bgImage = (BgImageView) findViewById(R.id.bg_image_view);
		surfaceView = (StickerCanvasView) findViewById(R.id.surface_view);
		surfaceView.startRender();
		surfaceView.setStickerCallBack(this);
		surfaceView.setVisibility(VISIBLE);
		
		
		filter = new GPUBGImageFilter();
		bgImage.setFilter(filter);
		// margin starts as 5 in dp and holds pixels after this line; running this conversion a
		// second time would scale it again.
		margin = ScreenInfoUtil.dip2px(getContext(),margin);
		bgImage.requestRender();
	}

	public void setImageCenterBitmap(Bitmap bm) {
		if (picTouch != null && bm != null) {
			Matrix matrix = new Matrix();
			// An identity matrix starts the picture without any offset, and 0.3 and 4 are passed
			// as the zoom limits.
			picTouch.setImageBitmap(bm, matrix, 0.3F, 4F);
		}
	}

	public void setImageBitmap(Bitmap bm) {
		if (picTouch != null && bm != null) {
			picTouch.setImageBitmapWithStatKeep(null);
			picTouch.setImageBitmapWithStatKeep(bm);
		}
	}
	
	/**
	 * The caller hands over ownership of bm: the previous background is recycled first, and the
	 * mosaic level is reset to 1, which turns the mosaic effect off.
	 */
	public void setBgImageBitmap(Bitmap bm) {
		if (bgImage != null) {
			if (bgBitmap != null && !bgBitmap.isRecycled()) {
				bgBitmap.recycle();
				bgBitmap = null;
			}
			bgBitmap = bm;
			bgImage.mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
			bgImage.setImage(bgBitmap);
			mosaicOffset = 1;
			filter.setPixel(mosaicOffset);
			bgImage.requestRender();
		}
	}
	public void setScreenScale(float s) {
		// Passes s divided by the current scale; for example, a current scale of 2 with s of 1.5
		// gives changeScale a value of 0.75.
		float oriScale = 1 / picTouch.getScale();
		picTouch.changeScale(oriScale*s);
	}

	public void setMosaicBg(Bitmap bmp) {
		setBgImageBitmap(bmp);
		// Set after setBgImageBitmap because that call resets mosaicOffset to 1.
		mosaicOffset = 28;
		filter.setPixel(mosaicOffset);
		bgImage.requestRender();
	}
	public void setMirrorBg() {
		// Rebuilt as the identity on every call so that the rotation below is absolute rather than
		// piled onto the last one.
		mMatrix = new float[] {
			1f,	 0, 0, 0,
			 0,  1f, 0, 0,
			 0,  0, 1f, 0,
			 0,  0, 0,  1f
		};
		
		yRotate += 180;
		
		// Toggles the angle: the first call gives 180, a horizontal flip about the Y axis, and the
		// second wraps 360 back to 0, which restores the unflipped image.
		if (yRotate == 360) {
			yRotate = 0;
		}
		 
		// 用来设置图片绕垂直轴旋转
		android.opengl.Matrix.rotateM(mMatrix, 0, yRotate, 0.0f, 1.0f, 0.0f);
		GPUImageFilter f = bgImage.getFilter();
		f.setTransform(mMatrix);
		bgImage.requestRender();
	}
	/**
	 * Builds a separate filter instead of reusing the live one so the export renders bgBitmap at
	 * full bitmap size; the mix is fixed at 1 here rather than taken from alphaOffset.
	 */
	public void callFilterBitmap() {
		GPUBGImageFilter f = new GPUBGImageFilter();

		if (filterRes != null 
				&& (blendBitmap == null || blendBitmap.isRecycled()))
			blendBitmap = filterRes.getLocalImageBitmap();

		if (mosaicOffset == 1) {
			f.setPixel(1);
		} else {
			f.setPixel(9);
		}
		f.setTransform(mMatrix);

		if (blendBitmap != null && !blendBitmap.isRecycled())
			f.setBitmap(blendBitmap);
		f.setMix(1);
		f.setHue(hueOffset);

		// The listener stores the result for getResultBitmap and then asks the activity to
		// continue the share step.
		GPUFilter.asyncFilterForFilter(bgBitmap, f,
				new OnPostFilteredListener() {

					@Override
					public void postFiltered(Bitmap result) {

						shareBitmap = result;

						activity.toShareImage();

					}

				});

	}
	/**
	 * Tries progressively smaller buffers when memory runs out: 1080 ARGB_8888, then 540 and 270
	 * in ARGB_4444, then 50. Every later rectangle uses the final squareside, so each layer scales
	 * to whichever size succeeded.
	 */
	public Bitmap getResultBitmap(int squareside) {
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		Bitmap newbmp = null;
		try {
			newbmp =  Bitmap.createBitmap(squareside,
					squareside, Bitmap.Config.ARGB_8888);
		} catch (Exception | OutOfMemoryError e1) {
			e1.printStackTrace();
			try {
				squareside = squareside/2;
				newbmp =  Bitmap.createBitmap(squareside,
						squareside, Bitmap.Config.ARGB_4444);
			} catch (Exception | OutOfMemoryError e) {
				e.printStackTrace();
				try {
					squareside = squareside/2;
					newbmp =  Bitmap.createBitmap(squareside,
							squareside, Bitmap.Config.ARGB_4444);
				} catch (Exception | OutOfMemoryError ee) {
					ee.printStackTrace();
					//最后一次尝试
					squareside = 50;
					try {
						newbmp =  Bitmap.createBitmap(squareside,
								squareside, Bitmap.Config.ARGB_4444);
					} catch (Exception | OutOfMemoryError eee) {
						eee.printStackTrace();
					}
				}
			}
		}
		if (newbmp == null) {
			return null;
		}
		Canvas canvas = new Canvas(newbmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawColor(Color.TRANSPARENT);
		// Prefers the filtered background and falls back to the raw bgBitmap when callFilterBitmap
		// has not produced a result.
		if(shareBitmap != null && !shareBitmap.isRecycled()){
			canvas.drawBitmap(shareBitmap, null,
					new Rect(0, 0, squareside,squareside),
					null);
		}else if(bgBitmap != null && !bgBitmap.isRecycled()){
			canvas.drawBitmap(bgBitmap, null,
					new Rect(0, 0, squareside,squareside),
					null);
		}
		// Recycled after one use, so a later call without a new callFilterBitmap falls back to the
		// unfiltered bgBitmap.
		if(shareBitmap != null && !shareBitmap.isRecycled()){
			shareBitmap.recycle();
			shareBitmap = null;
		}
		FastBitmapDrawable d = (FastBitmapDrawable) picTouch.getDrawable();
		// Stickers are drawn only inside this branch, so they are left out when the foreground has
		// no drawable.
		if (d != null) {
			Bitmap oriBmp = d.getBitmap();
			if (oriBmp != null) {
				Matrix m = picTouch.getImageViewMatrix();
				Matrix outm = new Matrix();
				outm.set(m);
				int viewWidth = picTouch.getWidth();
				// Maps view pixels to output pixels using the view width alone, which assumes a
				// square view; for example, a 720 px view exported at 1080 gives a factor of 1.5.
				float s = ((float) squareside) / viewWidth;
				outm.postScale(s, s);
				canvas.drawBitmap(oriBmp, outm, null);
			}
			if(getStickerCount() != 0){
				// The sticker layer is stretched over the full square and recycled after drawing.
				Bitmap stickers = surfaceView.getResultBitmap();
				Rect src = new Rect(0, 0, stickers.getWidth(),
						stickers.getHeight());
				Rect dst = new Rect(0, 0, squareside, squareside);
				canvas.drawBitmap(stickers, src, dst, null);
				if (stickers != null && !stickers.isRecycled()) {
					stickers.recycle();
				}	
			}
				
		}
		return newbmp;
	}
	
	/**
	 * 
	 * @param bmp
	 *            需处理图片
	 * @param shadowColor
	 *            阴影颜色
	 * @return 处理完后的图片
	 */
	public Bitmap setShadow(Bitmap bmp, int shadowColor) {
		// Uses a 3 dp shadow; the input bitmap is recycled and the shadowed copy becomes the
		// foreground picture.
		Bitmap bmp2 = shadowfilter(bmp, shadowColor, ScreenInfoUtil.dip2px(getContext(), 3));
		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();
		setImageBitmap(bmp2);
		return bmp2;
	}
	
	/**
	 * 
	 * @param bmp
	 *            需处理图片
	 * @param color
	 *            边框颜色
	 * @return 处理完后的图片
	 */
	public Bitmap setBorder(Bitmap bmp, int color) {
		// Uses a 3 dp border; as with setShadow, the input is recycled and the result shown as the
		// foreground.
		Bitmap bmp2 = borderFilter(bmp, color, ScreenInfoUtil.dip2px(getContext(),3));
		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();
		setImageBitmap(bmp2);
		return bmp2;
	}

	/**
	 * 此方法保持原图较长边不变，按加上阴影后的宽高比生成新图，原图绘制在阴影内部
	 * 
	 * @param bmp
	 *            需要处理的图片
	 * @param color
	 *            阴影颜色
	 * @param shadowWidth
	 *            阴影大小
	 * @return 处理完后的图片
	 */
	private Bitmap shadowfilter(Bitmap bmp, int color, int shadowWidth) {
		// Returns the input unchanged when it is null, recycled or shadowWidth is not positive.
		// Example for 400x600 with shadow 10: scale = 620/420 ≈ 1.476, so newW = (int)(406.45 +
		// 0.5) = 406. The image is drawn into the rect (10, 10, 396, 590).
		int bmpw = 0, bmph = 0;
		float scale;
		if (bmp != null && !bmp.isRecycled() && shadowWidth > 0) {
			bmpw = bmp.getWidth();
			bmph = bmp.getHeight();
			Bitmap bmp2;
			/*
			 * 保持较长边不变，按比例计算另一边
			 */
			if (bmph > bmpw) {
				scale = (float) (bmph + shadowWidth * 2)
						/ (float) (bmpw + shadowWidth * 2);
				int newW = (int) (bmph / scale + 0.5f);
				bmp2 = Bitmap.createBitmap(newW, bmph, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp2);
				Paint paint = new Paint();
				paint.setColor(color);
				paint.setShadowLayer(shadowWidth, 0, 0, color);
				Rect dst = new Rect(shadowWidth, shadowWidth, newW - shadowWidth,
						bmph - shadowWidth);
				Rect shadowDst = new Rect(dst);
				canvas.drawRect(shadowDst, paint);
				// The shadow layer is cleared so that only the backing rectangle casts the shadow,
				// not the picture drawn over it.
				paint.setShadowLayer(0, 0, 0, 0);
				canvas.drawBitmap(bmp, null, dst, paint);
			} else {
				// Width is the longer or equal side here. Example for 600x400 with shadow 10:
				// scale = 420/620 ≈ 0.677, so newH = (int)(406.45 + 0.5) = 406.
				scale = (float) (bmph + shadowWidth * 2)
						/ (float) (bmpw + shadowWidth * 2);
				int newH = (int) (bmpw * scale + 0.5f);
				bmp2 = Bitmap.createBitmap(bmpw, newH, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp2);
				Paint paint = new Paint();
				paint.setColor(color);
				paint.setShadowLayer(shadowWidth, 0, 0, color);
				Rect dst = new Rect(shadowWidth, shadowWidth, bmpw - shadowWidth,
						newH - shadowWidth);
				Rect shadowDst = new Rect(dst);
				canvas.drawRect(shadowDst, paint);
				paint.setShadowLayer(0, 0, 0, 0);
				canvas.drawBitmap(bmp, null, dst, paint);
			}
			bmp = bmp2;
		}

		return bmp;
	}

	/**
	 * 此方法生成与原图同尺寸的图片，四周留出borderWidth宽的边框，原图缩放后绘制在边框内
	 * 
	 * @param bmp
	 *            需要处理的图片
	 * @param color
	 *            边框颜色
	 * @param borderWidth
	 *            边框大小
	 * @return 处理完后的图片
	 */
	private Bitmap borderFilter(Bitmap bmp, int color, int borderWidth) {
		// The output keeps the input size, so the picture shrinks instead; for example, 600x400
		// with a 9 px border is drawn into 582x382 over a full fill of the border colour.
		int bmpw = 0, bmph = 0;
		if (bmp != null && !bmp.isRecycled() && borderWidth > 0) {
			bmpw = bmp.getWidth();
			bmph = bmp.getHeight();
			Bitmap bmp2;
			bmp2 = Bitmap.createBitmap(bmpw
					,	bmph, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp2);
			Paint paint = new Paint();
			paint.setColor(color);
			Rect dst = new Rect(borderWidth, borderWidth, bmpw
					- borderWidth, bmph - borderWidth);
			Rect shadowDst = new Rect(0, 0, bmpw, bmph);
			canvas.drawRect(shadowDst, paint);
			canvas.drawBitmap(bmp, null, dst, paint);
			bmp = bmp2;
		}

		return bmp;
	}
	
	/**
	 * Toggles between fill and fit, then resetDisplay reapplies the layout for the new mode.
	 */
	public void changeDisplayType() {
		if (picTouch != null) {
			if(picTouch.getDisplayType() == ImageViewTouchBase.DisplayType.FILL_TO_SCREEN){
				picTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			} else {
				picTouch.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
			}
			picTouch.resetDisplay();
		}
	}

	/**
	 * filterRes must not be null because it is dereferenced without a check; the old blend bitmap
	 * is recycled before the new one is loaded.
	 */
	public void setBlendBitmap(GPUFilterRes filterRes) {
		if (blendBitmap != null && !blendBitmap.isRecycled()) {
			blendBitmap.recycle();
			blendBitmap = null;
		}
		this.filterRes = filterRes;
		blendBitmap = filterRes.getLocalImageBitmap();
			
		// A fresh filter replaces the old one, so the mosaic level and the mirror transform are
		// set again here. Hue and alpha are applied only when a usable blend bitmap exists.
		filter = new GPUBGImageFilter();
		bgImage.setFilter(filter);
		filter.setPixel(mosaicOffset);
		filter.setTransform(mMatrix);
		
		if(blendBitmap != null && !blendBitmap.isRecycled()) {
			filter.setBitmap(blendBitmap);
			toHue();
			toAlpha();
		}
		bgImage.requestRender();
	}
	public void setHue(float hue) {
		hueOffset = hue;
		toHue();
	}
	/**
	 * Clamps the stored value itself, so later reads of hueOffset also see the clamped value.
	 */
	public void toHue() {
		if(hueOffset < 0) hueOffset = 0;
		if(hueOffset > 360) hueOffset = 360;
		if (filter != null) {
			filter.setHue(hueOffset);
			bgImage.requestRender();
		}
	}

	public void setLeakAlpha(float alpha) {
		alphaOffset = alpha;
		toAlpha();
	}

	/**
	 * The same clamping applies here, to the range 0 to 1, before the mix is handed to the filter.
	 */
	public void toAlpha() {
		if(alphaOffset < 0) alphaOffset = 0;
		if(alphaOffset > 1) alphaOffset = 1;
		if (filter != null) {
			filter.setMix(alphaOffset);
			bgImage.requestRender();
		}
	}
	
	public int getStickerCount() {
		return surfaceView != null ? surfaceView.getStickersCount() : 0;
	}

	/**
	 * Releases only the three bitmaps held in fields; the stickers on the canvas are not touched.
	 */
	public void dispose() {
		if(blendBitmap != null && !blendBitmap.isRecycled()){
			blendBitmap.recycle();
			blendBitmap = null;
		}

		if(bgBitmap != null && !bgBitmap.isRecycled()){
			bgBitmap.recycle();
			bgBitmap = null;
		}

		if(shareBitmap != null && !shareBitmap.isRecycled()){
			shareBitmap.recycle();
			shareBitmap = null;
		}
	}

	/**
	 * Pads the bitmap with margin px on each side, recycles the input, and scales the sticker so
	 * its width becomes 1/3 of the view on small screens or 1/5 otherwise. For example, a 1080 px
	 * view and a 200 px padded sticker on a larger screen give s = 216/200 = 1.08.
	 */
	public void addSticker(Bitmap bmp) {
		try {
			Sticker sticker = new Sticker(getWidth());
			Bitmap bmp2 = Bitmap.createBitmap(bmp.getWidth()+margin*2, bmp.getHeight()+margin*2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp2);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bmp, margin, margin, null);
			if(bmp != null && !bmp.isRecycled() ){
				bmp.recycle();
			}
			bmp = bmp2;
			sticker.setBitmap(bmp);

			float s ;
			if(SysConfig.isMinScreen()){
				s = (getWidth()/ 3f) / sticker.getWidth();
			} else {
				s = (getWidth()/ 5f) / sticker.getWidth();
			}
			Matrix rotationTr = new Matrix();
			Matrix translationTr = new Matrix();
			Matrix scaleTr = new Matrix();
			scaleTr.postScale(s, s);
			if(SysConfig.isMinScreen()){
				// Smaller screens place the sticker at 1/5 of the view, others at 1/3.
				translationTr.postTranslate(getWidth()/ 5f, getHeight()/ 5f);	
			} else {
				translationTr.postTranslate(getWidth()/ 3f, getHeight()/ 3f);	
			}
			surfaceView.addSticker(sticker, rotationTr, translationTr,
					scaleTr);
			if(surfaceView.getVisibility() != VISIBLE){
				surfaceView.setVisibility(VISIBLE);
			}
			surfaceView.onShow();
			surfaceView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The scale is the view width over the image quality times 0.7; for example, 1080 over 1080
	 * gives 0.7.
	 */
	public void updateWatermarkSticker() {
		try {
			if (watermarkSticker != null) {
				watermarkSticker.updateBitmap();
				int bmpW = watermarkSticker.getWidth();
				int bmpH = watermarkSticker.getHeight();
				float scale = getWidth() / (float)SysConfig.getImageQuality() * 0.7f;

				List<StickerRenderable> stickers = surfaceView.getStickers();
				if (stickers != null) {
					for (StickerRenderable s : stickers) {
						if (s.getSticker() == watermarkSticker) {
							float x = getWidth()- bmpW * scale ;
							float y = getHeight()- bmpH * scale;
							// setScale resets the matrix to a pure scale, dropping any earlier
							// translation or rotation. Indices 2 and 5 of the nine values are then
							// the X and Y translation, which pins the watermark to the
							// bottom-right corner, inset by its padding.
							s.lastPanTransform().setScale(scale, scale);
							float[] mdatas = new float[9];
							s.lastPanTransform().getValues(mdatas);
							mdatas[2] = x-watermarkSticker.getScreenPadding();
							mdatas[5] = y-watermarkSticker.getScreenPadding();
							s.lastPanTransform().setValues(mdatas);
						}
					}
				}
				surfaceView.replaceCurrentStickerSize(bmpW, bmpH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts both the scale and the bottom-right placement into translationTr and leaves scaleTr as
	 * the identity. The new watermark is deselected and remembered for later updates.
	 */
	public void addWatermarkSticker(WatermarkSticker s) {
		if(s != null){
			try {
				s.updateBitmap();
				float scale = getWidth() / (float)SysConfig.getImageQuality() * 0.7f;
				Matrix rotationTr = new Matrix();
				Matrix translationTr = new Matrix();
				Matrix scaleTr = new Matrix();
				translationTr.postScale(scale, scale);
				translationTr.postTranslate(getWidth()-s.getWidth() * scale -s.getScreenPadding(), 
						getHeight() - s.getHeight() * scale -s.getScreenPadding());	


				surfaceView.addSticker(s, rotationTr, translationTr,
						scaleTr);
				if(surfaceView.getVisibility() != VISIBLE){
					surfaceView.setVisibility(VISIBLE);
				}
				surfaceView.onShow();
				surfaceView.invalidate();

				surfaceView.cancelSelected();

				watermarkSticker = s;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private Sticker seletedSticker;

	@Override
	public void stickerSelected(Sticker seletedItem) {
	}

	@Override
	public void noStickerSelected() {
	}

	/**
	 * Removes the selected sticker: a watermark releases its image and clears the field, while any
	 * other sticker has its bitmap recycled.
	 */
	@Override
	public void editButtonClicked() {
		seletedSticker = surfaceView.getCurRemoveSticker();
		if(seletedSticker != null){
			if(seletedSticker instanceof WatermarkSticker ){
				if(watermarkSticker != null){
					watermarkSticker.releaseImage();
				}
				watermarkSticker = null;
			} else {
				Bitmap bmp =seletedSticker.getBitmap();
				if(bmp != null && !bmp.isRecycled()){
					bmp.recycle();
				}
			}
			surfaceView.removeCurSelectedSticker();
			seletedSticker =null;
		}
		System.gc();
	}

	/**
	 * A double click opens watermark editing only when the selected sticker is the current
	 * watermark.
	 */
	@Override
	public void onDoubleClicked() {
		if (watermarkSticker == surfaceView.getCurRemoveSticker()) {
			activity.clickWatermark();
		}
	}

	@Override
	public void onImageDown(Sticker downItem) {
	}

	public TemplateSquareActivity getActivity() {
		return activity;
	}

	public void setActivity(TemplateSquareActivity activity) {
		this.activity = activity;
	}

	public WatermarkSticker getWatermarkSticker() {
		return watermarkSticker;
	}

	public void setWatermarkSticker(WatermarkSticker watermarkSticker) {
		this.watermarkSticker = watermarkSticker;
	}
	private WatermarkSticker watermarkSticker;

	public StickerCanvasView getSurfaceView() {
		return surfaceView;
	}

	public void setSurfaceView(StickerCanvasView surfaceView) {
		this.surfaceView = surfaceView;
	}
}
