/*
 * Starts a view intent for a URL and, when no installed app can handle it, shows the URL in a
 * toast instead.
 */
package co.ralvenor.mobile.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents to other apps.
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the link in the browser.
     */
    public static void showExternalLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without this catch the exception would reach the caller.
            ToastUtils.show(url);
        }
    }
}
