// Stand-in for Crashlytics (not served; crash reporting is an outside service): a kit that reports
// nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
