/*
 * Each test opens the editor on a 200×200 photo and presses the light button before anything else.
 * It then drives the leak list and the two modes of the single shared seek bar: btn_sexiang for
 * hue and btn_mingan for mix. Hue, mix, bitmap and transform are read from the background filter
 * by reflection.
 */
package mobi.alriro.squarequick;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.view.BgImageView;

@RunWith(RobolectricTestRunner.class)
public class LightLeakTest {
	TemplateSquareActivity ed;
	SeekBar bar;

	@Before
	public void open() throws Exception {
		ed = Robo.editor(Robo.photo(200, 200));
		bar = ed.findViewById(R.id.light_seek_bar);
		click(R.id.btn_light);
	}

	void click(int id) {
		ed.findViewById(id).performClick();
	}

	/** Visibilities of the tool row, background bar, leak bar and light tool bar. */
	void bars(int tools, int light) {
		int[] ids = {R.id.size_toor_layout, R.id.bg_list_view_bar, R.id.leak_list_view_bar, R.id.light_toor_bar};
		for (int i = 0; i < 4; i++) {
			// The first two ids follow tools and the last two follow light.
			assertEquals(i < 2 ? tools : light, ed.findViewById(ids[i]).getVisibility());
		}
	}

	Object filter(String f) {
		return getField(((BgImageView) ed.findViewById(R.id.bg_image_view)).getFilter(), f);
	}

	void pick(int pos) {
		ViewGroup leaks = ed.findViewById(R.id.leak_list_view_bar);
		((AdapterView<?>) leaks.getChildAt(0)).performItemClick(null, pos, pos);
	}

	void values(float hue, float mix) {
		assertEquals(hue, (float) filter("hue"), 1e-3);
		assertEquals(mix, (float) filter("mix"), 1e-3);
	}

	@Test
	public void lightButtonSwapsBars() {
		bars(INVISIBLE, VISIBLE);
		click(R.id.light_toor_ok);
		bars(VISIBLE, INVISIBLE);
	}

	@Test
	public void leakGoesToFilter() {
		assertNull(filter("bitmap"));
		click(R.id.light_toor_ok);
		click(R.id.btn_mirror);
		click(R.id.btn_light);
		click(R.id.btn_sexiang);
		bar.setProgress(25);
		click(R.id.btn_mingan);
		bar.setProgress(40);
		pick(2);
		Bitmap leak = BitmapUtil.getImageFromAssetsFile(ed.getResources(), "lightleaks/images/lightleak02.jpg");
		assertTrue(leak.sameAs((Bitmap) filter("bitmap")));
		// Progress 25 in hue mode gives 90 (25 × 3.6), and 40 in mix mode gives 0.4 (40 / 100).
		// Later, 50 gives 180.
		values(90, 0.4f);
		// The mirror applied before the tool was reopened carries over into the filter transform.
		assertEquals(-1, ((float[]) filter("transform"))[0], 1e-6);
		assertEquals(VISIBLE, bar.getVisibility());
		pick(0);
		// Position 0 hides the seek bar, and the other positions show it again.
		assertEquals(INVISIBLE, bar.getVisibility());
		pick(1);
		assertEquals(VISIBLE, bar.getVisibility());
	}

	@Test
	public void hueAndAlphaBars() {
		pick(1);
		click(R.id.btn_sexiang);
		assertEquals(0, bar.getProgress());
		// The mix button stays hidden until the light tools are reopened after a leak has been
		// picked.
		assertFalse(ed.findViewById(R.id.btn_mingan).isShown());
		bar.setProgress(50);
		values(180, 1);
		click(R.id.light_toor_ok);
		click(R.id.btn_light);
		assertTrue(ed.findViewById(R.id.btn_mingan).isShown());
		click(R.id.btn_mingan);
		assertEquals(100, bar.getProgress());
		bar.setProgress(30);
		values(180, 0.3f);
		click(R.id.btn_sexiang);
		// Switching mode restores that mode's own progress: 50 for hue and 30 for mix.
		assertEquals(50, bar.getProgress());
		click(R.id.btn_mingan);
		assertEquals(30, bar.getProgress());
		values(180, 0.3f);
	}
}
