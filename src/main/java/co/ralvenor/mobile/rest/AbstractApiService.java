/*
 * Adapts a GenericCallback to a Retrofit Callback so that subclasses can hand callers a two-method
 * result interface.
 */
package co.ralvenor.mobile.rest;

import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public abstract class AbstractApiService implements ApiService {
    @NonNull
    protected <T> Callback<T> createCallbackWrapperCallback(final GenericCallback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A non-2xx reply still arrives through onResponse, so it is turned into onFail
                // with a RuntimeException carrying the HTTP status message. A null callback is
                // allowed, and then only the log entry remains.
                if (!response.isSuccessful()) {
                    Timber.w("Request %s was executed, but response code is %d",
                            call.request().url().toString(),
                            response.code());

                    if (null != callback) {
                        callback.onFail(new RuntimeException(response.message()));
                    }
                    return;
                }

                if (null != callback) {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Timber.e(t, "Request %s failed", call.request().url().toString());
                if (null != callback) {
                    callback.onFail(t);
                }
            }
        };
    }

}
