// A plain stand-in for Crashlytics (crash reporting) in this project: it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
