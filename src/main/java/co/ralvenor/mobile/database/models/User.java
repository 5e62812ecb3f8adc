/*
 * Holds one row of the User table and turns it into ContentValues for writing. The row id travels
 * separately through getRowId and setRowId and is not part of toValues. The other five fields map
 * one to one onto the table's columns. getFullName builds a display name from whichever name parts
 * are set.
 */
package co.ralvenor.mobile.database.models;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.database.DatabaseSchema;

/**
 * Row in the "User" table: the cloud user, the network chosen for them and their country code.
 */
public class User implements DatabaseModel {

    private long rowId;
    /**
     * This is a Long rather than a long, so a user without a network can be stored as a NULL
     * column.
     */
    private Long networkId;
    private String firstName;
    private String lastName;
    private String email;
    private String countryCode;

    public User() {
    }

    @Override
    public long getRowId() {
        return rowId;
    }

    @Override
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public Long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(Long networkId) {
        this.networkId = networkId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * "First Last", leaving out a missing part.
     */
    public String getFullName() {
        // For example, "Ann" and "Lee" give "Ann Lee", only "Lee" gives "Lee" with no leading
        // space, and neither gives an empty string.
        StringBuilder name = new StringBuilder();
        if (firstName != null) {
            name.append(firstName);
        }
        if (lastName != null) {
            // The space is added only when something was appended before, so an empty first name
            // adds no space.
            name.append(name.length() > 0 ? " " : "").append(lastName);
        }
        return name.toString();
    }

    @NonNull
    @Override
    public String getTableName() {
        return DatabaseSchema.User.TABLE_NAME;
    }

    @NonNull
    @Override
    public ContentValues toValues() {
        // Null fields are put as NULL values rather than left out.
        ContentValues values = new ContentValues();
        values.put(DatabaseSchema.User.COLUMN_NETWORK_ID, networkId);
        values.put(DatabaseSchema.User.COLUMN_FIRST_NAME, firstName);
        values.put(DatabaseSchema.User.COLUMN_LAST_NAME, lastName);
        values.put(DatabaseSchema.User.COLUMN_EMAIL, email);
        values.put(DatabaseSchema.User.COLUMN_COUNTRY_CODE, countryCode);
        return values;
    }
}
