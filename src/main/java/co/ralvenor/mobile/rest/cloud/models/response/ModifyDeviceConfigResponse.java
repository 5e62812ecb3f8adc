package co.ralvenor.mobile.rest.cloud.models.response;

/**
 * Answer of adding or removing a preset: status "success" or "FAIL", the preset's id and a
 * message.
 */
public class ModifyDeviceConfigResponse {
    private String status;
    private Integer configId;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getConfigId() {
        return configId;
    }

    public void setConfigId(Integer configId) {
        this.configId = configId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
