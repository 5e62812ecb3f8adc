package co.ralvenor.mobile.models;

/**
 * Outcome of one add-to-inventory request: the message to show and whether it reports an error.
 */
public final class InventoryNotification {

    private final String text;
    private final boolean error;

    private InventoryNotification(String text, boolean error) {
        this.text = text;
        this.error = error;
    }

    public static InventoryNotification success(String text) {
        return new InventoryNotification(text, false);
    }

    public static InventoryNotification error(String text) {
        return new InventoryNotification(text, true);
    }

    public String getText() {
        return text;
    }

    public boolean isError() {
        return error;
    }
}
