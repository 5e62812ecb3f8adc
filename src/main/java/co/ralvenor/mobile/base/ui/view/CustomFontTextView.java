/*
 * Text view whose font can be set in XML: the constructors that take attributes read a font id,
 * map it to a FontName and set that typeface. The context-only constructor keeps the default font.
 * setCustomFont changes the font from code later.
 */
package co.ralvenor.mobile.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.utils.FontsManagerHelper;

public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        processCustomAttributes(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        processCustomAttributes(attrs);
    }

    private void processCustomAttributes(AttributeSet attrs) {
        // Index 0 of this styleable is the font id, with -1 as the default when absent. The value
        // is taken before recycle() releases the array.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        int fontId = arr.getInt(0, -1);
        arr.recycle();
        FontsManagerHelper.FontName fontName = FontsManagerHelper.FontName.getFontFilenameFromId(fontId);
        if (fontName != FontsManagerHelper.FontName.NONE) {
            setCustomFont(fontName);
        }
    }

    /**
     * Returns false instead of throwing when the typeface cannot be loaded, leaving the existing
     * font.
     */
    public boolean setCustomFont(FontsManagerHelper.FontName fontFilename) {
        try {
            Typeface typeface = FontsManagerHelper.getTypeFace(getContext(), fontFilename.getFontFilename());
            setTypeface(typeface);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
