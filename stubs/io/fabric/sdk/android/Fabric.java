package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric's entry point (the crash-reporting SDK is not served here). It keeps the
 * kits it is started with and reports nothing anywhere.
 */
public class Fabric {

    private static volatile Fabric sInstance;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    public static Fabric with(Context context, Kit... kits) {
        sInstance = new Fabric(Arrays.asList(kits));
        return sInstance;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
