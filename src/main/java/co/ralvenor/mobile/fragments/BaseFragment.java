/*
 * Progress helpers for fragments that forward show and hide calls to a BaseActivity host. Each
 * does nothing when the fragment is detached or the host is another kind of activity.
 */
package co.ralvenor.mobile.fragments;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import co.ralvenor.mobile.base.ui.BaseActivity;

public class BaseFragment extends Fragment {
    protected void showProgress(@StringRes int messageRes) {
        // The string resource is resolved through the host activity, so nothing is shown while the
        // fragment is detached.
        FragmentActivity context = getActivity();
        if (context != null) {
            showProgress(context.getString(messageRes));
        }
    }

    protected void showProgress(String message) {
        FragmentActivity context = getActivity();
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(message, false);
        }
    }

    protected void hideProgress() {
        FragmentActivity context = getActivity();
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).hideProgress();
        }
    }
}
