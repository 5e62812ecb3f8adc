/*
 * Export formats offered to the user, each holding the string resource id of its caption.
 */
package co.ralvenor.mobile.models.enums;

import android.support.annotation.StringRes;

import co.ralvenor.mobile.R;

public enum  ExportFormat {
    CSV(R.string.export_format_csv);

    @StringRes
    private final int captionId;

    ExportFormat(@StringRes int captionId) {
        this.captionId = captionId;
    }

    public int getCaptionId() {
        return captionId;
    }
}
