package co.ralvenor.mobile.adapters;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import co.ralvenor.mobile.MimosaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter that simply adds item at top with default message (e.g. "Select option")
 * and makes it appear italic and disables it.
 * Use abstract {@link #extractCaption(Object)} to extract caption text from your item object.
 *
 * @see {@link NetworksSpinnerAdapter}
 * @link {@link #addPlaceholderItem(List)} to see how dummy item is added
 * @link {@link #bindItem(Object, View, GenericHolder, int)} to see how styling is provided
 */
public abstract class MimosaPlaceholderAdapter<T> extends MimosaSimpleSpinnerAdapter<T> {

    /**
     * Base listener with an empty onNothingSelected, so subclasses only implement onItemSelected.
     */
    public abstract static class OnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }

    // dummy item caption
    private final String placeholder;

    public MimosaPlaceholderAdapter(List<T> items, @StringRes int placeholderId) {
        // The placeholder goes in before the base adapter stores the list, so position 0 is null
        // from the start.
        super(addPlaceholderItem(items));
        this.placeholder = MimosaApplication.getAppContext().getString(placeholderId);
    }

    // add dummy item at top
    private static <T> List<T> addPlaceholderItem(List<T> rawItems) {
        // Builds a new list, so the caller's list is left without the null. Every real item sits
        // one position later than in rawItems.
        final List<T> itemsIn = new ArrayList<>(rawItems.size() + 1);
        itemsIn.add(0, null);
        itemsIn.addAll(rawItems);
        return itemsIn;
    }

    // change style for dummy item view
    @Override
    protected void bindItem(T item, View view, GenericHolder holder, int position) {
        super.bindItem(item, view, holder, position);
        TextView tvCaption = (TextView)holder.get(TAG_CAPTION);
        // Style is set for both cases, so a view bound earlier for another position does not keep
        // the wrong one.
        tvCaption.setTypeface(tvCaption.getTypeface(), position == 0 ? Typeface.ITALIC : Typeface.NORMAL);
        ImageView icon = (ImageView) holder.get(TAG_ICON);
        // The item at position 0 is null, so getIcon is never called for it.
        if (position == 0) {
            icon.setVisibility(View.GONE);
        } else {
            Drawable iconID = getIcon(item, position);
            if (iconID != null) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(iconID);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    // disable dummy item
    @Override
    public boolean isEnabled(int position) {
        // Position 0 is never selectable; other rows still follow the base rule.
        return position != 0 && super.isEnabled(position);
    }

    // add default caption for dummy item
    @Override
    protected String getCaption(T item, int position) {
        return position == 0 ? placeholder : extractCaption(item);
    }

    /**
     * @return caption of provided item
     */
    protected abstract String extractCaption(T item);

    // for dummy item separate view type is reserved,
    // important if spinner view is recyclable (e.g. in ListView)
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
}
