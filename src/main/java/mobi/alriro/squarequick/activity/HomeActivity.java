/*
 * Home screen that gets a picture from the gallery or the camera and hands its URI to
 * TemplateSquareActivity as the "uri" string extra. Both buttons start activities for a result.
 * onActivityResult turns a picked content URI, or the fixed camera file, into the editor launch
 * and records the source in picStyle. When the editor returns with result code PIC_RESULT, the
 * same source is opened again. The background bitmap is loaded in onStart and released in onStop,
 * so it is held only while the screen is visible.
 */
package mobi.alriro.squarequick.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.R;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.utils.FOBitmapUtil;
import mobi.alriro.squarequick.widget.SettingView;

public class HomeActivity extends FragmentActivityTemplate {

	private Handler handler = new Handler();
	private ImageView bg1;
	private FrameLayout bgLayout;

	static final int SIZE_PICK_IMAGE = 1;
	static final int SIZE_CAMERA_IMAGE = 2;
	/**
	 * Serves both as the request code for the editor and as the result code the editor sends back
	 * to ask for another picture.
	 */
	static final int PIC_RESULT = 3;
	private File mCurrentPhotoFile;
	/**
	 * Source of the current picture: 1 for the gallery, 2 for the camera. It stays 0 until one is
	 * chosen, and then a PIC_RESULT return does nothing.
	 */
	private int picStyle;
	private DrawerLayout drawerLayout;
	private SettingView settingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_home);
		getWindow().setBackgroundDrawableResource(R.color.main_color);

		bgLayout = (FrameLayout) findViewById(R.id.home_bg_fl);
		settingView = (SettingView) findViewById(R.id.setting_view);
		settingView.setActivity(this);

		findViewById(R.id.btn_home_gallery_fl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, SIZE_PICK_IMAGE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		findViewById(R.id.btn_home_camera_fl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickCamera();
			}
		});

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
		// The background frame gets a height equal to the screen width.
		lp.height = ScreenInfoUtil.screenWidth(this);

		bg1 = (ImageView) findViewById(R.id.home_bg);

		drawerLayout = (DrawerLayout) findViewById(R.id.home_drawer_layout);

		findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.openDrawer(Gravity.LEFT);
				
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Bitmap bitmap1;
		// The flag is set once in SquareQuickApplication.onCreate, for a memory class of 32 or
		// less.
		if (SquareQuickApplication.isLowMemoryDevice) {

			bitmap1 = BitmapUtil.getImageFromAssetsFile(getResources(), "homebg/bg_1.jpg", 2);
		} else {
			bitmap1 = BitmapUtil.getImageFromAssetsFile(getResources(), "homebg/bg_1.jpg");
		}

		bg1.setImageBitmap(bitmap1);
		settingView.setBgBitmap();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the bitmap that onStart loaded; onStart reloads it whenever the screen becomes
		// visible again.
		FOBitmapUtil.recycleImageView(bg1);
		settingView.destroy();
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case SIZE_PICK_IMAGE:

				// A pick that returns no URI shows a toast instead of opening the editor.
				Uri uri = data.getData();
				if (uri != null) {
					Intent i = new Intent(HomeActivity.this, TemplateSquareActivity.class);
					i.putExtra("uri", uri.toString());
					picStyle = 1;
					startActivityForResult(i, PIC_RESULT);
				} else {
					Toast.makeText(HomeActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
				}
				break;

			case SIZE_CAMERA_IMAGE:
				// Must match the file clickCamera passed as EXTRA_OUTPUT, since the camera writes
				// the photo there rather than into the returned intent.
				String newpath = Environment.getExternalStorageDirectory().getPath() + "/.tmpb/squarequick_camera.jpg";
				File newfile = new File(newpath);
				Uri newImageUri = Uri.fromFile(newfile);
				Intent intent = new Intent(HomeActivity.this, TemplateSquareActivity.class);
				intent.putExtra("uri", newImageUri.toString());
				picStyle = 2;
				startActivityForResult(intent, PIC_RESULT);
				break;

			default:
				break;
			}
		} else if (resultCode == PIC_RESULT) {
			// The editor asked for another picture from the same source
			if (picStyle == 2) {
				// Reopens the camera, which writes over the same squarequick_camera.jpg.
				clickCamera();
			} else if (picStyle == 1) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, SIZE_PICK_IMAGE);
			}
		}
	}

	@Override
	public void onDestroy() {
		settingView.destroy();
		super.onDestroy();
	}

	public void clickCamera() {
		String imgPath;
		String state = Environment.getExternalStorageState();
		// Without mounted external storage the camera is not opened and nothing is shown to the
		// user.
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			imgPath = Environment.getExternalStorageDirectory().getPath();
			File dir = new File(imgPath + "/.tmpb/");

			// The hidden .tmpb folder must exist before the camera app tries to write into it.
			dir.mkdirs();
			// A fixed name, so each capture replaces the previous one.
			mCurrentPhotoFile = new File(dir, "squarequick_camera.jpg");

			Uri newImageUri = Uri.fromFile(mCurrentPhotoFile);
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, newImageUri);

				startActivityForResult(intent, SIZE_CAMERA_IMAGE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
