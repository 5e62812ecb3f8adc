/*
 * Builds and shows non-cancelable AlertDialogs. The select overloads add a negative and a positive
 * button, while the info overloads add only a positive button. Overloads taking resource ids
 * resolve them with getString and all funnel into the nine-argument showInfoDialog. That method
 * returns null instead of a dialog when the context is a BaseActivity already destroyed, so
 * callers must handle null.
 */
package co.ralvenor.mobile.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import co.ralvenor.mobile.base.ui.BaseActivity;

public class DialogUtils {

    /**
     * Title and message ids are resolved here; the button ids are passed on as resources for the
     * builder to resolve.
     */
    public static AlertDialog showSelectDialog(Context context, @StringRes int title, @StringRes int message,
                                          @StringRes int cancelButton,
                                          DialogInterface.OnClickListener cancelListener,
                                          @StringRes int buttonYes,
                                          DialogInterface.OnClickListener buttonYesListener) {

        return showInfoDialog(context, context.getString(title),
                context.getString(message),
                true,
                cancelButton, cancelListener,
                true, buttonYes, buttonYesListener);
    }

    public static AlertDialog showSelectDialog(Context context, String title, String message,
                                          @StringRes int cancelButton,
                                          DialogInterface.OnClickListener cancelListener,
                                          @StringRes int buttonYes,
                                          DialogInterface.OnClickListener buttonYesListener) {

        return showInfoDialog(context, title, message, true,
                cancelButton, cancelListener,
                true, buttonYes, buttonYesListener);
    }

    /**
     * The 0 and null cancel arguments are never used, because showCancelButton is false.
     */
    public static AlertDialog showInfoDialog(Context context, @StringRes int title, @StringRes int message,
                                             @StringRes int buttonYes,
                                             DialogInterface.OnClickListener buttonListener) {

        return showInfoDialog(context, context.getString(title), context.getString(message), false,
                0, null,
                true, buttonYes, buttonListener);
    }

    public static AlertDialog showInfoDialog(Context context, String title, String message,
                                             @StringRes int buttonYes,
                                             DialogInterface.OnClickListener buttonListener) {

        return showInfoDialog(context, title, message, false,
                0, null,
                true, buttonYes, buttonListener);
    }

    /**
     * The message is a CharSequence so styled text can be shown; every other overload passes a
     * plain String.
     */
    public static AlertDialog showInfoDialog(Context context, String title, CharSequence message,
                                             boolean showCancelButton,
                                             @StringRes int cancelButton,
                                             DialogInterface.OnClickListener cancelListener,
                                             boolean showYesButton,
                                             @StringRes int buttonYes,
                                             DialogInterface.OnClickListener buttonYesListener) {

        // Showing a dialog on a destroyed activity would fail, so null is returned and nothing is
        // displayed.
        if (context instanceof BaseActivity && ((BaseActivity) context).isAlreadyDestroyed()) {
            // skip dialog
            return null;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false);

        if (showCancelButton) {
            builder.setNegativeButton(cancelButton, cancelListener);
        }

        if (showYesButton) {
            builder.setPositiveButton(buttonYes, buttonYesListener);
        }

        // show() both creates and displays the dialog, returning the instance so the caller can
        // dismiss it later.
        return builder.show();
    }

}
