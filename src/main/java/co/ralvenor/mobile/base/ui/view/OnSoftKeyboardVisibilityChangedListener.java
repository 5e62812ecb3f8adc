/*
 * Callback that receives the inferred soft-keyboard visibility on each measure pass.
 */
package co.ralvenor.mobile.base.ui.view;

public interface OnSoftKeyboardVisibilityChangedListener {
    void onSoftKeyboardVisibilityChanged(boolean isSoftKeyboardVisible);
}
