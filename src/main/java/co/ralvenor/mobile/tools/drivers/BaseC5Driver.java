/*
 * Shared C5 driver checks that classify replies: a login failure in either of two forms, and a
 * REST body whose status message marks success.
 */
package co.ralvenor.mobile.tools.drivers;

import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

public abstract class BaseC5Driver extends BaseDriver implements C5Driver {

    private static final String REST_API_SUCCESS = "Command succeeded";

    @Override
    protected boolean isUnauthorizedResponse(String response) {
        boolean result = false;
        if (response == null) {
            return false;
        }
        // Case-insensitive substring test, so the login-failure text counts anywhere in a longer
        // reply.
        result |= response.toLowerCase().contains(REST_API_NOT_AUTHORIZED.toLowerCase());
        result |= response.equalsIgnoreCase(WEB_API_NOT_AUTHORIZED);
        return result;
    }

    protected boolean isRestCommandSuccess(ReadBodyResult<? extends BasicResponseWrapper> readResult) {
        BasicResponseWrapper body = readResult.getBody();

        // A missing response or status gives false. String.valueOf turns a null message into the
        // text "null", which fails the match instead of throwing.
        return body.getResponse() != null
                && body.getResponse().getMimosaStatus() != null
                && String.valueOf(body.getResponse().getMimosaStatus().getMessage()).contains(REST_API_SUCCESS);
    }
}
