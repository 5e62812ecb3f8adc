/*
 * Base for bottom sheet dialogs: it inflates the layout named by getResourceId and binds
 * ButterKnife fields and click handlers to it. It then calls afterInject, so subclasses can act
 * once bindings exist. The inflated root is kept for getRootView, and the binding is released in
 * onDestroyView.
 */
package co.ralvenor.mobile.activities.report.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    private Unbinder mUnBinder;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResourceId(), container, false);
        rootView = view;
        mUnBinder = ButterKnife.bind(BaseBottomSheetFragment.this, view);
        afterInject();
        return view;
    }

    /**
     * Hook that runs after binding and before the view is returned to the framework; the default
     * does nothing.
     */
    protected void afterInject() {
        //NOP
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding detaches the click listeners, so a destroyed view no longer calls into the
        // fragment.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }

    protected View getRootView() {
        return rootView;
    }

    /**
     * Get the layout resource id for fragment
     *
     * @return layout identifier
     */
    protected abstract int getResourceId();
}
