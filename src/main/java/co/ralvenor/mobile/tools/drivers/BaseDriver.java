/*
 * Lets subclasses run a blocking Retrofit call and turn its answer into an InteractionResult.
 * parseBody executes the call, reads the raw bytes of the success or error body, and sorts the
 * outcome into a ReadBodyResult. processCheckingBasicErrors then either turns a failed read into
 * an error result through getErrorCode, or passes the read to a success Consumer. Subclasses
 * supply isUnauthorizedResponse to spot refused credentials inside a body.
 */
package co.ralvenor.mobile.tools.drivers;

import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.models.InteractionResult;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_EXECUTION_FAILED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_API;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNEXPECTED_RESPONSE;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

/**
 * Runs a REST call and reads its answer, mapping failures to the error codes of
 * CommandExecutionCodes: no connection 1, unauthorized 2, bad or empty answer 4, HTTP 404 5,
 * any other HTTP failure 6. A byte[] body is handed over as the raw bytes.
 */
public abstract class BaseDriver {

    /**
     * Whether the body, although answered, says the credentials were refused.
     */
    protected abstract boolean isUnauthorizedResponse(String body);

    protected <T> ReadBodyResult<T> parseBody(Call<ResponseBody> call, Class<T> bodyClass) {
        String text;
        byte[] raw;
        int code;
        try {
            Response<ResponseBody> response = call.execute();
            code = response.code();
            // The error body is read too, so a failed call still has its text for
            // isUnauthorizedResponse and for parsing.
            ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
            raw = body == null ? null : body.bytes();
            text = raw == null ? null : new String(raw, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            // Any exception while executing or reading counts as no connection, with code -1 and
            // the body marked empty.
            return new ReadBodyResult<>(null, -1, true, false, true, false);
        }
        boolean empty = text == null || text.trim().isEmpty();
        // This check comes before any parsing, so refused credentials win over the requested type.
        // text is null here when the answer had no body.
        if (code == 401 || code == 403 || isUnauthorizedResponse(text)) {
            return new ReadBodyResult<>(null, code, false, true, empty, false);
        }
        if (bodyClass == byte[].class) {
            // A missing body is bad for byte[], but a zero-length one is not: on a 2xx code it
            // succeeds with an empty array.
            return new ReadBodyResult<>(bodyClass.cast(raw), code, false, false, empty, raw == null);
        }
        if (bodyClass == String.class) {
            // A String body never counts as bad, so an empty 2xx answer succeeds with an empty
            // string.
            return new ReadBodyResult<>(bodyClass.cast(text == null ? "" : text), code, false, false, empty, false);
        }
        T parsed = null;
        // An empty body is never parsed, so parsed stays null and the read is marked bad. For
        // example, a 204 with no content for a JSON class ends as ERROR_CODE_UNEXPECTED_RESPONSE.
        if (!empty) {
            try {
                parsed = ConversionUtils.fromJson(text, bodyClass);
            } catch (JsonParseException | IllegalStateException e) {
                parsed = null;
            }
        }
        return new ReadBodyResult<>(parsed, code, false, false, empty, parsed == null);
    }

    protected boolean hasErrors(ReadBodyResult<?> result) {
        return !result.isSuccess();
    }

    protected <T> InteractionResult<T> getErrorResult(ReadBodyResult<?> result) {
        return getErrorResult(result, null);
    }

    protected <T> InteractionResult<T> getErrorResult(ReadBodyResult<?> result, T payload) {
        return InteractionResult.error(getErrorCode(result), payload);
    }

    protected <R, T> InteractionResult<T> processCheckingBasicErrors(Call<ResponseBody> call, Class<R> bodyClass,
                                                                     T errorPayload, final T successPayload) {
        return processCheckingBasicErrors(call, bodyClass, errorPayload, new Consumer<ReadBodyResult<R>, InteractionResult<T>>() {
            @Override
            public InteractionResult<T> consume(ReadBodyResult<R> input) {
                return InteractionResult.success(successPayload);
            }
        });
    }

    protected <R, T> InteractionResult<T> processCheckingBasicErrors(Call<ResponseBody> call, Class<R> bodyClass,
                                                                     T errorPayload, Consumer<ReadBodyResult<R>, InteractionResult<T>> onSuccess) {
        ReadBodyResult<R> result = parseBody(call, bodyClass);
        if (hasErrors(result)) {
            return getErrorResult(result, errorPayload);
        }
        return onSuccess.consume(result);
    }

    private static int getErrorCode(ReadBodyResult<?> result) {
        if (result.isConnectionError()) {
            return ERROR_CODE_UNREACHABLE;
        }
        if (result.authError()) {
            return ERROR_CODE_UNAUTHORIZED;
        }
        if (result.getCode() == 404) {
            return ERROR_CODE_NO_API;
        }
        // The order of the checks matters. A 404 with an unparsable body still gives
        // ERROR_CODE_NO_API, and a 500 with readable JSON falls through to
        // ERROR_CODE_EXECUTION_FAILED.
        if (result.isBadResponseBody() || (result.emptyBody() && result.getBody() == null)) {
            return ERROR_CODE_UNEXPECTED_RESPONSE;
        }
        return ERROR_CODE_EXECUTION_FAILED;
    }
}
