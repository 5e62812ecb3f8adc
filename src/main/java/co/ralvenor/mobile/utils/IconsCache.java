/*
 * Keeps one circular icon per network id for the whole process, built on first request and reused
 * later. init must run before getInstance returns anything but null.
 */
package co.ralvenor.mobile.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * One icon per network: a filled circle whose colour follows the network id, made once and kept.
 */
public class IconsCache {

    private static final int ICON_SIZE_DP = 24;

    private static IconsCache sInstance;

    private final Map<Long, Drawable> networkIcons = new HashMap<>();
    private final int iconSizePx;

    private IconsCache(Context context) {
        // Converts 24 dp to pixels; at density 2.0 that is 48 px.
        iconSizePx = (int) (ICON_SIZE_DP * context.getResources().getDisplayMetrics().density);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance and drops every cached icon.
        sInstance = new IconsCache(context.getApplicationContext());
    }

    public static IconsCache getInstance() {
        return sInstance;
    }

    public synchronized Drawable getNetworkIcon(long networkId) {
        Drawable icon = networkIcons.get(networkId);
        if (icon == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The hue follows the id: id 3 gives 141 degrees; ids 360 apart share a colour.
            float hue = (Math.abs(networkId * 47) % 360);
            circle.setColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.8f}));
            circle.setSize(iconSizePx, iconSizePx);
            icon = circle;
            networkIcons.put(networkId, icon);
        }
        // Each call returns a separate mutable copy, so a caller changing tint or bounds affects
        // neither the cached icon nor other callers.
        return icon.getConstantState().newDrawable().mutate();
    }
}
