/*
 * Checks the colour picker in two ways: through MainActivity's list of colour rows, and by running
 * PickerRunnable directly on the test thread. In the second case a listener stores either the
 * returned list or the failure in the fields.
 */
package mobi.alriro.imagecolorpicker;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.squarequick.Robo;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {
	private List<ColorElement> result;
	private boolean failed;

	@Test
	public void pickerActivityShowsOneRowPerColourMostFrequentFirst() {
		LinearLayout rows = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.color_layout);
		// The rows are filled asynchronously, so the looper is idled until the first row appears.
		Robo.waitFor(() -> rows.getChildCount() > 0);
		assertEquals(2, rows.getChildCount());
		// The row text is "#", then alpha, red, green and blue, then SUM and the pixel count.
		row(rows, 0, Color.WHITE, "#255 255 255 255 SUM 192");
		row(rows, 1, Color.rgb(208, 32, 32), "#255 208 32 32 SUM 64");
	}

	private static void row(LinearLayout rows, int i, int colour, String text) {
		TextView row = (TextView) rows.getChildAt(i);
		assertEquals(colour, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(text, row.getText().toString());
	}

	@Test
	public void pickerMergesNearColoursAndSortsByCount() {
		int near = Color.rgb(100, 50, 50), blue = Color.BLUE;
		// The three reddish pixels merge into one entry whose expected colour is their truncated
		// mean: red (100+110+112)/3 = 107, green (50+60+50)/3 = 53 and blue (50+40+65)/3 = 51. The
		// counts then run 3, 2, 1.
		run(Bitmap.createBitmap(new int[] {Color.GREEN, blue, near, blue, Color.rgb(110, 60, 40),
				Color.rgb(112, 50, 65)}, 6, 1, Bitmap.Config.ARGB_8888));
		assertEquals(3, result.size());
		int[] colours = {Color.rgb(107, 53, 51), blue, Color.GREEN};
		for (int i = 0; i < 3; i++) {
			assertEquals(colours[i], result.get(i).getColor());
			assertEquals(3 - i, result.get(i).getCount());
		}
		Bitmap gone = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		gone.recycle();
		// The result is cleared so that the null check below applies only to the run on the
		// recycled bitmap.
		result = null;
		run(gone);
		assertTrue(failed);
		assertNull(result);
	}

	private void run(Bitmap bmp) {
		new PickerRunnable(bmp, new ColorReturnListener() {
			public void onReturn(List<ColorElement> colorList) {
				result = colorList;
			}

			public void onError() {
				failed = true;
			}
		}).run();
	}
}
