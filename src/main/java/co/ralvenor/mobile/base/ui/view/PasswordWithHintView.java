/*
 * Password field with an eye icon that toggles between masked and plain text. Construction
 * inflates the layout and binds the icon and the field. The click handler swaps the transformation
 * and the icon. One optional external TextWatcher is tracked so it can be detached during the swap
 * and replaced later. Every text change clears the field's error through the bound
 * onPasswordChanged.
 */
package co.ralvenor.mobile.base.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;

public class PasswordWithHintView extends FrameLayout {

    @BindView(R.id.iv_show_password)
    protected ImageView showHideControl;

    @BindView(R.id.et_password_view)
    protected EditText passwordControl;

    /**
     * False matches the masked state the field starts in, and it flips after each click.
     */
    private boolean isPasswordShowing = false;

    /**
     * The single external watcher. It is null when none is set, which makes enableTextWatcher do
     * nothing.
     */
    private TextWatcher textWatcher;

    public PasswordWithHintView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PasswordWithHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordWithHintView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PasswordWithHintView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_password_with_hint, this);

        // Binding needs the inflated children, so it must come after inflate.
        ButterKnife.bind(this);

        showHideControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The external watcher is detached so the transformation change is not reported as an edit
                enableTextWatcher(false);

                if (!isPasswordShowing) {
                    // A null transformation shows plain text, and the icon then offers to hide it
                    // again.
                    passwordControl.setTransformationMethod(null);
                    showHideControl.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hide_password));
                } else {
                    passwordControl.setTransformationMethod(new PasswordTransformationMethod());
                    showHideControl.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.show_password));
                }

                enableTextWatcher(true);

                // Flipped last, so the branch above reads the state from before the click.
                isPasswordShowing = !isPasswordShowing;
            }
        });
    }

    private void enableTextWatcher(boolean isEnabled) {
        if (textWatcher == null) {
            return;
        }

        if (isEnabled) {
            passwordControl.addTextChangedListener(textWatcher);
        } else {
            passwordControl.removeTextChangedListener(textWatcher);
        }

    }

    public void setFocused() {
        passwordControl.requestFocus();
    }

    /**
     * Runs on every edit to the field, so a shown error disappears as soon as the user types.
     */
    @OnTextChanged(R.id.et_password_view)
    protected void onPasswordChanged() {
        passwordControl.setError(null);
    }

    public void setTextWatcher(@NonNull TextWatcher textWatcher) {
        // Adding the same watcher again would register it twice and call it twice for each edit.
        if (textWatcher == this.textWatcher) {
            return;
        }

        // A different earlier watcher is removed first, so only the latest stays on the field.
        enableTextWatcher(false);
        passwordControl.addTextChangedListener(textWatcher);
        this.textWatcher = textWatcher;
    }

    public void removeTextWatcher() {
        // Detaches the external watcher and forgets it, so later toggles no longer touch it.
        passwordControl.removeTextChangedListener(textWatcher);
        textWatcher = null;
    }

    public String getText() {
        // Returns the real text whatever the masking state.
        return passwordControl.getText().toString();
    }

    public void setText(String text) {
        passwordControl.setText(text);
        // Moves the cursor to the end of the new text.
        passwordControl.setSelection(passwordControl.getText().length());
    }

    public void setError(String text) {
        passwordControl.setError(text);
    }
}
