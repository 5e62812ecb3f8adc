package co.ralvenor.mobile.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import co.ralvenor.mobile.R;

import java.util.List;

/**
 * Simple base spinner adapter that displays simple captions
 * and extracts captions from provided spinner items.
 * You may use {@link #getCaption(Object, int)} method
 * to fetch custom data from your class instances.
 * Items are inflated from the dropdown item layout returned by {@link #getLayoutId(int)}.
 *
 * @link {@link BaseSpinnerAdapter}
 * @see {@link StringsSpinnerAdapter} for example
 */
public abstract class MimosaSimpleSpinnerAdapter<T> extends BaseSpinnerAdapter<T> {

    /**
     * Keys under which buildHolder stores views; subclasses fetch the caption and icon views with
     * them.
     */
    public static final String TAG_CAPTION = "caption";
    public static final String TAG_ICON = "icon";

    public MimosaSimpleSpinnerAdapter(List<T> itemsIn) {
        super(itemsIn);
    }

    /**
     * Fill dropdown items with simple text captions
     */
    @Override
    protected void bindItem(T item, View view, GenericHolder holder, int position) {
        ((TextView)holder.get(TAG_CAPTION)).setText(getCaption(item, position));
    }

    @Override
    protected GenericHolder buildHolder(View view, int position) {
        GenericHolder holder = new GenericHolder();
        // The layout from getLayoutId must contain both ids, because subclasses call methods on
        // these views without null checks.
        holder.put(TAG_CAPTION, view.findViewById(R.id.tv_dropdown_item_caption));
        holder.put(TAG_ICON, view.findViewById(R.id.iv_dropdown_item_icon));
        return holder;
    }

    @Override
    protected int getLayoutId(int position) {
        // Every position uses the same layout; override to vary rows.
        return R.layout.layout_dropdown_item;
    }

    /**
     * @return text displayed in spinner dropdown item
     */
    protected abstract String getCaption(T item, int position);

    /**
     * @return icon drawable for the item, or null for none
     */
    protected Drawable getIcon(T item, int position) {
        // No icon by default. MimosaPlaceholderAdapter hides the icon view when this returns null.
        return null;
    }
}
