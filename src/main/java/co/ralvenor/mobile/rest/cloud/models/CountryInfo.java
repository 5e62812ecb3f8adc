/*
 * Pairs a country name with its code. Equality and hashing use both fields and handle nulls, while
 * ordering uses only the name.
 */
package co.ralvenor.mobile.rest.cloud.models;

import android.support.annotation.NonNull;

/**
 * Pojo for Country/Country Code-pair. Implements equals/hashcode and Comparable.
 * This class does not have a permanent ID.
 */
public class CountryInfo implements Comparable<CountryInfo> {
    private String countryName;
    private String countryCode;

    public CountryInfo() {
    }

    public CountryInfo(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CountryInfo that = (CountryInfo) o;

        if (countryName != null ? !countryName.equals(that.countryName) : that.countryName != null)
            return false;
        return countryCode != null ? countryCode.equals(that.countryCode) : that.countryCode == null;

    }

    @Override
    public int hashCode() {
        int result = countryName != null ? countryName.hashCode() : 0;
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        return result;
    }

    /**
     * Ordering ignores the code and letter case, so two entries can compare as 0 yet be unequal,
     * for example the same name with different codes; a null name sorts before any non-null name.
     */
    @Override
    public int compareTo(@NonNull CountryInfo other) {
        // A null argument is still handled despite the annotation, and this object sorts after it.
        if (other == null) {
            return 1;
        }
        String otherCountryName = other.getCountryName();
        String myCountryName = getCountryName();

        if (myCountryName == null) {
            return otherCountryName == null ? 0 : -1;
        }
        if (otherCountryName == null) {
            return 1;
        }

        // Case-insensitive, so "brazil" sorts before "Chile", although plain compareTo would put
        // it after because lowercase letters have higher char values.
        return myCountryName.compareToIgnoreCase(otherCountryName);
    }
}
