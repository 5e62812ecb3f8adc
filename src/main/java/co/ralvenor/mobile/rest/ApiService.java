/*
 * Declares the result callback: onSuccess with the body, or onFail with the cause.
 */
package co.ralvenor.mobile.rest;

public interface ApiService {
    interface GenericCallback<T> {
        void onSuccess(T result);

        void onFail(Throwable t);
    }
}
