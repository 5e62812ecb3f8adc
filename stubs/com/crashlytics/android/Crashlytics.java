package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (not served here): a kit handed to Fabric.with that reports
 * nothing.
 */
public class Crashlytics extends Kit {
}
