/*
 * Hosts the square-photo editor: it takes an image URI from a share intent or a "uri" extra, crops
 * it once in onResume, caches the crop as a JPEG and shows it in SizeView over a background.
 * Background choices (cycling blur, mosaic, double blur, colors, resources), border styles,
 * mirroring, light-leak overlays, stickers and the watermark overlay all act on SizeView, and
 * several of them reread the cached JPEG rather than the live bitmap, so the crop must finish
 * first. srcBitmap and bgBitmap belong to this activity and are recycled when replaced and in
 * onDestroy. Sharing shows a progress dialog, and toShareImage saves getResultBitmap by a path
 * chosen by API level and opens ShareActivity, which closes the dialog.
 */
package mobi.alriro.squarequick.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mobi.alriro.imagecolorpicker.ColorElement;
import mobi.alriro.imagecolorpicker.ColorReturnListener;
import mobi.alriro.imagecolorpicker.PickerRunnable;
import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.ad.AdLoader;
import mobi.alriro.lib.ad.AdLoaderFactory;
import mobi.alriro.lib.bitmap.AsyncBitmapCropExecute;
import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.rate.RateAgent;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.sysutillib.SysInfoUtil;
import mobi.alriro.squarequick.R;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.BgImageManager;
import mobi.alriro.squarequick.resource.res.BgColorImageRes;
import mobi.alriro.squarequick.resource.res.BgGradImageRes;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.resource.res.StickerImageRes;
import mobi.alriro.squarequick.share.SaveDIR;
import mobi.alriro.squarequick.share.SaveDoneListener;
import mobi.alriro.squarequick.share.SaveToSD;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.share.ShareToCameras;
import mobi.alriro.squarequick.utils.FOBitmapUtil;
import mobi.alriro.squarequick.utils.TryFastBlurFilter;
import mobi.alriro.squarequick.view.SizeView;
import mobi.alriro.squarequick.watermark.AndroidBug5497Workaround;
import mobi.alriro.squarequick.watermark.EditWatermarkView;
import mobi.alriro.squarequick.widget.BgListViewBar;
import mobi.alriro.squarequick.widget.LeakListViewBar;
import mobi.alriro.squarequick.widget.LightToorBar;
import mobi.alriro.squarequick.widget.StickerDialog;

public class TemplateSquareActivity extends FragmentActivityTemplate {

	/**
	 * Name under which BitmapIoCache holds the cropped, unstyled image; style changes, blur
	 * backgrounds and onResume reload from it, so each edit starts from the crop rather than from
	 * an already bordered bitmap.
	 */
	public static final String cacheFileName = "square_quick.jpg";

	private SizeView sizeView;
	private BgListViewBar bgBar;
	private LightToorBar lightToorBar;

	/**
	 * Image currently shown in SizeView; replaced and recycled by cropping, styles and mirroring,
	 * and required non-null by getResultBitmap.
	 */
	private Bitmap srcBitmap;
	/**
	 * Background owned by this activity; each blur path recycles it before reusing the field, and
	 * setBgFromRes detaches it from SizeView first.
	 */
	private Bitmap bgBitmap;
	private Uri imageUri;

	/**
	 * Non-null while the sticker dialog may be open; onKeyDown closes it on back, and
	 * clearStickerDialog resets it.
	 */
	private StickerDialog sDialog;

	private FrameLayout rootLayout;

	private LeakListViewBar leakListViewBar;
	private View sizeToorLayout;
	private View matchBtn;
	private View btnShare;
	/**
	 * Set once the first crop finishes, so later onResume calls skip recropping and only restore
	 * srcBitmap from the cache.
	 */
	private boolean isCropedImage = false;

	private ImageView styleImageView;
	private Handler handler = new Handler();

	/**
	 * Current border style; the style button advances it in StyleMode order and wraps to
	 * noneBorder.
	 */
	private StyleMode styleMode = StyleMode.noneBorder;
	private BlurMode blurMode = BlurMode.Blur_0;
	/**
	 * Blur levels for the blur background tile, each with the icon shown for it. Blur_0 is the
	 * icon state after another background is chosen; tapping the tile cycles Blur_1 to Blur_3 and
	 * then wraps to Blur_1, never back to Blur_0.
	 */
	public enum BlurMode {
		Blur_0("bg/icons/img_blur0.png"),
		Blur_1("bg/icons/img_blur1.png"),
		Blur_2("bg/icons/img_blur2.png"),
		Blur_3("bg/icons/img_blur3.png");

