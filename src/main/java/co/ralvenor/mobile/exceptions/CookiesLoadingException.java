/*
 * Unchecked exception that carries only a message string, with no cause.
 */
package co.ralvenor.mobile.exceptions;

public class CookiesLoadingException extends RuntimeException {
    public CookiesLoadingException(String message) {
        super(message);
    }
}
