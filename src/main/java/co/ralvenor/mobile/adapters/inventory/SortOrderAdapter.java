/*
 * Spinner adapter listing every inventory sort type in enum declaration order, captioning each by
 * resolving its string resource id against the application context.
 */
package co.ralvenor.mobile.adapters.inventory;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.adapters.MimosaSimpleSpinnerAdapter;
import co.ralvenor.mobile.models.InventoryFilter;

import java.util.Arrays;

public class SortOrderAdapter extends MimosaSimpleSpinnerAdapter<InventoryFilter.SortType> {

    public SortOrderAdapter() {
        super(Arrays.asList(InventoryFilter.SortType.values()));
    }

    @Override
    protected String getCaption(InventoryFilter.SortType sortType, int position) {
        return MimosaApplication.getAppContext().getString(sortType.getCaptionId());
    }
}
