/*
 * Lists saved unlock codes, lets each one be deleted from the cache, and filters them by a search
 * text. Two lists are kept: initialCodes holds every code, and filteredCodes is what the rows
 * show, either that same list or a filtered copy. The Filter builds a new list from initialCodes
 * on a worker thread, and publishResults swaps it in. Deletes remove from both lists. Network
 * names come from a static map built once from the session, and dates use one shared formatter.
 */
package co.ralvenor.mobile.adapters.unlock;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.database.models.NetworkData;
import co.ralvenor.mobile.database.models.UnlockData;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.CachedUnlockKeyHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UnlockCodesAdapter extends RecyclerView.Adapter<UnlockCodesAdapter.UnlockCodeInfoHolder> implements Filterable {
    /**
     * The pattern uses the default locale read at class load. SimpleDateFormat keeps internal
     * state, so all use goes through formatDate, which locks it.
     */
    private static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Filled only once, when the class is first initialized, mapping each network id to its name
     * from the session's networks at that moment.
     */
    private static final HashMap<Long, String> networksMap = new HashMap<>();
    static {
        List<NetworkData> allNetworks = SessionHelper.getInstance().getSession().getAllNetworks();
        for (NetworkData networkData : allNetworks) {
            networksMap.put(networkData.getNetworkId(), networkData.getNetworkName());
        }
    }

    private List<UnlockData> initialCodes;
    private List<UnlockData> filteredCodes;

    public UnlockCodesAdapter(List<UnlockData> data) {
        // Copied so that deletions here do not change the caller's list.
        initialCodes = new ArrayList<>(data);
        // Both fields point to one list until a non-empty filter result is published.
        filteredCodes = initialCodes;
    }

    @NonNull
    @Override
    public UnlockCodeInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unlock_code, parent, false);
        return new UnlockCodeInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final UnlockCodeInfoHolder unlockCodeInfoHolder, int i) {
        final UnlockData unlockData = filteredCodes.get(i);
        unlockCodeInfoHolder.bind(unlockData);
        // The listener is reset on each bind so a recycled holder deletes the code it now shows.
        unlockCodeInfoHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CachedUnlockKeyHelper.getInstance().removeUnlockKey(unlockData);
                // Removal is by the object itself; when both fields hold the same list, the second
                // remove has nothing left to take unless an equal entry remains.
                initialCodes.remove(unlockData);
                filteredCodes.remove(unlockData);
                // The position is read at click time rather than reusing i, because earlier
                // removals may have moved this row.
                notifyItemRemoved(unlockCodeInfoHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredCodes.size();
    }

    public void setData(List<UnlockData> data) {
        // Replacing the data drops any active filter, since the shown list becomes the new full
        // list.
        initialCodes = new ArrayList<>(data);
        filteredCodes = initialCodes;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String searchConstraint = constraint.toString();
                List<UnlockData> result;
                // An empty text returns initialCodes itself, so the shown list shares the full
                // list again, as after setData.
                if (searchConstraint.isEmpty()) {
                    result = initialCodes;
                } else {
                    List<UnlockData> filteredCodesList = new ArrayList<>();
                    // Codes are kept in initialCodes' order; for the text "ab", a serial "XAB1"
                    // matches after both are lower-cased.
                    for (UnlockData initialCode : initialCodes) {
                        if (containSearchText(initialCode, searchConstraint)) {
                            filteredCodesList.add(initialCode);
                        }
                    }

                    result = filteredCodesList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; the cast holds because both possible results are
                // ArrayLists.
                filteredCodes = (ArrayList<UnlockData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The shared format is used both by filtering, on a background thread, and by row binding.
     */
    private static String formatDate(long timestamp) {
        synchronized (format) {
            return format.format(new Date(timestamp));
        }
    }

    /**
     * Matches when any of serial, unlock code, country code, network name or formatted date
     * contains the text. Fields and searchText are lower-cased. Null fields and
     * unknown network ids never match.
     */
    private boolean containSearchText(@NonNull UnlockData unlockData, @Nullable String searchText) {
        String network = null;
        String date = null;

        if (searchText != null) {
            searchText = searchText.toLowerCase();
            // Search looks at the name only, so a code whose id is missing from the map cannot be
            // found by typing its id.
            network = networksMap.get(unlockData.getNetworkId());
            date = formatDate(unlockData.getTimestamp());
        }

        return searchText != null &&
                ((unlockData.getSerial() != null && unlockData.getSerial().toLowerCase().contains(searchText))
                        || (unlockData.getUnlockCode() != null && unlockData.getUnlockCode().toLowerCase().contains(searchText))
                        || (unlockData.getCountryCode() != null && unlockData.getCountryCode().toLowerCase().contains(searchText))
                        || (network != null && network.toLowerCase().contains(searchText))
                        || (date != null && date.toLowerCase().contains(searchText)));
    }

    public void clearFilter() {
        // Restores the full list without notifying, so rows change only at the next notify or
        // rebind.
        filteredCodes = initialCodes;
    }

    /**
     * Holds the row's five text views and its delete button, looked up once when the holder is
     * created.
     */
    static class UnlockCodeInfoHolder extends RecyclerView.ViewHolder {
        private TextView serial;
        private TextView date;
        private TextView country;
        private TextView network;
        private TextView unlock;
        private ImageButton deleteButton;

        UnlockCodeInfoHolder(@NonNull View itemView) {
            super(itemView);
            serial = itemView.findViewById(R.id.tv_serial);
            date = itemView.findViewById(R.id.tv_date);
            country = itemView.findViewById(R.id.tv_country_code);
            network = itemView.findViewById(R.id.tv_network_name);
            unlock = itemView.findViewById(R.id.tv_unlock_code);
            deleteButton = itemView.findViewById(R.id.btn_delete_code);
        }

        public void bind(UnlockData unlockData) {
            serial.setText(getDecoratedString(R.string.unlock_code_serial,
                    unlockData.getSerial()));
            long timestamp = unlockData.getTimestamp();
            date.setText(getDecoratedString(R.string.unlock_code_date,
                    formatDate(timestamp)));
            country.setText(getDecoratedString(R.string.unlock_code_country,
                    unlockData.getCountryCode()));
            long networkId = unlockData.getNetworkId();
            String name = networksMap.get(networkId);
            // An unknown network id is shown as its number, so that field of the row is never left
            // blank.
            network.setText(getDecoratedString(R.string.unlock_code_network, name == null ? String.valueOf(networkId) : name));
            unlock.setText(getDecoratedString(R.string.unlock_code_code,
                    unlockData.getUnlockCode()));
        }

        /**
         * Fills the text into the string resource's placeholder and bolds everything up to and
         * including the first colon. For "Code: 42" the colon is at index 4, so indices 0 to 4 are
         * bold. Without a colon, indexOf gives -1 and the bold range is empty.
         */
        private CharSequence getDecoratedString(@StringRes int stringId, @Nullable String text) {
            String formattedText = itemView.getContext().getString(stringId, text);
            SpannableString spannableString = new SpannableString(formattedText);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, formattedText.indexOf(':') + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableString;
        }
    }
}
