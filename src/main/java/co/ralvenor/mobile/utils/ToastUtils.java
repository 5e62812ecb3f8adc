package co.ralvenor.mobile.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import co.ralvenor.mobile.MimosaApplication;

/**
 * Class implements toast functionality
 */

public class ToastUtils {

	/**
	 * Show a toast message
	 * @param text text to show
	 * @param duration toast duration
	 */
	public static void show(final CharSequence text, final int duration) {
		// Toast.makeText needs a thread with a Looper, so the show methods belong on the main
		// thread; other threads should use showOnUi.
		Toast.makeText(MimosaApplication.getAppContext(), text, duration).show();
	}

	/**
	 * Show a toast message of Toast.LENGTH_SHORT length
	 * @param text text to show
	 */
	public static void show(final CharSequence text) {
		show(text, Toast.LENGTH_SHORT);
	}

	/**
	 * Show a toast message
	 * @param resId string resource to show
	 * @param duration toast duration
	 */
	public static void show(@StringRes final int resId, final int duration) {
		Toast.makeText(MimosaApplication.getAppContext(), resId, duration).show();
	}

	public static void showOnUi(final String text) {
		// Posting to the main looper lets this be called from any thread. The toast appears once
		// the main thread reaches the posted task.
		final Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MimosaApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Show a toast message of Toast.LENGTH_SHORT length
	 * @param resId string resource to show
	 */
	public static void show(@StringRes final int resId) {
		show(resId, Toast.LENGTH_SHORT);
	}

}
