/*
 * Robolectric tests of stickers. The tag button opens a picker made of a group list and a pager of
 * sticker grids; tapping a sticker places it on the StickerCanvasView, and touches then move,
 * rotate and scale, select or delete it. Every test shares the field a, which open or add creates
 * on first use. open and layout measure the decor view at display size so that views have real
 * sizes before canvas coordinates are checked. corners maps the sticker bitmap's corners through
 * its current transform, and most checks compare those points.
 */
package mobi.alriro.squarequick;

import static android.view.MotionEvent.*;
import static android.view.View.MeasureSpec.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.drawonview.StickerCanvasView;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.widget.StikcerListAdapter.StickerMode;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
	/**
	 * Editor shared by the helpers; it stays null until open or add creates it.
	 */
	TemplateSquareActivity a;

	void open() throws Exception {
		if (a == null) a = Robo.editor(Robo.photo(200, 200));
		a.findViewById(R.id.btn_tag).performClick();
		// Each poll of pager() idles the main looper, so posted work runs while the test waits for
		// the pager and its adapter.
		Robo.waitFor(() -> pager() != null && pager().getAdapter() != null);
		layout();
	}

	void layout() {
		View d = a.getWindow().getDecorView();
		DisplayMetrics m = a.getResources().getDisplayMetrics();
		d.measure(makeMeasureSpec(m.widthPixels, EXACTLY), makeMeasureSpec(m.heightPixels, EXACTLY));
		d.layout(0, 0, m.widthPixels, m.heightPixels);
	}

	ViewPager pager() {
		shadowOf(getMainLooper()).idle();
		// Runs pending main-looper tasks first; a null result means the picker is closed.
		return a.findViewById(R.id.view_pager);
	}

	StickerCanvasView canvas() {
		return a.findViewById(R.id.surface_view);
	}

	boolean lit(int pos) {
		// Reads the group list's private views array by reflection. A group counts as lit when its
		// background colour equals the pressed shape's colour.
		View[] v = ReflectionHelpers.getField(a.findViewById(R.id.sticker_group_list), "views");
		return col(v[pos].getBackground()) == col(a.getDrawable(R.drawable.sticker_group_icon_shape_press));
	}

	static int col(Drawable d) {
		return ((GradientDrawable) d).getColor().getDefaultColor();
	}

	/** Taps the first sticker of the current page; returns the sticker placed. */
	StickerRenderable add() throws Exception {
		// add opens the picker only when no editor exists yet; on later calls the picker must
		// already be open.
		if (a == null) open();
		ViewPager p = pager();
		for (int i = 0; i < p.getChildCount(); i++) {
			AdapterView<?> g = (AdapterView<?>) p.getChildAt(i);
			// Grids are matched by tag: the one tagged with the StickerMode at the current page
			// index gets a click on its first item.
			if (g.getTag() == StickerMode.values()[p.getCurrentItem()]) g.performItemClick(g.getChildAt(0), 0, 0);
		}
		// Picking a sticker closes the picker, and the new sticker is the last one on the canvas.
		assertNull(pager());
		return canvas().getStickers().get(canvas().getStickersCount() - 1);
	}

	/** The sticker bitmap's top-left and bottom-right corners on the canvas. */
	static float[] corners(StickerRenderable r) {
		Bitmap b = r.getSticker().getBitmap();
		// The array holds x,y pairs, (0,0) and (width,height) in bitmap pixels, which mapPoints
		// overwrites with canvas pixels.
		float[] p = {0, 0, b.getWidth(), b.getHeight()};
		r.lastPanTransform().mapPoints(p);
		return p;
	}

	void placed(StickerRenderable r, int size, int at) {
		float[] p = corners(r);
		StickerCanvasView c = canvas();
		// size and at divide the canvas width and height. On a 1000-wide canvas, size 5 and at 3
		// expect a sticker 200 wide with its left edge at 333.
		assertEquals(c.getWidth() / (float) size, p[2] - p[0], 0.5);
		assertEquals(c.getWidth() / (float) at, p[0], 0.5);
		assertEquals(c.getHeight() / (float) at, p[1], 0.5);
	}

	void touch(float x, float y, float tx, float ty) {
		for (int act : new int[] {ACTION_DOWN, ACTION_MOVE, ACTION_UP}) {
			// DOWN uses (x, y) while MOVE and UP both use (tx, ty), so each call is one drag done
			// in a single move step.
			canvas().dispatchTouchEvent(obtain(0, 0, act, act == ACTION_DOWN ? x : tx, act == ACTION_DOWN ? y : ty, 0));
		}
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pickerAddsSticker() throws Exception {
		open();
		AdapterView<?> groups = a.findViewById(R.id.sticker_group_list);
		// There are eight groups, and only the first is highlighted when the picker opens.
		assertEquals(8, groups.getAdapter().getCount());
		assertTrue(lit(0));
		assertFalse(lit(1));
		// Tapping a group pages the pager, and paging moves the highlight, so the list and the
		// pager stay in step both ways.
		groups.performItemClick(groups.getChildAt(3), 3, 3);
		layout();
		assertEquals(3, pager().getCurrentItem());
		assertTrue(lit(3));
		pager().setCurrentItem(6);
		layout();
		assertTrue(lit(6));
		assertFalse(lit(7));
		StickerRenderable r = add();
		int want = BitmapUtil.getImageFromAssetsFile(a.getResources(), "tag1/tag01.png").getPixel(32, 32);
		Bitmap b = r.getSticker().getBitmap();
		assertEquals(want, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
		placed(r, 5, 3);
	}

	@Test
	@Config(qualifiers = "w320dp-h400dp")
	public void smallScreenSticker() throws Exception {
		// On a 320 by 400 dp screen the sticker is larger: a third of the width, with its top-left
		// corner at a fifth.
		placed(add(), 3, 5);
	}

	@Test
	public void pickerCloses() throws Exception {
		open();
		Dialog d = ShadowDialog.getLatestDialog();
		// The first back only closes the picker; the second reaches the editor, which then shows a
		// different dialog.
		back();
		assertNull(pager());
		assertSame(d, ShadowDialog.getLatestDialog());
		back();
		assertNotSame(d, ShadowDialog.getLatestDialog());
		open();
		int h = a.getResources().getDisplayMetrics().heightPixels;
		// A tap near the bottom lands inside the picker and keeps it open; a tap near the top
		// lands outside and closes it without adding a sticker.
		a.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 10, h - 10, 0));
		assertNotNull(pager());
		a.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 10, 10, 0));
		assertNull(pager());
		assertEquals(0, canvas().getStickersCount());
	}

	@Test
	public void editSticker() throws Exception {
		StickerRenderable r = add();
		float[] p = corners(r);
		// cx, cy is the sticker centre shifted by (20, 10), so dragging from the centre by that
		// amount must move the corners by the same offset.
		float cx = (p[0] + p[2]) / 2 + 20, cy = (p[1] + p[3]) / 2 + 10;
		touch(cx - 20, cy - 10, cx, cy);
		float[] q = corners(r);
		assertEquals(p[0] + 20, q[0], 0.5);
		assertEquals(p[1] + 10, q[1], 0.5);
		// Target for the bottom-right handle: its offset from the centre, (dx, dy), is turned a
		// quarter turn to (-dy, dx) and stretched 1.5 times, so (40, 30) becomes (-45, 60).
		float tx = cx - (q[3] - cy) * 1.5f, ty = cy + (q[2] - cx) * 1.5f;
		touch(q[2], q[3], tx, ty);
		q = corners(r);
		assertEquals(tx, q[2], 1);
		assertEquals(ty, q[3], 1);
		// A tap on empty canvas selects nothing, while a tap on the sticker selects it.
		touch(5, 5, 5, 5);
		assertNull(canvas().getCurRemoveSticker());
		touch(cx, cy, cx, cy);
		assertSame(r.getSticker(), canvas().getCurRemoveSticker());
		Bitmap b = r.getSticker().getBitmap();
		// Tapping the mapped top-left corner removes the sticker and recycles its bitmap.
		touch(q[0], q[1], q[0], q[1]);
		assertEquals(0, canvas().getStickersCount());
		assertTrue(b.isRecycled());
	}

	@Test
	public void exportShowsSticker() throws Exception {
		StickerRenderable r = add();
		Bitmap out = a.getResultBitmap(), b = r.getSticker().getBitmap();
		// k scales canvas pixels to export pixels, so the sticker centre must show the same colour
		// in the exported bitmap.
		float k = out.getWidth() / (float) canvas().getWidth();
		float[] p = corners(r);
		assertEquals(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), out.getPixel((int) ((p[0] + p[2]) / 2 * k), (int) ((p[1] + p[3]) / 2 * k)));
	}
}
