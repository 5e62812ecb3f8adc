package co.ralvenor.mobile.rest.cloud.models.response;

/**
 * Answer of is_device_activated: whether the cloud counts the radio as activated.
 */
public class DeviceActivationStatusResponse {
    private boolean activated;

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
