/*
 * Robolectric tests of the share path. Tapping Share in the editor composes the square, saves it
 * under the public Pictures folder and starts ShareActivity, whose buttons then hand the saved
 * image to other apps. The helpers share, next and sent rely on one order: next is drained before
 * the tap, so the intent read afterwards is the one the tap started. The Media provider,
 * registered under the media authority, lets belowApi18IntoMediaStore follow a save that goes
 * through a content provider insert and write.
 */
package mobi.alriro.squarequick;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.widget.*;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.share.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/** Stands in for MediaStore: one row whose DATA is a file in the cache folder. */
	public static class Media extends ContentProvider {
		/**
		 * Every URI maps to this one file, so the test can decode whatever the editor wrote
		 * through openFile.
		 */
		static File file() {
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), "m.jpg");
		}
		public boolean onCreate() {
			return true;
		}
		public Uri insert(Uri u, ContentValues v) {
			// Every insert returns id 1 appended to the given URI, which is why the test expects a
			// URI ending in /1.
			return ContentUris.withAppendedId(u, 1);
		}
		public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file(), ParcelFileDescriptor.parseMode(mode));
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			// The row has one value, so the projection must name exactly one column, because
			// MatrixCursor rejects a row of any other length; that value is the file path.
			c.addRow(new Object[] {file().getPath()});
			return c;
		}
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 1;
		}
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}
		public String getType(Uri u) {
			return null;
		}
	}

	/**
	 * The editor saves into a squarequick folder beneath this directory.
	 */
	static File pics() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * Removes and returns an intent for a started activity, or returns null once none remain;
	 * looping until null empties the queue.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps Share in a fresh editor and returns what it started once its toast shows. */
	static Intent share() throws Exception {
		TemplateSquareActivity ed = Robo.editor(Robo.photo(400, 200));
		while (next() != null);
		click(ed, R.id.btn_share);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog is still showing right after the tap, so the save finishes later;
		// the toast marks its end, and by then the dialog must be gone.
		assertTrue(progress.isShowing());
		Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(progress.isShowing());
		return next();
	}

	static void near(int c, int p) {
		// Passes when the summed red, green and blue differences are below 60. For example,
		// 0xFF0000 against 0xE01408 gives 31+20+8=59, which passes. Alpha is ignored, and p in hex
		// is the failure message.
		assertTrue(Integer.toHexString(p), Math.abs(Color.red(c) - Color.red(p)) + Math.abs(Color.green(c) - Color.green(p))
				+ Math.abs(Color.blue(c) - Color.blue(p)) < 60);
	}

	static void sent(Intent i, String pkg, Uri u) {
		// A null pkg asserts an intent that is bound to no package.
		assertEquals(ACTION_SEND, i.getAction());
		assertEquals("image/*", i.getType());
		assertEquals(u, i.getParcelableExtra(EXTRA_STREAM));
		assertEquals(pkg, i.getPackage());
	}

	@Test
	public void saveComposedSquare() throws Exception {
		Intent i = share();
		assertEquals("Save Done", ShadowToast.getTextOfLatestToast());
		assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("save_poolen_flag", false));
		File f = new File(i.getData().getPath());
		assertEquals(new File(pics(), "squarequick"), f.getParentFile());
		BitmapFactory.Options o = new BitmapFactory.Options();
		Bitmap b = BitmapFactory.decodeFile(f.getPath(), o);
		assertEquals("image/jpeg", o.outMimeType);
		// The output is a square whose side equals SysConfig's image quality.
		int q = SysConfig.getImageQuality();
		assertEquals(q, b.getWidth());
		assertEquals(q, b.getHeight());
		for (int k = 0; k < 4; k++) {
			// k walks the four quadrants: x is -1, 1, -1, 1 and y is -1, -1, 1, 1, so k=3 checks
			// the bottom right. Each colour is sampled near the centre and near the edge; for
			// q=1000 the samples sit at 520 and 950.
			int x = k % 2 * 2 - 1, y = k / 2 * 2 - 1;
			near(Robo.QUADRANTS[k], b.getPixel(q / 2 + x * q / 50, q / 2 + y * q / 50));
			near(Robo.QUADRANTS[k], b.getPixel(q / 2 + x * q * 9 / 20, q / 2 + y * q * 9 / 20));
		}
		int blur = b.getPixel(q / 2, q / 40);
		assertTrue(Color.red(blur) > 60 && Color.green(blur) > 60);
	}

	@Test
	public void sideHalvesWhenMemoryRunsOut() throws Exception {
		TemplateSquareActivity ed = Robo.editor(Robo.photo(400, 200));
		// With a limit of 200000, the result side must come out at 50 pixels, a quarter of the
		// 200-pixel photo height.
		assertEquals(50, ed.getSizeView().getResultBitmap(200000).getWidth());
	}

	@Test
	public void failedSave() throws Exception {
		pics().mkdirs();
		// A plain file named squarequick occupies the folder path the editor saves into, so the
		// save fails: no activity is started and the failure warning is toasted.
		new File(pics(), "squarequick").createNewFile();
		assertNull(share());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warning_failed_save), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareScreen() throws Exception {
		Intent start = share();
		Uri u = start.getData();
		// ShareActivity is built from the very intent the editor started, so it gets the saved
		// file's URI as its data.
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
		assertNotNull(((ImageView) a.findViewById(R.id.save_image)).getDrawable());
		click(a, R.id.btn_share_save);
		assertEquals(u.getPath(), text(a, R.id.save_done));
		click(a, R.id.save_image);
		Intent i = next();
		assertEquals(ACTION_VIEW, i.getAction());
		assertEquals(u, i.getData());
		assertEquals("image/*", i.getType());

		// With no target apps installed, OK in the caption dialog still stores the text in
		// preferences and on the clipboard, then opens a store page in place of sharing.
		click(a, R.id.btn_share_ins);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText t = d.findViewById(R.id.copy_edit_text);
		assertTrue(t.getText().toString().startsWith("@square_quick#squarequick#"));
		t.setText("hi");
		d.findViewById(R.id.copy_button).performClick();
		assertFalse(d.isShowing());
		assertEquals("hi", PreferencesUtil.get(a, "copy_xml", "copy_message"));
		assertEquals("hi", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
		assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android", next().getDataString());

		// Installing the three target packages changes what the buttons do, so the activity is
		// built again to see them; the caption typed earlier, "hi", is read back from preferences.
		for (String p : new String[] {"com.instagram.android", "com.facebook.katana", "com.twitter.android"}) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = p;
			shadowOf(a.getPackageManager()).installPackage(pi);
		}
		a = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
		click(a, R.id.btn_share_ins);
		d = ShadowDialog.getLatestDialog();
		assertEquals("hi", ((EditText) d.findViewById(R.id.copy_edit_text)).getText().toString());
		d.findViewById(R.id.copy_button).performClick();
		sent(next(), "com.instagram.android", u);
		click(a, R.id.btn_share_facebook);
		sent(next(), "com.facebook.katana", u);
		click(a, R.id.btn_share_twitter);
		i = next();
		sent(i, "com.twitter.android", u);
		assertEquals("#squarequick", i.getStringExtra(EXTRA_TEXT));
		click(a, R.id.btn_share_mail);
		// The started intent wraps the mail intent in EXTRA_INTENT, and that mail intent carries a
		// list of streams instead of a single one.
		i = next().getParcelableExtra(EXTRA_INTENT);
		assertEquals("message/rfc822", i.getType());
		assertTrue(i.getParcelableArrayListExtra(EXTRA_STREAM).contains(u));
		click(a, R.id.btn_share_more);
		i = next();
		assertEquals(ACTION_CHOOSER, i.getAction());
		sent(i.getParcelableExtra(EXTRA_INTENT), null, u);
		click(a, R.id.save_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void belowApi18IntoMediaStore() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		TemplateSquareActivity ed = Robo.editor(Robo.photo(400, 200));
		while (next() != null);
		// Calls the share step directly. The started intent carries the provider's insert URI as
		// save_uri, and the image bytes land in Media.file().
		ed.toShareCamerasImage();
		Intent i = next();
		assertEquals("content://media/external/images/media/1", i.getStringExtra("save_uri"));
		assertEquals(SysConfig.getImageQuality(), BitmapFactory.decodeFile(Media.file().getPath()).getWidth());
		Activity a = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
		click(a, R.id.btn_share_save);
		assertEquals(Media.file().getPath(), text(a, R.id.save_done));
	}
}