		private String path;
		BlurMode(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}
	/**
	 * Declaration order is the cycle order used by the style button.
	 */
	public enum StyleMode {
		noneBorder,
		shadowBorder,
		blackBorder,
		whiteBorder
	}

	/**
	 * Watermark editor overlay; set while it is attached to rootLayout, and cleared when the back
	 * key removes it.
	 */
	EditWatermarkView editWatermarkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(R.color.main_color);

		setContentView(R.layout.activity_template_square);

		// Two entry routes: a shared image via ACTION_SEND with an image MIME type, or an internal
		// start carrying the URI as a "uri" string extra. An ACTION_SEND with a non-image type
		// leaves imageUri null, so onResume skips cropping.
		Intent it = getIntent();
		String action = it.getAction();
		String type = it.getType();
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				imageUri = it.getParcelableExtra(Intent.EXTRA_STREAM);
				// A share with no stream cannot be edited, so the user is told and the activity
				// closes.
				if (imageUri == null) {
					Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		} else {
			String uri = it.getStringExtra("uri");
			imageUri = Uri.parse(uri);
		}

		iniView();

		loadAdView();

		//设置 评星提醒 （多少次后弹出）
		RateAgent.setLimit(2);
		RateAgent.active(this);

	}

	/**
	 * Mirror state, either 0 or 180; setMirrorImg toggles it and the style button uses 180 to
	 * re-mirror the cached image.
	 */
	private int rotate;
	private void iniView() {
		rootLayout = (FrameLayout) findViewById(R.id.root_layout);
		sizeView = (SizeView) findViewById(R.id.size_view);

		// 判断是长图 或者短图
		int minSizedp;
		AndroidBug5497Workaround.assistActivity(this);
		// Small screens get 40dp toolbars and reserve 200dp of height for the rest of the layout,
		// others 275dp; what remains is the candidate side of the square editor.
		if(SysConfig.isMinScreen()){
			LinearLayout toorLayout = (LinearLayout) findViewById(R.id.size_toor_layout);
			FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) toorLayout.getLayoutParams();
			lp1.height = ScreenInfoUtil.dip2px(this,40);
			toorLayout.setLayoutParams(lp1);

			LightToorBar lightToorBar = (LightToorBar) findViewById(R.id.light_toor_bar);
			FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) lightToorBar.getLayoutParams();
			lp2.height = ScreenInfoUtil.dip2px(this,40);
			lightToorBar.setLayoutParams(lp2);

