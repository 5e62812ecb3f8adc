/*
 * Spinner adapter for encryption options, captioning each one with the string from its title
 * resource.
 */
package co.ralvenor.mobile.adapters;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.models.enums.SecurityTypeG2;

import java.util.List;

public class EncryptionSpinnerAdapter extends MimosaSimpleSpinnerAdapter<SecurityTypeG2.Encryption> {

    public EncryptionSpinnerAdapter(List<SecurityTypeG2.Encryption> items) {
        super(items);
    }

    @Override
    protected String getCaption(SecurityTypeG2.Encryption item, int position) {
        // The application context is used, so captions don't depend on the view's context.
        return MimosaApplication.getAppContext().getString(item.getTitleId());
    }

    public SecurityTypeG2.Encryption getSelectedItem(int position) {
        return items.get(position);
    }
}
