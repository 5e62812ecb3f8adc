package co.ralvenor.mobile.rest.g2.models;

/**
 * Outcome of a G2 operation that restarts the device: its status ("Success" when accepted) and the
 * seconds the device says it needs, as the text it sends.
 */
public class CountDownStatus {
    private String status;
    private String countDown;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }
}
