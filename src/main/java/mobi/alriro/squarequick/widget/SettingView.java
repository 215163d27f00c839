/*
 * Settings panel that inflates its layout, wires three buttons and fills in the app's version
 * name. Two buttons open a social profile page, first in the service's own app when it is
 * installed and otherwise in whatever handles the web link; the third shows a rating prompt
 * through AppRate. setActivity must be called before any click, because every handler starts
 * activities or builds the prompt through that field. setBgBitmap and destroy share the two bitmap
 * fields, loading and releasing the background and logo images.
 */
package mobi.alriro.squarequick.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.rate.pop.AppRate;
import mobi.alriro.lib.share.ShareOtherApp;
import mobi.alriro.squarequick.R;

public class SettingView extends FrameLayout {
	private ImageView bgView;
	private ImageView logoView;
	private Bitmap bgBitmap, logoBitmap;

	private TextView versionText;
	private Activity activity;

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) this.getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_setting, this, true);
		bgView = (ImageView) findViewById(R.id.home_setting_bg);
		logoView = (ImageView) findViewById(R.id.c_logo_img);

		findViewById(R.id.follow_us).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When the app is installed the intent is pinned to its package; if starting it
				// throws, the same link is opened without a package so the system picks a handler.
				// The else branch does the same for devices without the app.
				boolean isInstall = ShareOtherApp.isInstagramInstall(getContext());
				if (isInstall) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://instagram.com/_u/example_account"));
						i.setPackage("com.instagram.android");
						activity.startActivity(i);
					} catch (Exception e) {
						Uri uri = Uri.parse("http://instagram.com/_u/example_account");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
					}
				} else {
					Uri uri = Uri.parse("http://instagram.com/_u/example_account");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}
			}
		});
		findViewById(R.id.follow_facebook).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isInstall = ShareOtherApp.isFacebookInstall(getContext());
				if (isInstall) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://www.facebook.com/example.page"));
						i.setPackage("com.facebook.katana");
						activity.startActivity(i);
					} catch (Exception e) {
						Uri uri = Uri.parse("https://www.facebook.com/example.page");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
					}
				} else {
					Uri uri = Uri.parse("https://www.facebook.com/example.page");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}
			}
		});

		findViewById(R.id.rate_5_stars).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AppRate rate = new AppRate(activity);
				rate.setMessage(activity.getString(R.string.rate_msg));
				rate.setBtOkText(activity.getString(R.string.rate_ok));
				rate.setBtCandelText(activity.getString(R.string.rate_dismiss));
				rate.setTitle(activity.getString(R.string.rate_title));
				rate.showRate();
			}
		});

		versionText = (TextView) findViewById(R.id.version_text);
		versionText.setText(getVersion());
	}

	/**
	 * Returns the versionName of this package, or an empty string if the package manager cannot
	 * find it.
	 */
	private String getVersion() {
		String version = "";
		try {
			PackageInfo packageInfo = this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * Recycles any bitmaps loaded by an earlier call before loading both images again from assets,
	 * so repeated calls keep at most one copy of each. Each view is cleared before its bitmap is
	 * recycled so it never draws a recycled bitmap.
	 */
	public void setBgBitmap() {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgView.setImageBitmap(null);
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if (logoBitmap != null && !logoBitmap.isRecycled()) {
			logoView.setImageBitmap(null);
			logoBitmap.recycle();
			logoBitmap = null;
		}
		bgBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "homebg/bg_2.jpg");
		bgView.setImageBitmap(bgBitmap);

		logoBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "homebg/charming_logo.png");
		logoView.setImageBitmap(logoBitmap);
	}

	/**
	 * Releases both bitmaps the same way as the start of setBgBitmap; the null and isRecycled
	 * checks make a second call, or a call before any load, do nothing.
	 */
	public void destroy() {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgView.setImageBitmap(null);
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if (logoBitmap != null && !logoBitmap.isRecycled()) {
			logoView.setImageBitmap(null);
			logoBitmap.recycle();
			logoBitmap = null;
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
