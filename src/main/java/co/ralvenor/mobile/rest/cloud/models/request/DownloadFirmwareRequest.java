package co.ralvenor.mobile.rest.cloud.models.request;

/**
 * Asks the cloud for the download link of one firmware version of a model (a DeviceModel alias).
 */
public class DownloadFirmwareRequest {
    private String model;
    private String firmwareVersion;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
