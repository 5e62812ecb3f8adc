package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type (the crash-reporting SDK is not served here): a kit that
 * Fabric.with starts.
 */
public abstract class Kit {
}
