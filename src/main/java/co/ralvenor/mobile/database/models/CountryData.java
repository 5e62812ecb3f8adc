/*
 * Maps one country entry for a network between the cloud CountryInfo model and a row of the
 * "CountryData" table. The constructor copies code and name from CountryInfo, toValues writes four
 * columns, and fromCursor reads them back along with "_id". Equality and hashing use only name and
 * code, while ordering uses the name alone, ignoring case.
 */
package co.ralvenor.mobile.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.rest.cloud.models.CountryInfo;

public class CountryData implements DatabaseModel, Comparable<CountryData> {

    private long rowId;
    /**
     * Set only by setCountryId and fromCursor; toValues writes this field, while getCountryId
     * ignores it and builds a value afresh.
     */
    private String countryId;
    private long networkId;
    private String countryName;
    private String countryCode;

    public CountryData() { }

    /**
     * Leaves countryId null and rowId 0 until a setter or fromCursor fills them.
     */
    public CountryData(long networkId, CountryInfo countryInfo) {
        this.countryCode = countryInfo.getCountryCode();
        this.countryName = countryInfo.getCountryName();
        this.networkId = networkId;
    }

    @Override
    public long getRowId() {
        return rowId;
    }

    @Override
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getNetworkId() {
        return networkId;
    }
    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public String getCountryName() {
        return countryName;
    }
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Derived on each call from networkId and code, e.g. network 42 and code "US" give "42-US"; a
     * null code gives "42-null".
     */
    public String getCountryId() { return String.format("%s-%s", networkId, countryCode); }
    public void setCountryId(String countryId) { this.countryId = countryId; }

    @NonNull
    @Override
    public String getTableName() {
        return "CountryData";
    }

    @NonNull
    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("networkId", networkId);
        // Writes the stored field, not what getCountryId builds, so this is null unless
        // setCountryId or fromCursor set it.
        values.put("countryId", countryId);
        values.put("countryName", countryName);
        values.put("countryCode", countryCode);
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CountryData that = (CountryData) o;

        // Ignores rowId, networkId and countryId, so the same name and code in two networks count
        // as equal.
        if (countryName != null ? !countryName.equals(that.countryName) : that.countryName != null)
            return false;
        return countryCode != null ? countryCode.equals(that.countryCode) : that.countryCode == null;

    }

    @Override
    public int hashCode() {
        int result = countryName != null ? countryName.hashCode() : 0;
        // Combines the same two fields equals compares, so equal objects hash alike.
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(@NonNull CountryData another) {
        // Names compare ignoring case. A null name only on this side gives -1, two null names give
        // 0, and a null name only on the other side gives 1.
        if (another == null) {
            // A null other sorts this object after it.
            return 1;
        }
        String thisName = getCountryName();
        if (thisName == null) {
            return (another.getCountryName() == null) ? 0 : -1;
        }
        String theirName = another.getCountryName();
        return (theirName != null) ? thisName.compareToIgnoreCase(theirName) : 1;
    }

    public static CountryData fromCursor(Cursor cursor) {
        CountryData result = new CountryData();
        // The cursor must sit on a row carrying "_id" plus the four columns toValues writes.
        result.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        result.countryId = cursor.getString(cursor.getColumnIndex("countryId"));
        result.networkId = cursor.getLong(cursor.getColumnIndex("networkId"));
        result.countryName = cursor.getString(cursor.getColumnIndex("countryName"));
        result.countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
        return result;
    }

}
