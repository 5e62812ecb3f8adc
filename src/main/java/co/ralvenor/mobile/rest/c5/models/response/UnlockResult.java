/*
 * Holds the outcome of an unlock attempt as an activated flag and an optional status message.
 */
package co.ralvenor.mobile.rest.c5.models.response;

public class UnlockResult {

    public static final String INVALID_KEY_MESSAGE = "Invalid registration key";

    private String statusMessage;
    private boolean activated;

    /**
     * Chains down to the two-argument constructor, so a bare result is not activated and has a
     * null message.
     */
    public UnlockResult() {
        this(false);
    }

    public UnlockResult(boolean activated) {
        this(activated, null);
    }

    public UnlockResult(boolean activated, String statusMessage) {
        this.activated = activated;
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * failed keeps activated false and stores the given message, while success sets true with the
     * fixed text "OK".
     */
    public static UnlockResult failed(String message) {
        return new UnlockResult(false, message);
    }

    public static UnlockResult success() {
        return new UnlockResult(true, "OK");
    }
}
