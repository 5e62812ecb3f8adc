/*
 * FileProvider subclass whose authority constant is used to build content uris for capture files.
 */
package co.ralvenor.mobile.activities.report;

import android.support.v4.content.FileProvider;

public class MimosaFileProvider extends FileProvider {

    public static final String FILES_AUTHORITY = "co.ralvenor.mobile.files.provider";
}
