/*
 * Static UI helpers that show and hide the soft keyboard, read screen size and density, convert dp
 * to px, format a string resource with a device-type name, and paint circle and radial-gradient
 * bitmaps as drawables. The keyboard methods use the Context they are given. Every other method
 * reads the shared context from MimosaApplication.getAppContext(), so that context must exist
 * before they are called. No state is kept between calls.
 */
package co.ralvenor.mobile.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;

public class UiUtil {

    /**
     * A null view makes this a no-op. Otherwise the view's window token tells InputMethodManager
     * which window's keyboard to hide, and flag 0 asks for no special hide behaviour.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null view makes this a no-op. SHOW_FORCED requests the keyboard even when the user did not
     * explicitly ask for it.
     */
    public static void showSoftKeyboardForView(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Pixels divided by density, for example 1080 px at density 3.0 gives 360 dp.
     */
    public static float getDeviceWidthInDp() {
        return getDeviceWidthInPx() / getDisplayDensity();
    }

    public static float getDeviceHeightInDp() {
        return getDeviceHeightInPx() / getDisplayDensity();
    }

    public static float getDeviceWidthInPx() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static float getDeviceHeightInPx() {
        return getDisplayMetrics().heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return MimosaApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static float getDisplayDensity() {
        Context context = MimosaApplication.getAppContext();
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The product is truncated toward zero, not rounded: 10.5 dp at density 1.5 is 15.75, which is
     * returned as 15.
     */
    public static int convertDpToPx(float dp) {
        return (int) (dp * getDisplayDensity());
    }

    /**
     * @return the given string resource formatted with the name of the device type (C5 or G2).
     */
    public static String deviceString(@StringRes int resourceId, DeviceType deviceType) {
        // Only C5 selects R.string.c5. Any other value, including null, falls to R.string.g2, and
        // the chosen name fills the first format argument of resourceId.
        Application context = MimosaApplication.getAppContext();
        String deviceTypeName = context.getString(deviceType == DeviceType.C5 ? R.string.c5 : R.string.g2);
        return context.getString(resourceId, deviceTypeName);
    }

    /**
     * Draws an anti-aliased filled circle of radius size/2, centred in a size×size ARGB bitmap, so
     * it touches all four edges and leaves the corners transparent. For example, size 24 gives
     * centre (12,12) and radius 12. Size must be positive, because Bitmap.createBitmap rejects
     * zero or negative dimensions.
     */
    @NonNull
    public static Drawable generateCircleIcon(int size, int color) {
        Context context = MimosaApplication.getAppContext();
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        float offset = size / 2f;
        canvas.drawCircle(offset, offset, offset, paint);
        return new BitmapDrawable(context.getResources(), bm);
    }

    /**
     * The gradient radius is half the larger side, so on a non-square bitmap the circle is clipped
     * along the shorter side. innerColor stays flat to 10% of the radius, then blends to
     * outerColor at the edge. For example, 200×100 gives centre (100,50) and radius 100: solid to
     * 10 px, outerColor at 100 px, vertical extent cut at 50 px.
     */
    @NonNull
    public static Drawable generateRadialShadow(int widthPx, int heightPx, int innerColor, int outerColor) {
        Context context = MimosaApplication.getAppContext();
        Bitmap bm = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float offsetWidth = widthPx / 2f;
        float offsetHeight = heightPx / 2f;
        float offset = Math.max(offsetWidth, offsetHeight);
        Shader shader = new RadialGradient(offsetWidth, offsetHeight, offset, new int[]{innerColor, innerColor, outerColor}, new float[]{0f, 0.1f, 1f}, Shader.TileMode.CLAMP);
        Matrix shaderMat = new Matrix();
        shaderMat.setScale(1, 1);
        shader.setLocalMatrix(shaderMat);
        paint.setShader(shader);
        canvas.drawCircle(widthPx/2f, heightPx/2f, offset, paint);
        return new BitmapDrawable(context.getResources(), bm);
    }

}
