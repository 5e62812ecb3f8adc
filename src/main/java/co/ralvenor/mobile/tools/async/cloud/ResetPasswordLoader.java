package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.tools.drivers.WebApiDriver;
import co.ralvenor.mobile.tools.models.InteractionResult;

/**
 * Loads data to initiate user password reset
 */
public class ResetPasswordLoader extends CloudLoader<Boolean> {
    private static final int ID = generateId();

    private static final String ARG_USER_MAIL = ResetPasswordLoader.class.getName() + ".ARG_USER_MAIL";

    /**
     * This constructor accepts any FragmentActivity, but the generic one below requires an
     * AppCompatActivity.
     */
    public ResetPasswordLoader(@NonNull FragmentActivity host, @NonNull CloudLoadingCallback<Boolean> callback) {
        super(host, ID, callback);
    }

    public <R extends AppCompatActivity & CloudLoadingCallback<Boolean>> ResetPasswordLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Starts user password reset process for specified user mail
     * To handle results register {@link CloudLoadingCallback} in initializer
     *
     * @param userMail - user mail to initiate password reset
     */
    public void resetPassword(String userMail) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_MAIL, userMail);
        executeLoad(args);
    }

    @Override
    protected InteractionResult<Boolean> doLoad(Bundle args) {
        String userMail = args.getString(ARG_USER_MAIL);
        // The driver result is returned as is. This loader does not call
        // checkResponseAuthorizedOrBroadcast.
        return getApi().resetPassword(userMail);
    }

    @Override
    protected WebApiDriver getApi() {
        // This only delegates to CloudLoader's driver.
        return super.getApi();
    }
}
