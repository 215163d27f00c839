/*
 * Drives the editor's background bar by entry index and inspects three things: the square view's
 * private background bitmap, the displayed picture, and the fields of the background filter, all
 * read by reflection. Expected values come from the Robo photo quadrants, from asset files, or
 * from the width of the blurred red-to-green edge as measured by ramp. Each tap idles the looper
 * only once, so any effect that lands later is polled with waitFor.
 */
package mobi.alriro.squarequick;

import static android.graphics.Color.*;
import static mobi.alriro.squarequick.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Environment;
import android.view.*;
import android.widget.ImageView;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;
import mobi.alriro.lib.ui.HorizontalListView;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.resource.manager.BgImageManager;
import mobi.alriro.squarequick.resource.res.BgColorImageRes;
import mobi.alriro.squarequick.view.BgImageView;
import mobi.alriro.squarequick.view.PicViewTouch;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	@Test
	public void patternResetsBlur() throws Exception {
		var a = editor(photo(1200, 800));
		// Entry 2 is the blur entry and entry 9 a pattern. Choosing the pattern resets the blur
		// icon, and the next blur tap starts again at the narrowest level.
		tap(a, 2);
		tap(a, 9);
		assertEquals(asset(a, "Pattern05.jpg"), bg(a).getPixel(5, 5));
		assertEquals(asset(a, "icons/img_blur0.png"), icon(a, 2));
		tap(a, 2);
		assertEquals(5, ramp(bg(a)), 2);
	}

	@Test
	public void blurCycles() throws Exception {
		var a = editor(photo(1200, 800));
		for (int i = 0; i < 4; i++) {
			tap(a, 2);
			// The blur levels cycle through ramp widths of 5, 27 and 55, each within 2. The fourth
			// tap wraps back to 5 and to icon img_blur1.
			assertEquals(new int[] {5, 27, 55}[i % 3], ramp(bg(a)), 2);
			assertEquals(asset(a, "icons/img_blur" + (i % 3 + 1) + ".png"), icon(a, 2));
		}
	}

	@Test
	public void gradientAndSwatch() throws Exception {
		var a = editor(photo(1200, 800));
		tap(a, 3);
		assertTrue(near(QUADRANTS[0], bg(a).getPixel(0, 0)) && near(QUADRANTS[3], bg(a).getPixel(399, 399)));
		// Swatch entry 6 is filled in the background, so the test waits until it holds the
		// top-right green.
		waitFor(() -> near(QUADRANTS[1], color(a, 6)));
		tap(a, 6);
		assertTrue(near(QUADRANTS[1], bg(a).getPixel(50, 50)));
	}

	@Test
	public void mosaicUntilOtherBackground() throws Exception {
		var a = editor(photo(1200, 800));
		tap(a, 4);
		// Mosaic sets the filter's pixel size to 28, and picking another background sets it back
		// to 1.
		assertEquals(28f, filter(a, "pixel"), 0);
		assertEquals(2, ramp(bg(a)), 2);
		assertTrue(near(QUADRANTS[0], bg(a).getPixel(0, 0)) && near(QUADRANTS[3], bg(a).getPixel(399, 399)));
		tap(a, 2);
		assertEquals(1f, filter(a, "pixel"), 0);
	}

	@Test
	public void doubleBlur() throws Exception {
		var a = editor(stripes(RED, GREEN, GREEN, GREEN));
		tap(a, 5);
		int n = 0;
		for (int x = 0; x < 400; x++) {
			n += red(bg(a).getPixel(x, 100)) > 128 ? 1 : 0;
		}
		// About 110 of the 400 columns in row 100 are still red-dominated.
		assertEquals(110, n, 2);
		assertEquals(0.9f, ((PicViewTouch) a.findViewById(R.id.bg_view_touch)).getScale(), 1e-4);
	}

	@Test
	public void styleCycles() throws Exception {
		var a = editor(photo(1200, 800));
		a.findViewById(R.id.btn_mirror).performClick();
		int[] res = {R.drawable.img_style_0, R.drawable.img_style_1, R.drawable.img_style_2, R.drawable.img_style_3};
		// The loop starts at 1, so i % 4 walks through styles 1, 2 and 3 and then wraps to 0.
		// Mirroring first puts the green top-right quadrant at the top-left pixel, which is the
		// edge colour expected for style 0. Style 1 is checked only for its 2 extra pixels of
		// height.
		int[] edge = {QUADRANTS[1], 0, BLACK, WHITE};
		int h = pic(a).getHeight();
		for (int i = 1; i < 5; i++) {
			a.findViewById(R.id.btn_style).performClick();
			assertEquals(res[i % 4], shadowOf(a.findViewById(R.id.btn_style_img).getBackground()).getCreatedFromResId());
			Bitmap p = pic(a);
			assertTrue(near(QUADRANTS[1], p.getPixel(10, 10)));
			assertEquals(h + (i == 1 ? 2 : 0), p.getHeight());
			assertTrue(i == 1 || near(edge[i % 4], p.getPixel(0, 0)));
		}
	}

	@Test
	public void fitAndFill() throws Exception {
		var a = editor(photo(1200, 800));
		View m = a.findViewById(R.id.btn_match);
		PicViewTouch v = a.findViewById(R.id.bg_view_touch);
		RectF view = new RectF(0, 0, v.getWidth(), v.getHeight());
		int[] look = new int[2];
		for (int i = 0; i < 2; i++) {
			m.performClick();
			look[i] = ((ColorDrawable) m.getBackground().getCurrent()).getColor();
			RectF r = new RectF(0, 0, pic(a).getWidth(), pic(a).getHeight());
			v.getImageViewMatrix().mapRect(r);
			assertEquals(i == 0, m.isSelected());
			// The first click selects fill, where the mapped picture covers the whole view. The
			// second click deselects it to fit, where the picture lies inside the view and is
			// exactly as wide.
			assertTrue(i == 0 ? r.contains(view) : view.contains(r) && r.width() == view.width());
		}
		assertNotEquals(look[0], look[1]);
	}

	@Test
	public void mirrorToggles() throws Exception {
		var a = editor(photo(1200, 800));
		for (int i = 1; i < 3; i++) {
			a.findViewById(R.id.btn_mirror).performClick();
			assertTrue(near(QUADRANTS[i % 2], pic(a).getPixel(0, 0)));
			float[] t = filter(a, "transform");
			// Each press flips the horizontal scale of the filter transform between -1 and 1, and
			// swaps which quadrant shows at the left edge.
			assertEquals(i == 1 ? -1 : 1, t[0], 1e-6);
		}
	}

	static boolean near(int c, int d) {
		// A summed channel distance under 24 allows for JPEG and scaling error.
		return Math.abs(red(c) - red(d)) + Math.abs(green(c) - green(d)) + Math.abs(blue(c) - blue(d)) < 24;
	}

	/** The red-to-green ramp along row 100 whose middle half is as wide as the blur radius. */
	static int ramp(Bitmap b) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			int r = red(b.getPixel(x, 100));
			// Only mid-tone columns are counted, so a hard edge gives about 0 and a wider blur
			// gives more.
			n += r > 64 && r < 192 ? 1 : 0;
		}
		return n;
	}

	static Bitmap bg(TemplateSquareActivity a) {
		return getField(a.getSizeView(), "bgBitmap");
	}

	static Bitmap pic(Activity a) {
		return ((FastBitmapDrawable) ((ImageView) a.findViewById(R.id.bg_view_touch)).getDrawable()).getBitmap();
	}

	static <T> T filter(Activity a, String field) {
		return getField(((BgImageView) a.findViewById(R.id.bg_image_view)).getFilter(), field);
	}

	static int color(Activity a, int i) {
		return ((BgColorImageRes) BgImageManager.getSingletManager(a).getRes(i)).getLocalImageBitmap().getPixel(0, 0);
	}

	static int asset(Activity a, String f) throws Exception {
		// Samples the same pixel (5, 5) that icon and the pattern check use.
		return BitmapFactory.decodeStream(a.getAssets().open("bg/" + f)).getPixel(5, 5);
	}

	/** Scrolls the background bar to entry i and returns its view. */
	static ImageView item(Activity a, int i) {
		var l = (HorizontalListView) ((ViewGroup) a.findViewById(R.id.bg_list_view_bar)).getChildAt(0);
		// This assumes 60 px per entry, so entry i becomes the first child. The empty waitFor
		// idles the looper once so the layout happens.
		l.scrollTo(i * 60);
		waitFor(() -> true);
		return (ImageView) l.getChildAt(0);
	}

	static int icon(Activity a, int i) {
		return ((BitmapDrawable) item(a, i).getDrawable()).getBitmap().getPixel(5, 5);
	}

	static void tap(Activity a, int i) {
		View l = (View) item(a, i).getParent();
		for (int e = 0; e < 2; e++) {
			// Actions 0 and 1 are ACTION_DOWN and then ACTION_UP at (30, 30), which makes a tap
			// inside the entry.
			l.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, 30, 30, 0));
		}
		waitFor(() -> true);
	}

	/** A PNG photo of 100 px wide stripes, 400 px tall, in the given colours from the left. */
	static Uri stripes(int... c) throws Exception {
		Bitmap b = Bitmap.createBitmap(c.length * 100, 400, Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		for (int i = 0; i < c.length; i++) {
			p.setColor(c[i]);
			new Canvas(b).drawRect(i * 100, 0, i * 100 + 100, 400, p);
		}
		// Using nanoTime keeps the file names distinct across calls within one run.
		File f = new File(Environment.getExternalStorageDirectory(), System.nanoTime() + ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return Uri.fromFile(f);
	}
}
