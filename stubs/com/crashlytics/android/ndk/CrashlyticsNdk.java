package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics NDK kit (not served here): a kit handed to Fabric.with that
 * reports nothing.
 */
public class CrashlyticsNdk extends Kit {
}
