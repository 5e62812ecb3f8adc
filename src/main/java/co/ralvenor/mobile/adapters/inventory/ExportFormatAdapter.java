/*
 * Spinner adapter listing every export format in enum declaration order, each captioned by
 * resolving the format's own string resource through the application context.
 */
package co.ralvenor.mobile.adapters.inventory;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.adapters.MimosaSimpleSpinnerAdapter;
import co.ralvenor.mobile.models.enums.ExportFormat;

import java.util.Arrays;

public class ExportFormatAdapter extends MimosaSimpleSpinnerAdapter<ExportFormat> {

    public ExportFormatAdapter() {
        super(Arrays.asList(ExportFormat.values()));
    }

    @Override
    protected String getCaption(ExportFormat format, int position) {
        return MimosaApplication.getAppContext().getString(format.getCaptionId());
    }
}
