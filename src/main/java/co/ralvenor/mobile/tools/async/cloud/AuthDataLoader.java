/*
 * Signs a user in against the cloud and builds an AuthData record from the answer. tryAuth stores
 * login and password in a Bundle and starts the load. doLoad authenticates, lets the base class
 * start auto-login on an unauthorized reply, and copies the name and token into the record. The
 * returned result carries the AuthData whether or not the call succeeded, so a failed attempt
 * still yields a record that holds just the email.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.models.AuthData;
import co.ralvenor.mobile.rest.cloud.models.response.AuthenticationResponse;
import co.ralvenor.mobile.tools.models.InteractionResult;

/**
 * Builds {@link AuthData} for specified credentials
 */
public class AuthDataLoader extends CloudLoader<AuthData> {
    private static final int ID = generateId();

    private static final String ARG_USER_LOGIN = AuthDataLoader.class.getName() + ".ARG_USER_LOGIN";
    private static final String ARG_USER_PASSWORD = AuthDataLoader.class.getName() + ".ARG_USER_PASSWORD";

    public AuthDataLoader(@NonNull AppCompatActivity host, @NonNull CloudLoadingCallback<AuthData> callback) {
        super(host, ID, callback);
    }

    public <R extends AppCompatActivity & CloudLoadingCallback<AuthData>> AuthDataLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Launches auth data loading asynchronously to handle results register {@link CloudLoadingCallback} in initializer
     *
     * @param login    - user mail
     * @param password - user pass
     */
    public void tryAuth(String login, String password) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_LOGIN, login);
        args.putString(ARG_USER_PASSWORD, password);
        executeLoad(args);
    }

    @Override
    protected InteractionResult<AuthData> doLoad(Bundle args) {
        String login = args.getString(ARG_USER_LOGIN);
        String password = args.getString(ARG_USER_PASSWORD);
        // The email is set before the call, so it is present on both success and failure.
        AuthData data = new AuthData();
        data.setEmail(login);
        InteractionResult<AuthenticationResponse> authResult = getApi().authenticate(login, password);
        checkResponseAuthorizedOrBroadcast(authResult);
        // Name, password and token are filled only when the call succeeded and returned a body.
        // Otherwise these fields keep whatever a new AuthData holds.
        if (authResult.isSuccessful() && authResult.getPayload() != null) {
            data.setFirstName(authResult.getPayload().getFirstName());
            data.setLastName(authResult.getPayload().getLastName());
            data.setPassword(password);
            data.setToken(authResult.getPayload().getToken());
        }
        // The authentication response body is replaced by the built AuthData, so the callback
        // never sees the raw response.
        return authResult.changePayload(data);
    }
}
