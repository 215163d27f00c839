/*
 * Sets up process-wide state at startup: a static application context, crash reporting, memory
 * tier flags from the heap memory class, and a shared watermark typeface read from assets.
 */
package mobi.alriro.squarequick.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SquareQuickApplication extends Application {
	
	public static Typeface WatermarkFont;
    public static boolean isLowMemoryDevice = false;
    public static boolean isMiddleMemoryDevice = false;
    public static boolean islargeMemoryDevice = false;
    public static Context context;


	private int memoryVolume;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so static helpers such as SysConfig.isMinScreen can reach a context.
		context = getApplicationContext();
		Fabric.with(this, new Crashlytics());
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		memoryVolume = activityManager.getMemoryClass();
		// The tiers do not overlap: 32 or less is low, 33 to 63 is middle, and 64 or more is
		// large. A memory class of 48 sets only the middle flag.
		isLowMemoryDevice = activityManager.getMemoryClass() <= 32;
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		if(activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64)
			isMiddleMemoryDevice =  true;

		islargeMemoryDevice = activityManager.getMemoryClass() >= 64;

        WatermarkFont = Typeface.createFromAsset(getAssets(), "fonts/upclbi.ttf");


	}

}
