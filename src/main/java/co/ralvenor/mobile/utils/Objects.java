/*
 * Null-safe helpers that compare values and pick defaults when a value may be null.
 */
package co.ralvenor.mobile.utils;

public class Objects {

    public static boolean equals(final Object a, final Object b) {
        return (a == b) || (a != null && b != null && a.equals(b));
    }

    public static boolean equalsNullAsEmpty(final String a, final String b) {
        // Null and empty strings compare equal, so (null, "") gives true and (null, "a") gives
        // false.
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    public static boolean checkAllNulls(Object... values) {
        // A null or empty argument array counts as all nulls and returns true.
        if (values != null && values.length != 0) {

            for (Object value : values) {
                if (value != null) {
                    return false;
                }
            }
        }

        return true;
    }

    public static <T> T nullIfEqualsOrSecond(T fst, T snd) {
        // For example, ("a", "a") gives null, ("a", "b") gives "b", and (null, null) gives null.
        return equals(fst, snd) ? null : snd;
    }

    public static boolean safeBoolean(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static long safeLong(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static <T> T selectNotNullIfPossible(T fst, T snd) {
        return fst == null ? snd : fst;
    }
}
