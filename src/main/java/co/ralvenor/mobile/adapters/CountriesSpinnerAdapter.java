/*
 * Spinner adapter listing countries by name, with lookups that return a position in items or -1.
 * When a list is given, it is sorted by CountryData's natural order.
 */
package co.ralvenor.mobile.adapters;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import co.ralvenor.mobile.database.models.CountryData;

import java.util.Collections;
import java.util.List;

public class CountriesSpinnerAdapter extends MimosaPlaceholderAdapter<CountryData> {

    public CountriesSpinnerAdapter(List<CountryData> items, @StringRes int emptyCaptionId) {
        super(items, emptyCaptionId);
        // Sorts this.items in place, so the list handed in must be modifiable.
        Collections.sort(this.items);
    }

    public CountriesSpinnerAdapter(@StringRes int emptyCaptionId) {
        // The empty list is not sorted.
        super(Collections.<CountryData>emptyList(), emptyCaptionId);
    }

    @Override
    protected String extractCaption(CountryData item) {
        return item.getCountryName();
    }

    public int indexOf(CountryData item) {
        return this.items.indexOf(item);
    }

    /**
     * Case-sensitive exact match on country code. A null countryCode throws on the first non-null
     * entry that has a code.
     */
    public int indexOf(String countryCode) {
        for (int i = 0; i < items.size(); i++) {
            CountryData data = items.get(i);
            if (data != null && data.getCountryCode() != null && countryCode.equals(data.getCountryCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * modelNumber is compared case-insensitively with each country code. A null or empty argument,
     * a null items list, or no match all give -1.
     */
    public int indexByCode(String modelNumber) {
        if (items != null && !TextUtils.isEmpty(modelNumber)) {
            int length = items.size();
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < length; i++) {
                CountryData data = items.get(i);
                if (data != null && !TextUtils.isEmpty(data.getCountryCode())) {
                    if (modelNumber.equalsIgnoreCase(data.getCountryCode())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

}
