/*
 * Describes one firmware image for a device type: its version, install and download state, and
 * publish date, and carries it between components as a Parcel or through Java serialization.
 * Download state lives in one progress field, where -1 means idle and 0 to 100 is the percent
 * done; storing a local location ends that state. Equality and hash use only the version code and
 * device type. Ordering puts higher versions of the same device type first. The nested enum lists
 * the firmware images packaged as raw resources.
 */
package co.ralvenor.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Firmware implements Serializable, Parcelable, Comparable<Firmware> {

    private String versionName;
    private String versionCode;
    private boolean installed;
    private String downloadUrl;
    private String localStorageUri;
    private DeviceType deviceType;
    private Date published;

    // indicates progress of downloading in percent (0 - 100)
    // value -1 means that no downloading is in progress
    private int downloadProgress = -1;

    private boolean skipAutoDownload = false;

    public Firmware() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any reordering in one must
     * be mirrored in the other.
     */
    protected Firmware(Parcel in) {
        versionName = in.readString();
        versionCode = in.readString();
        installed = in.readByte() != 0;
        downloadUrl = in.readString();
        localStorageUri = in.readString();
        deviceType = (DeviceType) in.readSerializable();
        published = (Date) in.readSerializable();
        downloadProgress = in.readInt();
        skipAutoDownload = in.readByte() != 0;
    }

    public static final Creator<Firmware> CREATOR = new Creator<Firmware>() {
        @Override
        public Firmware createFromParcel(Parcel in) {
            return new Firmware(in);
        }

        @Override
        public Firmware[] newArray(int size) {
            return new Firmware[size];
        }
    };

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * A firmware counts as downloaded once it has a local location, whatever its progress value.
     */
    public boolean isDownloaded() {
        return localStorageUri != null;
    }

    public String getLocalStorageUri() {
        return localStorageUri;
    }

    public void setLocalStorageUri(String localStorageUri) {
        this.localStorageUri = localStorageUri;
        // Recording where the file is stored also clears the in-progress state, so isDownloading()
        // turns false.
        this.downloadProgress = -1;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public Date getPublished() {
        return published;
    }

    public void setPublished(Date published) {
        this.published = published;
    }

    /**
     * Zero both starts the downloading state and reports 0 percent.
     */
    public void markDownloading() {
        this.downloadProgress = 0;
    }

    public void unmarkDownloading() {
        this.downloadProgress = -1;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isDownloading() {
        return downloadProgress >= 0;
    }

    /**
     * This method returns integer in range {0 - 100} indicating how much is downloaded
     * exactly for current instance. Returns 0 when no downloading is in progress.
     */
    public int getDownloadedPercents() {
        // Maps the idle value -1 to 0; a running value such as 42 passes through unchanged.
        return Math.max(0, downloadProgress);
    }

    public boolean isSkipAutoDownload() {
        return skipAutoDownload;
    }

    public void setSkipAutoDownload(boolean skipAutoDownload) {
        this.skipAutoDownload = skipAutoDownload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Firmware firmware = (Firmware) o;

        // Two firmware are equal when their version code and device type match, regardless of
        // name, URL or download state; hashCode combines the same two fields, so the two methods
        // agree.
        if (!versionCode.equals(firmware.versionCode)) return false;
        return deviceType == firmware.deviceType;

    }

    @Override
    public int hashCode() {
        int result = versionCode.hashCode();
        result = 31 * result + deviceType.hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull Firmware other) {
        // Within one device type, higher version codes sort first, comparing dot-separated numeric
        // parts as numbers, so "2.5.2" comes before "2.0.0". Different device types compare as equal and keep their
        // relative order under a stable sort such as Collections.sort.
        if (deviceType.compareTo(other.getDeviceType()) == 0) {
            // Negated so that the higher version sorts first: comparing "2.5.2" with "2.0.0" gives
            // a negative result.
            return -compareVersionCodes(this.getVersionCode(), other.getVersionCode());
        }
        return 0;
    }

    /**
     * Compares dot-separated parts from left to right. All-digit parts compare as numbers through
     * BigInteger, so any length fits, and other parts compare as strings; "2.10" against "2.9" is
     * positive since 10 > 9. If the shared parts tie, the code with more parts is greater, so
     * "2.0" is less than "2.0.1". A final string comparison breaks any remaining tie, so "2.01"
     * against "2.1" is negative, and the result is 0 only for identical strings.
     */
    public static int compareVersionCodes(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
            int c = pa[i].matches("\\d+") && pb[i].matches("\\d+")
                    ? new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]))
                    : pa[i].compareTo(pb[i]);
            if (c != 0) return c;
        }
        int c = Integer.compare(pa.length, pb.length);
        return c != 0 ? c : a.compareTo(b);
    }

    /**
     * @deprecated see {@link #markDownloading()}, {@link #unmarkDownloading()}
     */
    @Deprecated
    public boolean isInstallInProgress() {
        // Always returns false; download state is read through isDownloading().
        return false;
    }

    /**
     * @deprecated see {@link #markDownloading()}, {@link #unmarkDownloading()}
     */
    @Deprecated
    public void setInstallInProgress(boolean installInProgress) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeString(versionCode);
        dest.writeByte((byte) (installed ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(localStorageUri);
        dest.writeSerializable(deviceType);
        dest.writeSerializable(published);
        dest.writeInt(downloadProgress);
        dest.writeByte((byte) (skipAutoDownload ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each constant ties a packaged firmware file, opened through its raw resource id, to its
     * version and device model.
     */
    public enum EmbeddedFirmware {

        FW_2_0_0("Mimosa-C5-2.0.0.img.signed" , "2.0.0" , "c5_2_0_0.img.signed", R.raw.c5_2_0_0, DeviceModel.C5),
        FW_LATEST("Mimosa-C5-2.5.2.img.signed", "2.5.2" , "c5_2_5_2.img.signed", R.raw.c5_2_5_2, DeviceModel.C5);

        private final String versionName;
        private final String versionCode;
        private final String resourceFileName;
        private final int resId;
        private final DeviceModel deviceModel;

        /**
         * Associates:
         *      versionName
         *      versionCode
         *      actual name of the packaged firmware file (for example c5_2_0_0.img.signed)
         *      resId, that is used to get access to this resource in Resources.getXXX(resid) method
         *      deviceModel we are talking about
         * @param versionName
         * @param versionCode
         * @param resId
         * @param deviceModel
         */
        EmbeddedFirmware(String versionName, String versionCode, String resourceFileName, int resId,
                         DeviceModel deviceModel) {
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.resourceFileName = resourceFileName;
            this.resId = resId;
            this.deviceModel = deviceModel;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getResourceFileName() {
            return resourceFileName;
        }

        public int getResId() {
            return resId;
        }

        public DeviceModel getDeviceModel() {
            return deviceModel;
        }

        // version codes of all embedded firmware
        private final static List<String> embeddedVersionCodes =
                Arrays.asList(FW_2_0_0.getVersionCode(), FW_LATEST.getVersionCode());

        /**
         * Enum constants are created before this static field, so both version codes exist when
         * the list is built, in declaration order. The list comes from Arrays.asList and is
         * fixed-size, so add or remove throws UnsupportedOperationException.
         */
        public static List<String> getEmbeddedVersionCodes() {
            return embeddedVersionCodes;
        }

    }

}
