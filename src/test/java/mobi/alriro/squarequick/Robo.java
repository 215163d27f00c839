package mobi.alriro.squarequick;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import mobi.alriro.squarequick.activity.HomeActivity;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;

/** Shared steps: a test photo, the app's start and the way into the editor. */
public final class Robo {
	/** Quadrant colours of {@link #photo}: top-left, top-right, bottom-left, bottom-right. */
	public static final int[] QUADRANTS = {Color.RED, Color.rgb(0, 160, 0), Color.BLUE, Color.YELLOW};

	/** Runs the main looper, to which background work posts, until cond holds (at most 10 s). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A w×h JPEG in external storage, each quadrant one of QUADRANTS. */
	public static Uri photo(int w, int h) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint p = new Paint();
		for (int i = 0; i < 4; i++) {
			p.setColor(QUADRANTS[i]);
			c.drawRect(i % 2 * w / 2, i / 2 * h / 2, (i % 2 + 1) * w / 2, (i / 2 + 1) * h / 2, p);
		}
		File f = new File(Environment.getExternalStorageDirectory(), "photo" + System.nanoTime() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return Uri.fromFile(f);
	}

	public static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Picks the photo in the gallery from the home screen and waits until the editor shows it. */
	public static TemplateSquareActivity editor(Uri photo) {
		HomeActivity home = home();
		home.findViewById(R.id.btn_home_gallery_fl).performClick();
		ShadowActivity sh = shadowOf(home);
		sh.receiveResult(sh.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		Intent open = sh.getNextStartedActivityForResult().intent;
		TemplateSquareActivity editor = Robolectric.buildActivity(TemplateSquareActivity.class, open).setup().get();
		waitFor(() -> ReflectionHelpers.getField(editor, "isCropedImage"));
		return editor;
	}
}
