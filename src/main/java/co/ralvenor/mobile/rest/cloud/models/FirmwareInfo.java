package co.ralvenor.mobile.rest.cloud.models;

/**
 * One firmware file in the cloud's list: its file name, version and publication date
 * (DateUtils.FIRMWARE_DATE_FORMAT).
 */
public class FirmwareInfo {
    private String fileName;
    private String version;
    private String published;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }
}
