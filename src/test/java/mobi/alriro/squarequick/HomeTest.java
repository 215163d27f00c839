/*
 * Checks the home screen: the application's memory-class flags and shared fields, its images and
 * version text, and how gallery and camera picks start the editor. It also covers the editor's
 * result code 3 relaunching the same source, and zip extraction. Gallery and camera requests use
 * codes 1 and 2 and the editor uses 3; click and editor take the next started activity and assert
 * these codes.
 */
package mobi.alriro.squarequick;

import static android.app.Activity.RESULT_OK;
import static mobi.alriro.squarequick.application.SquareQuickApplication.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.zip.TZipUtil;
import mobi.alriro.squarequick.activity.HomeActivity;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private HomeActivity home = Robo.home();
	private ShadowActivity sh = shadowOf(home);
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * A gallery result carrying a file URI, which the tests compare with the editor's uri extra.
	 */
	private Intent photo = new Intent().setData(Uri.parse("file:///sdcard/p.jpg"));

	{
		// Initializers run in textual order, so this runs after home and sh are built and affects
		// only later calls.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void appStartsAtHomeWithSettingsDrawer() {
		boolean low = isLowMemoryDevice;
		// Exactly one of the three memory flags is expected to be set.
		assertEquals(1, (low ? 1 : 0) + (isMiddleMemoryDevice ? 1 : 0) + (islargeMemoryDevice ? 1 : 0));
		assertNotNull(context);
		assertNotNull(WatermarkFont);
		Bitmap bg = bitmap(R.id.home_bg);
		// The home background is 60 px wide on low-memory devices and 120 otherwise. Its pixel
		// (30, 30) is compared with the asset's pixel (60, 60).
		assertEquals(low ? 60 : 120, bg.getWidth());
		assertEquals(BitmapUtil.getImageFromAssetsFile(home.getResources(), "homebg/bg_1.jpg").getPixel(60, 60), bg.getPixel(30, 30));
		for (int id : new int[] {R.id.btn_home_gallery_fl, R.id.btn_home_camera_fl, R.id.btn_setting}) {
			assertTrue(home.findViewById(id).isShown());
		}
		assertNotNull(bitmap(R.id.home_setting_bg));
		assertNotNull(bitmap(R.id.c_logo_img));
		assertEquals("1.0", ((TextView) home.findViewById(R.id.version_text)).getText().toString());
	}

	private Bitmap bitmap(int id) {
		return ((BitmapDrawable) ((ImageView) home.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void galleryPickOpensEditor() {
		Intent pick = click(R.id.btn_home_gallery_fl, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		sh.receiveResult(pick, RESULT_OK, photo);
		assertEquals(photo.getDataString(), editor().getStringExtra("uri"));
		// A result without data produces the not-found toast and starts nothing.
		sh.receiveResult(pick, RESULT_OK, new Intent());
		assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
		assertNull(sh.getNextStartedActivityForResult());
	}

	@Test
	public void cameraCaptureOpensEditor() {
		Intent capture = click(R.id.btn_home_camera_fl, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".tmpb/squarequick_camera.jpg"));
		assertEquals(out, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera returns no data, so the editor receives the output file's URI instead.
		sh.receiveResult(capture, RESULT_OK, null);
		assertEquals(out.toString(), editor().getStringExtra("uri"));
	}

	@Test
	public void editorResultThreeReopensSameSource() {
		for (int req = 1; req <= 2; req++) {
			Intent source = click(req == 1 ? R.id.btn_home_gallery_fl : R.id.btn_home_camera_fl, req);
			sh.receiveResult(source, RESULT_OK, photo);
			sh.receiveResult(editor(), 3, null);
			IntentForResult again = sh.getNextStartedActivityForResult();
			assertEquals(source.getAction(), again.intent.getAction());
			assertEquals(req, again.requestCode);
		}
	}

	private Intent click(int id, int request) {
		home.findViewById(id).performClick();
		IntentForResult r = sh.getNextStartedActivityForResult();
		assertEquals(request, r.requestCode);
		return r.intent;
	}

	private Intent editor() {
		IntentForResult r = sh.getNextStartedActivityForResult();
		assertEquals(TemplateSquareActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(3, r.requestCode);
		return r.intent;
	}

	@Test
	public void unZipExtractsNestedFoldersButNothingOutside() throws Exception {
		File tmp = temp.getRoot(), dest = new File(tmp, "dest"), zip = new File(tmp, "a.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] {"dir/", "dir/sub/a.txt", "../evil.txt"}) {
				out.putNextEntry(new ZipEntry(name));
				// The directory entry gets no bytes, and each file entry holds its own name, which
				// the check below reads back.
				out.write(name.getBytes(), 0, name.endsWith("/") ? 0 : name.length());
			}
		}
		TZipUtil.unZip(zip.getPath(), dest.getPath());
		assertEquals("dir/sub/a.txt", new String(Files.readAllBytes(new File(dest, "dir/sub/a.txt").toPath())));
		// The ../ entry would land in tmp, the parent of dest, so its absence shows that
		// extraction stays inside dest.
		assertFalse(new File(tmp, "evil.txt").exists());
	}
}
