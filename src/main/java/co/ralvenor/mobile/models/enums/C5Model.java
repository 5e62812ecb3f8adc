/*
 * Device model variants, each with an alias code, a name and a display name. getName returns this
 * name, e.g. "C5x1G", not the constant's name().
 */
package co.ralvenor.mobile.models.enums;

public enum C5Model {
    C5("C01", "C5", "C5"),
    C5C("C02", "C5c", "C5c"),
    C5X("C04", "C5x1G", "C5x");

    private final String alias;
    private final String name;
    private final String uiName;

    C5Model(String alias, String name, String uiName) {
        this.alias = alias;
        this.name = name;
        this.uiName = uiName;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public String getUiName() {
        return uiName;
    }

    /**
     * Null gives null, but an unknown code falls back to C5, e.g. "C04" gives C5X and "C99" gives
     * C5.
     */
    public static C5Model fromAlias(String alias) {
        if (alias == null)
            return null;
        for (C5Model m : values())
            if (m.getAlias().equals(alias))
                return m;
        return C5;
    }
}