			minSizedp = ScreenInfoUtil.screenHeightDp(this) - 200;
		} else {
			minSizedp = ScreenInfoUtil.screenHeightDp(this) - 275;
		}
		// The square is the smaller of the screen width and the leftover height. Example: a
		// 360x640dp screen leaves 640-275=365dp, more than 360, so the side is the full screen
		// width; at 360x592dp it leaves 317dp, which is used instead.
		if (minSizedp > ScreenInfoUtil.screenWidthDp(this)) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenInfoUtil.screenWidth(this),
					ScreenInfoUtil.screenWidth(this));
			lp.topMargin = ScreenInfoUtil.dip2px(this, 50);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			sizeView.setLayoutParams(lp);
		}else{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenInfoUtil.dip2px(this, minSizedp),
					ScreenInfoUtil.dip2px(this, minSizedp));
			lp.topMargin = ScreenInfoUtil.dip2px(this, 50);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			sizeView.setLayoutParams(lp);
		}

		bgBar = (BgListViewBar) findViewById(R.id.bg_list_view_bar);
		bgBar.setSelectedListener(new BgListViewBar.SelectedListener() {
			@Override
			public void onSelected(WBRes res) {
				BgImageRes bgRes = (BgImageRes) res;

				// Tapping the blur tile again steps to the next blur level instead of reapplying
				// the same one. The ratios passed to setBlurBackground are 0.1, 0.5 and 1 for
				// Blur_1 to Blur_3; starting from the Blur_3 set in iniView, the first tap wraps
				// to Blur_1.
				if (bgRes.getName().equals("bg_3")) {
					int index = blurMode.ordinal();
					if (index < BlurMode.values().length - 1) {
						blurMode = BlurMode.values()[index + 1];
					} else {
						blurMode = BlurMode.Blur_1;
					}
					bgRes.setIconFileName(blurMode.getPath());

					switch (blurMode) {
						case Blur_1:
							setBlurBackground(0.1f);
							break;
						case Blur_2:
							setBlurBackground(0.5f);
							break;
						case Blur_3:
							setBlurBackground(1f);
							break;
						default:
							break;
					}
					bgBar.updateIcon();
				} else if (bgRes.getName().equals("bg_mosaic")) {
					setMosaicBgImage();

				} else if (bgRes.getName().equals("bg_double_blur")) {
					doubleBlurBackground();

				} else {
					// Any other background resets the blur tile, held at resource index 2, to its
					// Blur_0 icon, so the next tap on it starts again from Blur_1.
					BgImageRes blurRes = (BgImageRes) BgImageManager.getSingletManager(getApplicationContext()).getRes(2);
					if(!blurRes.getIconFileName().equals(BlurMode.Blur_0.getPath())){
						blurRes.setIconFileName(BlurMode.Blur_0.getPath());
						bgBar.updateIcon();
						blurMode = BlurMode.Blur_0;
					}
					setBgFromRes(bgRes);
				}
			}
		});

		styleImageView = (ImageView) findViewById(R.id.btn_style_img);
		findViewById(R.id.btn_style).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each style is applied to a fresh copy of the cached crop, so borders never
					// stack; the copy is mirrored first when rotate is 180 so the style keeps the
					// current mirror state.
					int index = styleMode.ordinal();
					if (index < StyleMode.values().length - 1) {
						styleMode = StyleMode.values()[index + 1];
					} else
						styleMode = StyleMode.noneBorder;

					switch (styleMode) {
						case noneBorder: {
							Bitmap cBmp = BitmapIoCache.getBitmap(cacheFileName);
							if (rotate == 180) {
								cBmp = getMirror(cBmp);
							}
							// For noneBorder the cached bitmap itself becomes srcBitmap; the other
							// styles keep the bitmap SizeView returns.
							sizeView.setImageBitmap(cBmp);
							if (srcBitmap != null && !srcBitmap.isRecycled()) {
								srcBitmap.recycle();
							}
							srcBitmap = cBmp;
							styleImageView.setBackgroundResource(R.drawable.img_style_0);
						}
						break;
						case shadowBorder: {
							Bitmap cBmp = BitmapIoCache.getBitmap(cacheFileName);
							if (rotate == 180) {
								cBmp = getMirror(cBmp);
							}
							Bitmap newBmp = sizeView.setShadow(cBmp, Color.BLACK);
							if (srcBitmap != null && !srcBitmap.isRecycled()) {
								srcBitmap.recycle();
							}
							srcBitmap = newBmp;
							styleImageView.setBackgroundResource(R.drawable.img_style_1);
						}
						break;
						case blackBorder: {
							Bitmap cBmp = BitmapIoCache.getBitmap(cacheFileName);
							if (rotate == 180) {
								cBmp = getMirror(cBmp);
							}
							Bitmap newBmp = sizeView.setBorder(cBmp, Color.BLACK);
							if (srcBitmap != null && !srcBitmap.isRecycled()) {
								srcBitmap.recycle();
							}
							srcBitmap = newBmp;
							styleImageView.setBackgroundResource(R.drawable.img_style_2);
						}
						break;
						case whiteBorder: {
							Bitmap cBmp = BitmapIoCache.getBitmap(cacheFileName);
							if (rotate == 180) {
								cBmp = getMirror(cBmp);
							}
							Bitmap newBmp = sizeView.setBorder(cBmp, Color.WHITE);
							if (srcBitmap != null && !srcBitmap.isRecycled()) {
								srcBitmap.recycle();
							}
							srcBitmap = newBmp;

							styleImageView.setBackgroundResource(R.drawable.img_style_3);
						}
						break;
						default:
							break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.btn_tag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sDialog = new StickerDialog();
				sDialog.setTemplateActivity(TemplateSquareActivity.this);
				sDialog.show();
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCancel();
			}
		});

		btnShare = findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callSizeShareImage();
			}
		});

		findViewById(R.id.btn_watermark).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//水印功能
				clickWatermark();
			}
		});

		matchBtn = findViewById(R.id.btn_match);
		matchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the button's selected look in step with SizeView's display type switch.
				if (matchBtn.isSelected()) {
					matchBtn.setSelected(false);
				} else {
					matchBtn.setSelected(true);
				}
				sizeView.changeDisplayType();
			}
		});

		lightToorBar = (LightToorBar) findViewById(R.id.light_toor_bar);
		lightToorBar.setLightToorListener(new LightToorBar.LightToorListener() {
			@Override
			public void clickOk() {
				// Confirming the light panel swaps back to the size toolbar and background list;
				// btn_light does the reverse.
				sizeToorLayout.setVisibility(View.VISIBLE);
				bgBar.setVisibility(View.VISIBLE);
				leakListViewBar.setVisibility(View.INVISIBLE);
				lightToorBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void changeHue(float pos) {
				// Maps the slider position to degrees: pos 50 gives 360*50/100 = 180.
				sizeView.setHue(360 * pos / 100);
			}

			@Override
			public void changeAlpha(float pos) {
				// Position scaled to a fraction: pos 50 gives alpha 0.5.
				sizeView.setLeakAlpha(pos / 100f);
			}
		});

		leakListViewBar = (LeakListViewBar) findViewById(R.id.leak_list_view_bar);
		leakListViewBar.setSelectedListener(new LeakListViewBar.SelectedListener() {
			@Override
			public void onSelected(WBRes res) {
				GPUFilterRes gRes = (GPUFilterRes) res;
				if(gRes!=null && lightToorBar!=null){
					// The lightleak00 entry hides the bar's seek bars; any other entry shows them.
					if(gRes.getName().equals("lightleak00")){
						lightToorBar.setSeekBarVisibility(View.INVISIBLE);
					}else{
						lightToorBar.setSeekBarVisibility(View.VISIBLE);
					}
				}
				// Passed to SizeView even when the resource is null.
				sizeView.setBlendBitmap(gRes);
			}
		});

		sizeToorLayout = findViewById(R.id.size_toor_layout);
		findViewById(R.id.btn_light).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sizeToorLayout.setVisibility(View.INVISIBLE);
				bgBar.setVisibility(View.INVISIBLE);
				leakListViewBar.setVisibility(View.VISIBLE);
				lightToorBar.setVisibility(View.VISIBLE);
			}
		});

		findViewById(R.id.btn_mirror).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMirrorImg();
			}
		});

		TextView appLogoTxt = (TextView)findViewById(R.id.app_logo_txt);
		appLogoTxt.setTypeface(SquareQuickApplication.WatermarkFont);
		sizeView.setActivity(this);

		// Starts the blur tile on Blur_3 to match iniBg, which applies the full blur once the crop
		// is ready.
		BgImageRes blurRes = (BgImageRes) BgImageManager.getSingletManager(getApplicationContext()).getRes(2);
		blurRes.setIconFileName(BlurMode.Blur_3.getPath());
		blurMode = BlurMode.Blur_3;
	}

	/**
	 * Default background after cropping: the strongest blur, ratio 1.
	 */
	private void iniBg() {
		setBlurBackground(1f);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cropping happens once; asyncBitmapCrop hands the bitmap to onCropFinish and then the
		// progress dialog is closed. On later resumes a missing or recycled srcBitmap is reloaded
		// from the cache file.
		if (!isCropedImage && imageUri != null) {

			showProcessDialog();

			AsyncBitmapCropExecute.asyncBitmapCrop(TemplateSquareActivity.this, imageUri, SysConfig.getImageQuality(), new OnBitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bmp) {
					onCropFinish(bmp);
					dismissProcessDialog();
				}
			});
		} else {
			if (srcBitmap == null || srcBitmap.isRecycled()) {
				srcBitmap = BitmapIoCache.getBitmap(cacheFileName);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes, in order, the sticker dialog, then an attached watermark overlay while
		// restoring the SizeView surface, and otherwise asks before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sDialog != null) {
				sDialog.dismiss();
			} else if (editWatermarkView != null && editWatermarkView.getParent() != null) {
				// OK and cancel remove the overlay themselves, so only one still shown is closed here.
				rootLayout.removeView(editWatermarkView);
				editWatermarkView = null;
				sizeView.getSurfaceView().setVisibility(View.VISIBLE);
				//都不是的话，就弹出退出确认框
			} else
				dialogCancel();
		}
		return false;
	}

	@Override
	protected void onDestroy() {

		// Releases the bitmaps this activity owns and lets the bars and SizeView dispose theirs
		// before the base class tears down.
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
		}

		FOBitmapUtil.recycleImageView(styleImageView);

		if (bgBar != null) {
			bgBar.dispose();
		}

		if (sizeView != null) {
			sizeView.dispose();
		}
		super.onDestroy();
	}

	/**
	 * Writes the new crop to the cache before anything reads it, because the blur set by iniBg and
	 * later style changes load the cache file, not srcBitmap.
	 */
	private void onCropFinish(Bitmap bmp) {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			srcBitmap = null;
		}

		BitmapIoCache.putJPG(cacheFileName, bmp);

		srcBitmap = bmp;
		sizeView.setImageCenterBitmap(bmp);

		iniBg();

		isCropedImage = true;

		// 边框颜色提取部分
		Bitmap src = BitmapUtil.sampeMinZoomFromBitmap(srcBitmap, 16);
		// A small sample of the crop feeds color extraction; the gradient takes the pixels one in
		// from the top-left and bottom-right corners.
		if (src != null && !src.isRecycled()) {
			// 渐变背
			BgGradImageRes bgGradImageRes = (BgGradImageRes) BgImageManager.getSingletManager(SquareQuickApplication.context).getRes("bg_grad");
			bgGradImageRes.setColor1(src.getPixel(1, 1));
			bgGradImageRes.setColor2(src.getPixel(src.getWidth() - 2, src.getHeight() - 2));

			// Color picking runs on its own thread; its result is posted to handler so the
			// background resources and bgBar change on the thread that created handler, the
			// activity's main thread.
			PickerRunnable runnable = new PickerRunnable(src, new ColorReturnListener() {
				@Override
				public void onReturn(final List<ColorElement> colorList) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// At least three colors are needed. The black and white removals can
							// still leave too few, so each swatch is set only if its index remains.
							if (colorList != null && colorList.size() > 2) {

								BgImageManager manager = BgImageManager.getSingletManager(SquareQuickApplication.context);
								BgColorImageRes imageRes = (BgColorImageRes) manager.getRes("bg_color_1");
								// Example: with three colors, if index 1 is dropped the list has
								// two and the second test reads the next entry; if that is dropped
								// too only one is left and bg_color_1 keeps its previous color.
								if (colorList.get(1).getColor() <= -16777196) {
									colorList.remove(1);
								}
								if (colorList.get(1).getColor() >= -21) {
									colorList.remove(1);
								}
								if (colorList.size() > 1) {
									imageRes.setColor(colorList.get(1).getColor());
								}

								// The second swatch needs more than four colors and, after the
								// same removals at index 3, still more than three.
								if (colorList.size() > 4) {
									if (colorList.get(3).getColor() <= -16777196) {
										colorList.remove(3);
									}
									if (colorList.get(3).getColor() >= -21) {
										colorList.remove(3);
									}
									BgColorImageRes imageRes2 = (BgColorImageRes) manager.getRes("bg_color_2");
									if (colorList.size() > 3) {
										imageRes2.setColor(colorList.get(3).getColor());
									}
								}
								bgBar.updateIcon();
							}
						}
					});
				}

				// A picker failure leaves the color swatches unchanged.
				@Override
				public void onError() {
				}
			});
			Thread thread = new Thread(runnable);
			thread.start();
		}
	}

	/**
	 * SizeView is cleared before the old background is recycled so it never holds a recycled
	 * bitmap; if loading throws, no background is set and bgBitmap may stay null.
	 */
	public void setBgFromRes(BgImageRes bgRes) {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			sizeView.setBgImageBitmap(null);
			bgBitmap.recycle();
			bgBitmap = null;
		}

		try {
			bgBitmap = bgRes.getLocalImageBitmap();
			sizeView.setBgImageBitmap(bgBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mosaic uses a 400x400 center crop of the current srcBitmap, so it follows mirroring and
	 * styles; the result goes to SizeView and is not kept in bgBitmap.
	 */
	public void setMosaicBgImage() {
		Bitmap mBgBmp = BitmapCrop.cropCenterScaleBitmap(srcBitmap, 400, 400);
		sizeView.setMosaicBg(mBgBmp);
	}

	/**
	 * Builds a blurred background from the cached crop: center-scale to 400x400, or 200x200 if
	 * that fails, then blur with radius 55*ratio truncated. Ratios 0.1, 0.5 and 1 give radii 5, 27
	 * and 55; ratio 0 leaves the crop unblurred.
	 */
	private void setBlurBackground(float ratio) {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
		}

		// The cached file is read fresh each time, so repeated blurs do not compound.
		bgBitmap = BitmapIoCache.getBitmap(cacheFileName);

		if (bgBitmap == null || bgBitmap.isRecycled()) {
			return;
		}

		Bitmap blurBitmap = null;

		try {
			blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if (blurBitmap == null || blurBitmap.isRecycled()) {
			try {
				blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
			} catch (Exception e) {
			}
		}
		if (ratio != 0 && blurBitmap != null) {
			int i = (int) (55 * ratio);
			try {
				blurBitmap = TryFastBlurFilter.blur(blurBitmap, i, true);
			} catch (Exception e) {
				// If blurring throws, the bitmap is downsampled instead, with one retry.
				try {
					blurBitmap = BitmapUtil.sampeMinZoomFromBitmap(blurBitmap, blurBitmap.getWidth() / 2);
				} catch (Exception e1) {
					try {
						blurBitmap = BitmapUtil.sampeMinZoomFromBitmap(blurBitmap, blurBitmap.getWidth() / 2);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

			}
		}

		// The blur replaces bgBitmap only when one was produced, and the full-size cache copy is
		// then recycled; if both crops fail, bgBitmap still holds that copy and SizeView keeps its
		// old background.
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			sizeView.setBgImageBitmap(blurBitmap);
			if (bgBitmap != null && !bgBitmap.isRecycled()) {
				bgBitmap.recycle();
			}
			bgBitmap = blurBitmap;
		}
	}

	/**
	 * Same blur pipeline with a fixed ratio of 0.3, radius 16, after which the blur is drawn over
	 * a copy of itself at 90% size, so a smaller blurred image sits inside a blurred frame.
	 */
	public void doubleBlurBackground() {
		float ratio = 0.3f;

		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
		}

		bgBitmap = BitmapIoCache.getBitmap(cacheFileName);
		if (bgBitmap == null || bgBitmap.isRecycled()) {
			return;
		}

		Bitmap blurBitmap = null;

		try {
			blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if (blurBitmap == null || blurBitmap.isRecycled()) {
			try {
				blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
			} catch (Exception e) {
			}
		}

		if (ratio != 0 && blurBitmap != null) {
			int i = (int) (55 * ratio);
			try {
				blurBitmap = TryFastBlurFilter.blur(blurBitmap, i, true);
			} catch (Exception e) {
				try {
					blurBitmap = BitmapUtil.sampeMinZoomFromBitmap(blurBitmap, blurBitmap.getWidth() / 2);
				} catch (Exception e1) {
					try {
						blurBitmap = BitmapUtil.sampeMinZoomFromBitmap(blurBitmap, blurBitmap.getWidth() / 2);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		if (blurBitmap != null && !blurBitmap.isRecycled()) {

			Bitmap newBlurBitmap = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(newBlurBitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Matrix matrix = new Matrix();
			matrix.postScale(0.9f, 0.9f);
			// For a blurred image 400 pixels square the inner copy is 360 pixels wide, and both
			// offsets are 5% of the width, 20 pixels, centering it with a 20-pixel border.
			matrix.postTranslate(blurBitmap.getWidth() * 0.05f, blurBitmap.getWidth() * 0.05f);
			canvas.drawBitmap(blurBitmap, matrix, paint);

			blurBitmap.recycle();

			sizeView.setBgImageBitmap(newBlurBitmap);
			if (bgBitmap != null && !bgBitmap.isRecycled()) {
				bgBitmap.recycle();
			}
			bgBitmap = newBlurBitmap;
			// Matches the 0.9 scale used for the inner copy.
			sizeView.setScreenScale(0.9f);
		}
	}

	/**
	 * Save path used below JELLY_BEAN_MR2: inserts the result into the media store, named by the
	 * current time in yyyyMMddHHmmss form, opens ShareActivity with the returned string, which
	 * also closes the progress dialog, and then recycles the result.
	 */
	public void toShareCamerasImage() {

		Bitmap rBitmap = getResultBitmap();

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String name = df.format(new Date());
		String url = ShareToCameras.insertImage(getContentResolver(), rBitmap, name, "square quick");
		showShareFragment(url, false);

		if (rBitmap != null && !rBitmap.isRecycled()) {
			rBitmap.recycle();
		}

		Toast.makeText(TemplateSquareActivity.this, "Save Done", Toast.LENGTH_LONG).show();
	}

	/**
	 * Saves asynchronously through SaveToSD as JPEG in the app pictures folder. Both callbacks
	 * recycle the result and post the dialog and toast work to handler; on success ShareActivity
	 * receives the file URI as data.
	 */
	private void toShareFolderImage() {

		final Bitmap rBitmap = getResultBitmap();

		SaveToSD.saveImage(this, rBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
			@Override
			public void onSavingException(Exception e) {
				if (rBitmap != null && !rBitmap.isRecycled()) {
					rBitmap.recycle();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissProcessDialog();
						Toast.makeText(TemplateSquareActivity.this, R.string.warning_failed_save, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onSaveDone(String filePath, Uri fileUri) {
				if (rBitmap != null && !rBitmap.isRecycled()) {
					rBitmap.recycle();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissProcessDialog();
						showShareFragment(fileUri, true);
						Toast.makeText(TemplateSquareActivity.this, "Save Done", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * Only shows the progress dialog and asks SizeView to prepare its filtered bitmap; the dialog
	 * is closed later by showShareFragment or the save callbacks.
	 */
	public void callSizeShareImage() {
		showProcessDialog();
		sizeView.callFilterBitmap();
	}

	/**
	 * String form, for a media store URL, sent as the save_uri extra; a null or empty value opens
	 * nothing but still closes the progress dialog.
	 */
	public void showShareFragment(String uri, boolean isPath) {
		if (uri != null && !uri.isEmpty()) {
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("save_uri", uri);
			intent.putExtra("save_poolen_flag", isPath);
			startActivity(intent);
		}

		dismissProcessDialog();
	}

	/**
	 * Uri form, sent as the intent data; a null URI just closes the dialog.
	 */
	public void showShareFragment(Uri uri, boolean isPath) {
		if (uri != null) {
			Intent intent = new Intent(this, ShareActivity.class);
			intent.setData(uri);
			intent.putExtra("save_poolen_flag", isPath);
			startActivity(intent);
		}

		dismissProcessDialog();
	}

	/**
	 * Renders SizeView at the configured image quality size; returns null when there is no live
	 * source image or rendering yields nothing. The caller owns and recycles the bitmap.
	 */
	public Bitmap getResultBitmap() {

		Bitmap rBitmap;

		if (srcBitmap == null || srcBitmap.isRecycled()) {
			rBitmap = null;
		} else {
			int imgSize = SysConfig.getImageQuality();

			rBitmap = sizeView.getResultBitmap(imgSize);
			if (rBitmap == null || rBitmap.isRecycled()) {
				rBitmap = null;
			}
		}
		return rBitmap;
	}

	public void addSticker(StickerImageRes res) {
		sizeView.addSticker(res.getLocalImageBitmap());
	}

	/**
	 * Exit confirmation; OK reports HomeActivity.PIC_RESULT before finishing.
	 */
	protected void dialogCancel() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_message);
		builder.setTitle(R.string.dialog_prompt);
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setResult(HomeActivity.PIC_RESULT);
				finish();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	/**
	 * Mirrors left to right: flipping vertically and then rotating 180 degrees about the center
	 * maps (x, y) to (-x, y) relative to it. The input is recycled when a new bitmap comes back,
	 * so callers must not reuse it.
	 */
	private Bitmap getMirror(Bitmap src) {
		Bitmap bmptmp;
		if (src == null) {
			bmptmp = null;
		} else {
			Matrix matrix = new Matrix();
			matrix.postScale(1, -1, src.getWidth() / 2, src.getHeight() / 2);
			matrix.postRotate(180, src.getWidth() / 2, src.getHeight() / 2);
			int width = src.getWidth();
			int height = src.getHeight();
			bmptmp = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
			if (src != bmptmp) {
				if (src != null && !src.isRecycled()) {
					src.recycle();
				}
			}
		}
		return bmptmp;
	}

	//镜像sizeView
	public void setMirrorImg() {
		// Same horizontal mirror as getMirror, applied to srcBitmap; rotate flips between 0 and
		// 180 so style changes can re-mirror the cache. SizeView is cleared before the old bitmap
		// is recycled, then given the mirrored one and told to mirror its background.
		if (srcBitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postScale(1, -1, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
			rotate = rotate + 180;
			if (rotate == 360) {
				rotate = 0;
			}
			matrix.postRotate(180, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
			int width = srcBitmap.getWidth();
			int height = srcBitmap.getHeight();
			Bitmap bmptmp = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
			if (srcBitmap != bmptmp) {
				if (srcBitmap != null && !srcBitmap.isRecycled()) {
					sizeView.setImageBitmap(null);
					srcBitmap.recycle();
				}
				srcBitmap = null;
			}
			srcBitmap = bmptmp;
			sizeView.setImageBitmap(bmptmp);
			sizeView.setMirrorBg();
		}
	}

	public void clickWatermark() {
		// Posted so the overlay is added after the click finishes; the SizeView surface stays
		// hidden while the overlay is up and is shown again when back removes it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				editWatermarkView = new EditWatermarkView(getApplicationContext(), TemplateSquareActivity.this);
				editWatermarkView.setSizeView(sizeView);
				rootLayout.addView(editWatermarkView);
				sizeView.getSurfaceView().setVisibility(View.INVISIBLE);
			}
		});
	}
	public SizeView getSizeView() {
		return sizeView;
	}

	public void setSizeView(SizeView sizeView) {
		this.sizeView = sizeView;
	}

	public FrameLayout getRootLayout() {
		return rootLayout;
	}

	public void setRootLayout(FrameLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	public void loadAdView() {
		loadAdmobNormalAd();
	}

	@Override
	public void showProcessDialog() {
		super.showProcessDialog();
	}

	@Override
	public void dismissProcessDialog() {
		super.dismissProcessDialog();
	}

	protected void loadAdmobNormalAd() {
		// Ads load only when the WebView check passes; the container is shown first and any
		// loading error is ignored.
		if (!SysInfoUtil.isWebViewMayNotOpen(this)) {
			try {
				FrameLayout layout = (FrameLayout) findViewById(R.id.square_ad);
				layout.setVisibility(View.VISIBLE);
				AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
				adLoader.loadAdView(this, layout, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Lets back fall through to the watermark and exit cases once the sticker dialog is gone.
	 */
	public void clearStickerDialog() {
		sDialog = null;
	}

	/**
	 * Chooses the save path by API level: a file save with SaveToSD from JELLY_BEAN_MR2 on, a
	 * media store insert before it.
	 */
	public void toShareImage() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			toShareFolderImage();
		} else {
			toShareCamerasImage();
		}
	}
}
