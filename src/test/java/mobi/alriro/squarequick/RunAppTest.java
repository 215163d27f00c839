/*
 * Launches one activity the way the app would start it, using the name in the activity property or
 * else the manifest's launcher. It then idles the main looper and saves a screenshot to the path
 * in the screenshot property.
 */
package mobi.alriro.squarequick;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: mvn -q test -Dtest=RunAppTest [-Dscreenshot=target/app.png]
 * [-Dactivity=mobi.alriro.imagecolorpicker.MainActivity]. Without -Dactivity it starts the
 * manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class RunAppTest {
	@Test
	public void launch() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		String name = System.getProperty("activity", intent.getComponent().getClassName());
		intent.setClassName(ctx, name);
		// asSubclass rejects a class that is not an Activity before the activity is built.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		// Fifty idle passes with 10 ms sleeps give background work about half a second to post
		// back.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		File out = Screenshots.save(activity, new File(System.getProperty("screenshot", "target/screenshot-launch.png")));
		System.out.println("Started " + name + ", screenshot: " + out.getAbsolutePath());
	}
}
