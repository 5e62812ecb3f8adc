/*
 * Carries the result of one speed test between Android components as a Parcelable: host, upload
 * and download speeds as text, SSID, timestamp, ping, an error flag and three image strings. The
 * Parcel constructor reads the fields back in exactly the order writeToParcel writes them. CREATOR
 * is what the platform uses to rebuild instances.
 */
package co.ralvenor.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedTestInfo implements Parcelable {
    private String host;
    /**
     * Speeds are held as strings, so no units or number parsing are handled here.
     */
    private String uploadSpeed;
    private String downloadSpeed;
    private String ssid;
    private long timestamp;
    private long ping;
    /**
     * False until setError is called. When restored from a parcel, any non-zero byte means true.
     */
    private boolean error = false;

    private String downloadImage;
    private String uploadImage;
    private String initialImage;

    public SpeedTestInfo() {
    }

    /**
     * Must mirror writeToParcel field by field: four strings, then the two longs, then the error
     * byte, then the three image strings. A new field must go in at the same position in both
     * methods.
     */
    protected SpeedTestInfo(Parcel in) {
        this.host = in.readString();
        this.uploadSpeed = in.readString();
        this.downloadSpeed = in.readString();
        this.ssid = in.readString();
        this.timestamp = in.readLong();
        this.ping = in.readLong();
        this.error = in.readByte() != 0;
        this.downloadImage = in.readString();
        this.uploadImage = in.readString();
        this.initialImage = in.readString();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(String uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getPing() {
        return ping;
    }

    public void setPing(long ping) {
        this.ping = ping;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public String getInitialImage() {
        return initialImage;
    }

    public void setInitialImage(String initialImage) {
        this.initialImage = initialImage;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.host);
        dest.writeString(this.uploadSpeed);
        dest.writeString(this.downloadSpeed);
        dest.writeString(this.ssid);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.ping);
        dest.writeByte((byte) (this.error ? 1 : 0));
        dest.writeString(this.downloadImage);
        dest.writeString(this.uploadImage);
        dest.writeString(this.initialImage);
    }

    /**
     * Lets the platform rebuild a result from a Parcel through the protected constructor and
     * create typed arrays of results.
     */
    public static final Parcelable.Creator<SpeedTestInfo> CREATOR = new Parcelable.Creator<SpeedTestInfo>() {
        @Override
        public SpeedTestInfo createFromParcel(Parcel source) {
            return new SpeedTestInfo(source);
        }

        @Override
        public SpeedTestInfo[] newArray(int size) {
            return new SpeedTestInfo[size];
        }
    };


    public String getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(String downloadImage) {
        this.downloadImage = downloadImage;
    }

    public String getUploadImage() {
        return uploadImage;
    }

    public void setUploadImage(String uploadImage) {
        this.uploadImage = uploadImage;
    }
}
