/*
 * Picks the header resource for a group of SSIDs: the third-party header when isMimosaSsid is
 * false, and otherwise the enterprise header only for TYPE_802_1_x security.
 */
package co.ralvenor.mobile.models.enums;

import co.ralvenor.mobile.R;

public enum SsidType {
    MIMOSA_ENTERPRISE(R.string.header_mimosa_enterprise),
    MIMOSA_NON_ENTERPRISE(R.string.header_mimosa_non_enterprise),
    TRIRD_PARTY(R.string.header_third_party);

    private final int headerResId;

    SsidType(int headerResId) {
        this.headerResId = headerResId;
    }

    public static SsidType get(boolean isMimosaSsid, SecurityType securityType) {
        if (!isMimosaSsid) return TRIRD_PARTY;
        return securityType == SecurityType.TYPE_802_1_x ? MIMOSA_ENTERPRISE : MIMOSA_NON_ENTERPRISE;
    }

    public int getResId() {
        return headerResId;
    }
}
