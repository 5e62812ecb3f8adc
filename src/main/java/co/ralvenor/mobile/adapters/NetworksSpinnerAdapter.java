package co.ralvenor.mobile.adapters;

import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;

import co.ralvenor.mobile.database.models.NetworkData;
import co.ralvenor.mobile.utils.IconsCache;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for displaying networks in a spinner.
 * Provides default network item index retrieval.
 * Simply displays network name extracted from {@link NetworkData} model instance.
 */
public class NetworksSpinnerAdapter extends MimosaPlaceholderAdapter<NetworkData> {

    public NetworksSpinnerAdapter(@StringRes int placeholderMessageId) {
        // Starts with only the placeholder row.
        this(Collections.<NetworkData>emptyList(), placeholderMessageId);
    }

    public NetworksSpinnerAdapter(List<NetworkData> items, @StringRes int placeholderMessageId) {
        super(items, placeholderMessageId);
        Collections.sort(this.items);
    }

    // network icon
    @Override
    protected Drawable getIcon(NetworkData item, int position) {
        // Reached only for positions after 0, because the placeholder row hides its icon before
        // getIcon is called.
        long id = item.getNetworkId();
        IconsCache iconsCache = IconsCache.getInstance();
        return iconsCache.getNetworkIcon(id);
    }

    // extract network name from item
    @Override
    protected String extractCaption(NetworkData item) {
        return item.getNetworkName();
    }

      // get item index extracting it from model
    public int indexOf(NetworkData model) {
        // Returns an adapter position, counting the placeholder at 0; -1 when absent.
        return items.indexOf(model);
    }

    // extract item index finding it by network id
    public int indexOf(long networkId) {
        for (int i = 0; i < items.size(); i++) {
            // The null check skips the placeholder at position 0.
            if (items.get(i) != null && items.get(i).getNetworkId() == networkId) {
                return i;
            }
        }
        return -1;
    }

    // find default item
    public int getDefaultIndex() {
        // The first network marked default wins. -1 when none is marked.
        if (items != null) {
            for (int i = 0, length = items.size(); i < length; i++) {
                NetworkData network = items.get(i);
                if (network != null && network.isDefault()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
