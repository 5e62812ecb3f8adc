package co.ralvenor.mobile.tools.async;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A loader run by its host's LoaderManager under its own id: executeLoad starts doLoad on a
 * background thread with the given arguments, and the result (or the cancellation) goes to the
 * callback on the UI thread.
 */
public abstract class UniversalLoader<D> extends AsyncTaskLoader<D> implements LoaderManager.LoaderCallbacks<D> {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final FragmentActivity host;
    private final int id;
    private final LoadingCallback<D> callback;
    private Bundle args;
    private boolean loaded;

    public UniversalLoader(@NonNull FragmentActivity host, int id, @NonNull LoadingCallback<D> callback) {
        super(host);
        this.host = host;
        this.id = id;
        this.callback = callback;
    }

    protected static int generateId() {
        return NEXT_ID.getAndIncrement();
    }

    /**
     * Loads with these arguments: the first time through the host's LoaderManager, later again
     * on this same registered loader.
     */
    protected void executeLoad(Bundle args) {
        this.args = args;
        loaded = false;
        LoaderManager manager = host.getSupportLoaderManager();
        if (manager.getLoader(id) == this) {
            forceLoad();
        } else {
            manager.restartLoader(id, args, this);
        }
    }

    protected abstract D doLoad(Bundle args);

    @Override
    public D loadInBackground() {
        return doLoad(args);
    }

    /**
     * Loads once per executeLoad: a host that starts again keeps the result it already has.
     */
    @Override
    protected void onStartLoading() {
        if (!loaded || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(@Nullable D data) {
        loaded = true;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        loaded = false;
    }

    @Override
    public void onCanceled(@Nullable D data) {
        super.onCanceled(data);
        callback.onCancelled(this);
    }

    @NonNull
    @Override
    public Loader<D> onCreateLoader(int loaderId, @Nullable Bundle loaderArgs) {
        return this;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<D> loader, D data) {
        callback.onLoadFinished(this, data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<D> loader) {
    }

    public interface LoadingCallback<D> {
        void onLoadFinished(UniversalLoader<D> loader, D result);

        void onCancelled(UniversalLoader<D> loader);
    }
}
