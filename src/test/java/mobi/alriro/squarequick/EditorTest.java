/*
 * Covers opening a photo in the editor: the cropped copy written to external storage, centring,
 * the default blur and swatch, the failure paths, and pause and resume. It also checks that the
 * back key closes open panels before it asks to leave.
 */
package mobi.alriro.squarequick;

import static android.graphics.Color.*;
import static mobi.alriro.squarequick.BackgroundTest.*;
import static mobi.alriro.squarequick.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.view.PicViewTouch;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	@Test
	public void opensPhoto() throws Exception {
		var a = editor(photo(1200, 800));
		// A progress dialog was shown during loading and has been dismissed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		int q = SysConfig.getImageQuality();
		Bitmap c = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/.tmpb/square_quick.jpg");
		// The saved crop is as wide as SysConfig's image quality, and its bottom-right corner
		// keeps the yellow quadrant.
		assertEquals(q, c.getWidth());
		assertTrue(near(QUADRANTS[3], c.getPixel(q - 1, c.getHeight() - 1)));
		PicViewTouch v = a.findViewById(R.id.bg_view_touch);
		assertEquals(q, pic(a).getWidth());
		float[] p = {q / 2f, pic(a).getHeight() / 2f};
		v.getImageViewMatrix().mapPoints(p);
		// The picture's centre maps to the view's centre within 1 px.
		assertArrayEquals(new float[] {v.getWidth() / 2f, v.getHeight() / 2f}, p, 1);
		// A freshly opened photo starts at the widest blur level, 55, with icon img_blur3.
		assertEquals(55, ramp(bg(a)), 2);
		assertEquals(asset(a, "icons/img_blur3.png"), icon(a, 2));
		waitFor(() -> near(QUADRANTS[1], color(a, 6)));
		assertTrue(near(QUADRANTS[1], icon(a, 6)));
	}

	@Test
	public void swatchesSkipBlackAndWhite() throws Exception {
		editor(stripes(RED, RED, BLACK, WHITE));
		var a = editor(stripes(RED, GREEN, BLUE, BLACK, WHITE, CYAN));
		// Swatches 6 and 7 come out green and cyan, never black or white.
		waitFor(() -> color(a, 7) == CYAN);
		assertEquals(GREEN, color(a, 6));
		editor(stripes(RED, BLUE, GREEN, BLACK, WHITE));
		// The test still queries a, because color reads the shared singleton manager; the newer
		// photo turns swatch 6 blue while swatch 7 keeps cyan.
		waitFor(() -> color(a, 6) == BLUE);
		assertEquals(CYAN, color(a, 7));
	}

	@Test
	public void noOrUnreadableImage() {
		TemplateSquareActivity a = Robolectric.buildActivity(TemplateSquareActivity.class,
				new Intent(Intent.ACTION_SEND).setType("image/jpeg")).setup().get();
		assertEquals(a.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		a = editor(Uri.parse("file:///none.jpg"));
		// An unreadable file neither leaves the dialog showing nor finishes the activity; the view
		// simply shows no picture.
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || a.isFinishing());
		assertNull(((PicViewTouch) a.findViewById(R.id.bg_view_touch)).getDrawable());
	}

	@Test
	public void resumeKeepsOrReloadsPhoto() throws Exception {
		var a = editor(photo(1200, 800));
		Bitmap s = getField(a, "srcBitmap");
		resume(a);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A plain resume keeps the same source bitmap. Once that bitmap is recycled, resume
		// decodes a fresh one.
		assertSame(s, getField(a, "srcBitmap"));
		s.recycle();
		resume(a);
		s = getField(a, "srcBitmap");
		assertTrue(!s.isRecycled() && near(QUADRANTS[0], s.getPixel(0, 0)));
	}

	@Test
	public void backAsksToConfirm() throws Exception {
		var a = editor(photo(600, 400));
		a.findViewById(R.id.btn_back).performClick();
		click(AlertDialog.BUTTON_NEGATIVE);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(d.isShowing() || a.isFinishing());
		a.findViewById(R.id.btn_tag).performClick();
		ViewGroup stickers = a.findViewById(R.id.fragment_sticker_content);
		waitFor(() -> stickers.getChildCount() == 1);
		back(a);
		waitFor(() -> stickers.getChildCount() == 0);
		a.findViewById(R.id.btn_watermark).performClick();
		ViewGroup root = a.findViewById(R.id.root_layout);
		int n = root.getChildCount();
		waitFor(() -> root.getChildCount() == n + 1);
		back(a);
		assertEquals(n, root.getChildCount());
		// No new alert appeared, so each of the two earlier back presses only closed a panel.
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		back(a);
		click(AlertDialog.BUTTON_POSITIVE);
		// HomeTest treats result code 3 as a request to reopen the same source.
		assertEquals(3, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	static void resume(TemplateSquareActivity a) {
		// The activity's private instrumentation drives pause and then resume directly, and the
		// empty waitFor lets any posted reload work finish.
		Instrumentation in = getField(a, "mInstrumentation");
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		waitFor(() -> true);
	}

	static void click(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		waitFor(() -> true);
	}

	static void back(TemplateSquareActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
