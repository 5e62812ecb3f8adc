/*
 * Holds the criteria for filtering and ordering inventory devices: lock state, an inventory-date
 * window, an optional device model and a sort direction. matches tests one device against all of
 * these, and doSort orders a list in place using the same filter's sort direction. New filters
 * come from createEmpty, copy or the Parcelable CREATOR, because the no-argument constructor is
 * private. The field order that writeToParcel writes is the order the Parcel constructor reads
 * back.
 */
package co.ralvenor.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InventoryFilter implements Parcelable {
    private boolean allowLocked = true;
    private boolean allowUnlocked = true;

    private long from = 0;
    /**
     * The upper bound defaults to the moment the filter is created, so matches rejects a device
     * dated after that until setTill widens the window.
     */
    private long till = System.currentTimeMillis();

    /**
     * Null accepts any model.
     */
    private DeviceModel deviceModel = null;

    private SortType sortType = SortType.NEWEST_FIRST;

    private InventoryFilter() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side without the
     * other restores the wrong values into the filter.
     */
    protected InventoryFilter(Parcel in) {
        this.allowLocked = in.readByte() != 0;
        this.allowUnlocked = in.readByte() != 0;
        this.from = in.readLong();
        this.till = in.readLong();
        this.deviceModel = (DeviceModel) in.readSerializable();
        this.sortType = (SortType) in.readSerializable();
    }

    public boolean isAllowLocked() {
        return allowLocked;
    }

    public void setAllowLocked(boolean allowLocked) {
        this.allowLocked = allowLocked;
    }

    public boolean isAllowUnlocked() {
        return allowUnlocked;
    }

    public void setAllowUnlocked(boolean allowUnlocked) {
        this.allowUnlocked = allowUnlocked;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTill() {
        return till;
    }

    public void setTill(long till) {
        this.till = till;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, which the Parcel constructor turns back
        // into a boolean by testing for non-zero.
        dest.writeByte((byte) (this.allowLocked ? 1 : 0));
        dest.writeByte((byte) (this.allowUnlocked ? 1 : 0));
        dest.writeLong(this.from);
        dest.writeLong(this.till);
        dest.writeSerializable(this.deviceModel);
        dest.writeSerializable(this.sortType);
    }

    /**
     * Builds a separate filter with the same values through the setters. Later setter calls on the
     * copy replace its own fields and leave this filter unchanged.
     */
    public InventoryFilter copy() {
        InventoryFilter result = new InventoryFilter();
        result.setAllowLocked(isAllowLocked());
        result.setAllowUnlocked(isAllowUnlocked());
        result.setFrom(getFrom());
        result.setTill(getTill());
        result.setDeviceModel(getDeviceModel());
        result.setSortType(getSortType());
        return result;
    }

    /**
     * Each check rejects early, so with both allowLocked and allowUnlocked false no device passes.
     * The date window is inclusive: with from 100 and till 200, a date of 200 passes and 201
     * fails. A missing model on either the filter or the device counts as a match.
     */
    public boolean matches(final InventoryDevice device) {
        if (!allowLocked && device.isLocked()) {
            return false;
        }
        if (!allowUnlocked && !device.isLocked()) {
            return false;
        }
        final long time = device.getInventoryDate();
        if (time < from || time > till) {
            return false;
        }
        return deviceModel == null || device.getDeviceModel() == null || deviceModel == device.getDeviceModel();
    }

    public static InventoryFilter createEmpty() { return new InventoryFilter(); }

    /**
     * Sorts the given list in place and returns that same list, so any holder of the reference
     * sees it reordered.
     */
    public List<InventoryDevice> doSort(final List<InventoryDevice> list) {
        Collections.sort(list, new Comparator<InventoryDevice>() {
            @Override
            public int compare(final InventoryDevice lhs, final InventoryDevice rhs) {
                final long delta = lhs.getInventoryDate() - rhs.getInventoryDate();
                // k flips the sign. For NEWEST_FIRST with dates 5 and 3, delta is 2 and the result
                // is -1, so the later date comes first; OLDEST_FIRST gives +1 and puts the earlier
                // date first. The sort type is read again on every comparison.
                final int k = getSortType() == SortType.NEWEST_FIRST ? -1 : +1;
                if (Math.abs(k * delta) == 0) {
                    // Equal dates fall back to ascending serial number under either sort type, so
                    // ties get a fixed order.
                    return lhs.getSerialNumber().compareTo(rhs.getSerialNumber());
                }
                return k * (delta > 0 ? +1 : -1);
            }
        });
        return list;
    }

    /**
     * Lets the platform rebuild a filter from a Parcel through the protected constructor and
     * create typed arrays of filters.
     */
    public static final Parcelable.Creator<InventoryFilter> CREATOR = new Parcelable.Creator<InventoryFilter>() {
        @Override
        public InventoryFilter createFromParcel(Parcel source) {
            return new InventoryFilter(source);
        }

        @Override
        public InventoryFilter[] newArray(int size) {
            return new InventoryFilter[size];
        }
    };

    /**
     * Each sort direction carries the string resource used as its caption.
     */
    public enum SortType {
        NEWEST_FIRST(R.string.newest_first),
        OLDEST_FIRST(R.string.oldest_first);

        @StringRes
        private final int captionId;

        SortType(int captionId) {
            this.captionId = captionId;
        }

        public int getCaptionId() {
            return captionId;
        }
    }
}
