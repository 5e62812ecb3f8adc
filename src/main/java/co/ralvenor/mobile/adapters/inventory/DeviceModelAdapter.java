/*
 * Spinner adapter offering a fixed choice of device model, with a leading null entry that is shown
 * with the app's "all" string instead of an alias.
 */
package co.ralvenor.mobile.adapters.inventory;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.MimosaSimpleSpinnerAdapter;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;

import java.util.Arrays;

public class DeviceModelAdapter extends MimosaSimpleSpinnerAdapter<DeviceModel> {

    public DeviceModelAdapter() {
        super(Arrays.asList(null, DeviceModel.C5, DeviceModel.C5C));
    }

    @Override
    protected String getCaption(DeviceModel model, int position) {
        // The null entry sits first in the list and has no alias to show.
        if (model == null) {
            return MimosaApplication.getAppContext().getString(R.string.all);
        }
        return model.getAlias();
    }
}
