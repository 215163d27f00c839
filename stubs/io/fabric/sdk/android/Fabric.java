// Stand-in for the Fabric kit loader of the crash-reporting service, which is not rebuilt here.
// It starts no kit and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

	public static void with(Context context, Crashlytics... kits) {
	}
}
