/*
 * Exercises the rating prompt: editor openings counted by RateAgent, the two-step RateDialog (like
 * message, then rate message), the active2 counter with its limit and its later flag, and the
 * settings drawer's follow and rate links. open() picks a photo in the gallery, only creates the
 * editor, and returns any RateDialog that is showing.
 */
package mobi.alriro.squarequick;

import static android.app.Activity.RESULT_OK;
import static mobi.alriro.lib.rate.RateAgent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import mobi.alriro.lib.rate.dialog.RateDialog;
import mobi.alriro.lib.store.StoreUtil;
import mobi.alriro.squarequick.activity.HomeActivity;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
	private HomeActivity home = Robo.home();
	private ShadowActivity sh = shadowOf(home);

	@Test
	public void editorAsksOnSecondOpeningAndNeverAfterNo() throws Exception {
		// Robo.editor counts as the first opening and shows nothing; open() is the second opening.
		Robo.editor(Robo.photo(40, 40));
		assertNull(prompt());
		Dialog d = open();
		assertEquals(home.getString(R.string.rate_like_msg), msg(d));
		click(d, R.id.rate_dialog_no);
		assertFalse(d.isShowing());
		// After no, the next opening shows no prompt.
		assertNull(open());
	}

	@Test
	public void yesThenRateStoresRatedAndOpensStore() {
		assertNull(open());
		Dialog d = open();
		click(d, R.id.rate_dialog_yes);
		assertEquals(home.getString(R.string.rate_msg), msg(d));
		// Yes on the rate message dismisses the dialog, makes StoreUtil return "true" for rate and
		// rated, and opens the store page.
		click(d, R.id.rate_dialog_yes);
		assertFalse(d.isShowing());
		assertEquals("true", StoreUtil.get(home, "rate", "rated"));
		assertStore();
	}

	@Test
	public void active2ShowsRateFromLimitPlusThreeUnlessRatedOrLatered() {
		setLimit(2);
		// With limit 2, the second call prompts. After yes, the next two calls return false and
		// the third prompts with the rate message.
		assertFalse(active2(home));
		assertTrue(active2(home));
		click(prompt(), R.id.rate_dialog_yes);
		assertFalse(active2(home));
		assertFalse(active2(home));
		assertTrue(active2(home));
		assertEquals(home.getString(R.string.rate_msg), msg(prompt()));
		click(prompt(), R.id.rate_dialog_no);
		// After no, calls stay false until notLater clears that state.
		assertFalse(active2(home));
		notLater(home);
		assertTrue(active2(home));
		click(prompt(), R.id.rate_dialog_yes);
		assertFalse(active2(home));
	}

	@Test
	public void settingsPanel() {
		DrawerLayout drawer = home.findViewById(R.id.home_drawer_layout);
		home.findViewById(R.id.btn_setting).performClick();
		View decor = home.getWindow().getDecorView();
		Canvas c = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// The drawer opens with an animation, so the decor view is drawn and the looper advanced
		// by 16 ms per frame, for up to 100 frames.
		for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
			decor.draw(c);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		follow(R.id.follow_us, "com.instagram.android", "http://instagram.com/_u/example_account");
		follow(R.id.follow_facebook, "com.facebook.katana", "https://www.facebook.com/example.page");
		home.findViewById(R.id.rate_5_stars).performClick();
		// Confirms the dialog raised by rate_5_stars before the store intent is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertStore();
	}

	private void follow(int id, String pkg, String url) {
		// The first click, with the app not installed, sends a plain view intent. After the
		// package is installed, the same click targets that package.
		for (String expected : new String[] {null, pkg}) {
			home.findViewById(id).performClick();
			Intent i = sh.getNextStartedActivity();
			assertEquals(url, i.getDataString());
			assertEquals(expected, i.getPackage());
			PackageInfo p = new PackageInfo();
			p.packageName = pkg;
			shadowOf(home.getPackageManager()).installPackage(p);
		}
	}

	private Dialog open() {
		home.findViewById(R.id.btn_home_gallery_fl).performClick();
		sh.receiveResult(sh.getNextStartedActivityForResult().intent, RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/p.jpg")));
		Robolectric.buildActivity(TemplateSquareActivity.class, sh.getNextStartedActivityForResult().intent).create();
		return prompt();
	}

	private static Dialog prompt() {
		// Returns the first RateDialog that is still showing, or null.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RateDialog && d.isShowing()).findFirst().orElse(null);
	}

	private static String msg(Dialog d) {
		return ((TextView) d.findViewById(R.id.rate_dialog_msg)).getText().toString();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	private void assertStore() {
		Intent i = sh.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The intent's data must end with this app's store details path.
		assertTrue(i.getDataString(), i.getDataString().endsWith("details?id=mobi.alriro.squarequick"));
	}
}
