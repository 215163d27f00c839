// Stand-in for the Crashlytics crash-reporting kit, a remote service that is not rebuilt here.
// It reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
