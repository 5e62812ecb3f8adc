package co.ralvenor.mobile.tools.async.cloud;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.activities.LoginActivity;
import co.ralvenor.mobile.rest.cloud.WebServerPlainRestApi;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.drivers.WebApiDriver;
import co.ralvenor.mobile.tools.drivers.WebApiDriverImpl;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.tools.pools.ApiManager;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;

/**
 * Generic loader to load data from our data cloud
 *
 * @param <T> - result payload type
 */
public abstract class CloudLoader<T> extends UniversalLoader<InteractionResult<T>> {//TODO make convenient interface

    /**
     * This timeout is passed to InternetAccessManager.isCloudAccessible by the presets, networks
     * and countries loaders.
     */
    protected static final long INTERNET_CHECK_TIMEOUT = 1500;

    public CloudLoader(@NonNull FragmentActivity host, int id, @NonNull CloudLoadingCallback<T> callback) {
        super(host, id, callback);
    }

    /**
     * This constructor is for hosts that implement the callback themselves.
     */
    public <R extends AppCompatActivity & CloudLoadingCallback<T>> CloudLoader(@NonNull R host, int id) {
        this(host, id, host);
    }

    /**
     * Callbacks receive the whole InteractionResult, so they must check success and the error code
     * themselves.
     */
    public interface CloudLoadingCallback<T> extends LoadingCallback<InteractionResult<T>> {
    }

    //helpers

    private final WebApiDriver wepApiDriver = new WebApiDriverImpl(new Provider<WebServerPlainRestApi>() {
        @Override
        public WebServerPlainRestApi get() {
            // The REST api is fetched from ApiManager whenever the provider's get() is called, not
            // when the loader is built.
            return ApiManager.getInstance().getWebServerPlainApi();
        }
    });

    protected WebApiDriver getApi() {
        return wepApiDriver;
    }

    /**
     * Subclasses call this after each api call, before looking at the result.
     */
    protected void checkResponseAuthorizedOrBroadcast(InteractionResult result) {
        // Auto-login starts only when a session already exists. Without a session, a 401 or code 2
        // is just returned to the caller.
        if ((result.getErrorCode() == 401 || result.getErrorCode() == ERROR_CODE_UNAUTHORIZED/*api returns common error if user doesn't exist at all*/)
                && SessionHelper.getInstance().getSession() != null) {//did authorize but session got expired
            LoginActivity.startAutoLogin(getContext());
        }
    }
}
