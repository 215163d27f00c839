/*
 * Robolectric tests of the watermark overlay. The watermark button hides the sticker surface and
 * adds an EditWatermarkView as the root layout's last child. OK turns the text into the single
 * sticker on the surface, pinned to the bottom-right. Every test starts with the overlay already
 * open. Taps are mapped through the sticker's current transform, so they follow the watermark
 * wherever it is drawn.
 */
package mobi.alriro.squarequick;

import static android.view.View.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.alriro.lib.sticker.drawonview.StickerCanvasView;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.view.SizeView;
import mobi.alriro.squarequick.watermark.EditWatermarkView;
import mobi.alriro.squarequick.watermark.WatermarkSticker;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {
	TemplateSquareActivity ed;
	SizeView sv;
	StickerCanvasView surf;
	/**
	 * Event clock for tap. DOWN and UP each advance it by 50, so two taps in a row fall 100 apart,
	 * which doubleTapEdits expects to register as a double tap.
	 */
	long t;

	@Before
	public void start() throws Exception {
		ed = Robo.editor(Robo.photo(200, 200));
		sv = ed.getSizeView();
		surf = sv.getSurfaceView();
		open();
	}

	void open() {
		ed.findViewById(R.id.btn_watermark).performClick();
		Robo.waitFor(() -> ov() != null);
		assertEquals(INVISIBLE, surf.getVisibility());
	}

	EditWatermarkView ov() {
		ViewGroup root = ed.getRootLayout();
		// The overlay counts as open only while it is the root layout's last child.
		Object v = root.getChildAt(root.getChildCount() - 1);
		return v instanceof EditWatermarkView ? (EditWatermarkView) v : null;
	}

	EditText field() {
		return ov().findViewById(R.id.watermark_edit);
	}

	/** OK with text; checks the watermark sits at the preview's bottom-right. */
	WatermarkSticker ok(String text) {
		field().setText(text);
		ov().findViewById(R.id.watermark_ok).performClick();
		assertNull(ov());
		assertEquals(VISIBLE, surf.getVisibility());
		assertEquals(1, surf.getStickersCount());
		WatermarkSticker w = sv.getWatermarkSticker();
		assertEquals(text, w.getText());
		float[] m = new float[9];
		surf.getStickers().get(0).lastPanTransform().getValues(m);
		// m[0] and m[4] are the x and y scale, and m[2] and m[5] the translation. For example, a
		// view 1080 wide, a watermark 300 wide at scale 1 and padding 20 put the left edge at 760.
		assertEquals(sv.getWidth() - w.getWidth() * m[0] - w.getScreenPadding(), m[2], 1);
		assertEquals(sv.getHeight() - w.getHeight() * m[4] - w.getScreenPadding(), m[5], 1);
		return w;
	}

	/** Taps the watermark at (fx, fy) of its size. */
	void tap(float fx, float fy) {
		WatermarkSticker w = sv.getWatermarkSticker();
		// fx and fy are fractions of the watermark's size: (0.5, 0.5) is its centre and (0, 0) its
		// top-left corner, where tapping deletes it.
		float[] p = {w.getWidth() * fx, w.getHeight() * fy};
		surf.getStickers().get(0).lastPanTransform().mapPoints(p);
		for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			surf.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, a, p[0], p[1], 0));
		}
	}

	@Test
	public void addWatermark() {
		assertEquals("@squarequick", field().getText().toString());
		ok("@my watermark");
		assertNull(surf.getCurRemoveSticker());
	}

	@Test
	public void doubleTapEdits() {
		WatermarkSticker w = ok("@my watermark");
		Bitmap b = w.getBitmap();
		tap(.5f, .5f);
		tap(.5f, .5f);
		Robo.waitFor(() -> ov() != null);
		assertEquals("@my watermark", field().getText().toString());
		// Editing keeps the same sticker object but renders a new bitmap and recycles the old one.
		assertSame(w, ok("@another one"));
		assertTrue(b.isRecycled());
		assertNotNull(w.getBitmap());
	}

	@Test
	public void backRemovesOverlay() {
		// While the overlay is open, back only closes it: no dialog shows and the editor keeps
		// running. Once a watermark exists, back reaches the editor, which shows its dialog.
		back();
		assertNull(ov());
		assertEquals(VISIBLE, surf.getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ed.isFinishing());
		open();
		ok("@my watermark");
		back();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	void back() {
		ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void deleteHandle() {
		WatermarkSticker w = ok("@my watermark");
		Bitmap b = w.getBitmap();
		tap(.5f, .5f);
		assertSame(w, surf.getCurRemoveSticker());
		tap(0, 0);
		assertTrue(b.isRecycled());
		assertNull(w.getBitmap());
		assertEquals(0, surf.getStickersCount());
		open();
		// After deletion, a new OK creates a fresh sticker instead of reusing the old one.
		assertNotSame(w, ok("@again"));
	}

	@Test
	public void exported() {
		ok("@mark");
		Bitmap out = ed.getResultBitmap();
		int q = out.getWidth(), in = 0;
		for (int y = 0; y < q; y++) {
			for (int x = 0; x < q; x++) {
				int c = out.getPixel(x, y);
				// Near-white pixels are counted as watermark text. Each must lie in the right half
				// and the bottom fifth, and there must be more than 100 of them.
				if (Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230) {
					assertTrue(x > q / 2 && y > q * 4 / 5);
					in++;
				}
			}
		}
		assertTrue(in > 100);
	}
}
