/*
 * Contract for stored rows: a row id, a table name, and column values.
 */
package co.ralvenor.mobile.database.models;

import android.content.ContentValues;
import android.support.annotation.NonNull;

public interface DatabaseModel {
    long getRowId();
    void setRowId(long rowId);
    @NonNull String getTableName();
    @NonNull ContentValues toValues();
}
