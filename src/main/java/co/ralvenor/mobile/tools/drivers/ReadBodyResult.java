package co.ralvenor.mobile.tools.drivers;

/**
 * What reading one HTTP answer gave: the parsed body, the HTTP code, and which of the failures
 * happened (no connection, refused credentials, an empty body or one that can't be parsed).
 */
public class ReadBodyResult<T> {

    private final T body;
    private final int code;
    private final boolean connectionError;
    private final boolean authError;
    private final boolean emptyBody;
    private final boolean badResponseBody;

    ReadBodyResult(T body, int code, boolean connectionError, boolean authError, boolean emptyBody, boolean badResponseBody) {
        this.body = body;
        this.code = code;
        this.connectionError = connectionError;
        this.authError = authError;
        this.emptyBody = emptyBody;
        this.badResponseBody = badResponseBody;
    }

    public T getBody() {
        return body;
    }

    /** The HTTP status code, or -1 when no answer came. */
    public int getCode() {
        return code;
    }

    /** An HTTP success whose body could be read as asked. */
    public boolean isSuccess() {
        return !connectionError && !authError && !badResponseBody && code >= 200 && code < 300;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public boolean authError() {
        return authError;
    }

    public boolean emptyBody() {
        return emptyBody;
    }

    public boolean isBadResponseBody() {
        return badResponseBody;
    }
}
