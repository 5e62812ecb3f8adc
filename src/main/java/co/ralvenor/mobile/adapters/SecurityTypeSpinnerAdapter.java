/*
 * Captions each SecurityTypeG2 entry with the string resource from its getTitleId, resolved
 * through the application context each time an item is bound.
 */
package co.ralvenor.mobile.adapters;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.models.enums.SecurityTypeG2;

import java.util.List;

/**
 * Simple spinner adapter for {@link SecurityTypeG2} captions.
 */
public class SecurityTypeSpinnerAdapter extends MimosaSimpleSpinnerAdapter<SecurityTypeG2> {

    public SecurityTypeSpinnerAdapter(List<SecurityTypeG2> itemsIn) {
        super(itemsIn);
    }

    @Override
    protected String getCaption(SecurityTypeG2 item, int position) {
        return MimosaApplication.getAppContext().getString(item.getTitleId());
    }
}
