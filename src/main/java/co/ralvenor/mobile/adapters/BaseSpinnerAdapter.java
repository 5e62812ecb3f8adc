/*
 * Base for list-backed spinner adapters. Subclasses supply a layout per position, build a holder
 * of named child views, and bind an item into it. getView reuses convertView together with its
 * tagged holder, so buildHolder runs only when a new view is inflated.
 */
package co.ralvenor.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSpinnerAdapter<T> extends BaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's list reference. Later changes
     * to that list show up in getCount and getItem.
     */
    protected List<T> items = new ArrayList<>();

    public BaseSpinnerAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated without a parent, and its layout is chosen by the position
            // being shown.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(position), null);
            GenericHolder holder = buildHolder(convertView, position);
            convertView.setTag(holder);
        }
        GenericHolder holder = (GenericHolder) convertView.getTag();
        bindItem(items.get(position), convertView, holder, position);
        return convertView;
    }

    protected abstract void bindItem(T item, View convertView, GenericHolder holder, int position);

    protected abstract GenericHolder buildHolder(View convertView, int position);

    protected abstract int getLayoutId(int position);

    /**
     * Returns 0 instead of -1 when the item is absent, so a missing item maps to the first entry.
     */
    public int safeIndexOf(T item) {
        return Math.max(0, items.indexOf(item));
    }



    /**
     * Maps string keys to child views. get returns null for any key that was never put.
     */
    protected static class GenericHolder {

        private Map<String, View> views = new HashMap<>();

        public View get(String id) {
            return views.get(id);
        }

        public void put(String id, View view) {
            views.put(id, view);
        }

    }

}
