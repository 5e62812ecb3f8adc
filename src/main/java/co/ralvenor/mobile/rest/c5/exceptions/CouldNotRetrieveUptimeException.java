/*
 * Unchecked exception reporting that uptime could not be retrieved from C5, with a fixed message
 * and an optional wrapped cause.
 */
package co.ralvenor.mobile.rest.c5.exceptions;

public class CouldNotRetrieveUptimeException extends RuntimeException {
    public CouldNotRetrieveUptimeException() {
        super("Could not retrieve uptime from C5");
    }

    public CouldNotRetrieveUptimeException(Throwable e) {
        super("Could not retrieve uptime from C5", e);
    }

}
