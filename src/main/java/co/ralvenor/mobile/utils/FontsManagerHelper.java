package co.ralvenor.mobile.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ralvenor.mobile.R;

import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FontsManagerHelper {

    /**
     * Maps the theme's customFont values to font file names in the assets folder.
     */
    public enum FontName {
        NONE(""),
        PROXIMA_NOVA_REGULAR("Proxima-Nova-Regular.otf"),
        PROXIMA_NOVA_LIGHT("Proxima-Nova-Light.otf"),
        PROXIMA_NOVA_THIN("Proxima-Nova-Thin.otf");

        private String mFontFilename;

        FontName(String fontFilename) {
            mFontFilename = fontFilename;
        }

        public String getFontFilename() {
            return mFontFilename;
        }

        /**
         * Only 1 to 3 name a font; any other value, including 0 when the attribute is unset, gives
         * NONE.
         */
        public static FontName getFontFilenameFromId(int fontId) {
            switch (fontId) {
                case 1:
                    return PROXIMA_NOVA_REGULAR;
                case 2:
                    return PROXIMA_NOVA_LIGHT;
                case 3:
                    return PROXIMA_NOVA_THIN;
                default:
                    return NONE;
            }
        }
    }

    /**
     * WeakHashMap used to cache and retrieve already loaded
     * font to avoid new Object creation
     */
    private static WeakHashMap<String, Typeface> sTypeFaces = new WeakHashMap<>();

    /**
     * WeakHashMap is not thread-safe, so the lookup and the load happen under this lock, and each
     * name is loaded only once while it stays cached.
     */
    private static final Lock lockObject = new ReentrantLock();

    /**
     * Containing folder into the Assets Directory
     */
    public static final String TYPEFACE_FOLDER = "fonts";

    /**
     * It allows retrieving a Typeface object from WeakHashMap
     * cache if already loaded (to avoid new unnecessary object
     * creation. <br>
     * If the requested typeface has not been loaded yet, it will
     * be from assets and stored into the WeakHashMap for future
     * use.
     *
     * @param context  The context instance required to access
     *                 assets
     * @param fileName The file name of the desired Typeface
     * @return Typeface object loaded from the cache or from assets.
     */
    public static Typeface getTypeFace(@NonNull Context context, String fileName) {
        lockObject.lock();
        Typeface tempTypeface;

        try {
            tempTypeface = sTypeFaces.get(fileName);
            if (tempTypeface == null) {
                String fontPath = TYPEFACE_FOLDER + "/" + fileName;
                tempTypeface = Typeface.createFromAsset(context.getAssets(), fontPath);
                sTypeFaces.put(fileName, tempTypeface);
            }

        } finally {
            lockObject.unlock();
        }

        return tempTypeface;
    }

    /**
     * Walks the whole view tree; only TextView leaves, including subclasses such as Button, get
     * the typeface.
     */
    public static void setFontRecurrence(View view, Typeface typeFace) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FontsManagerHelper.setFontRecurrence(((ViewGroup) view).getChildAt(i), typeFace);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeFace);
        }
    }

    public static void setFontRecurrence(View view, Resources.Theme theme) {
        TypedValue outValue = new TypedValue();
        // Passing true follows attribute references down to the final value.
        theme.resolveAttribute(R.attr.customFont, outValue, true);
        FontName fontName = FontName.getFontFilenameFromId(outValue.data);
        Typeface typeFace = fontName == FontName.NONE ? null
                : FontsManagerHelper.getTypeFace(view.getContext(), fontName.getFontFilename());
        if (typeFace != null) {
            FontsManagerHelper.setFontRecurrence(view, typeFace);
        }
    }
}
