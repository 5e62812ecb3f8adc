/*
 * Shows a sign-in screen that checks an email-style username and a password, then hands them to an
 * AuthDataLoader whose result comes back through onLoadFinished. On success, the credentials and
 * token are cached in SPUtils and a session is started through SessionService. The session
 * receiver then either opens HomePageActivity or requests network settings, and
 * onNetworkSettingsChanged handles that outcome. A cached username and password prefill the form,
 * and startAutoLogin launches the screen with an extra that makes onCreate press sign-in by
 * itself. Three entrance animations are built in onCreate and started in onStart, and their
 * listeners make the header, submit panel and form visible.
 */
package co.ralvenor.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnLongClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.BaseActivity;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.database.models.User;
import co.ralvenor.mobile.fragments.OptionsDialogFragment;
import co.ralvenor.mobile.fragments.ResetPasswordDialogFragment;
import co.ralvenor.mobile.listeners.MimosaAppStateHelper;
import co.ralvenor.mobile.models.AuthData;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.AuthDataLoader;
import co.ralvenor.mobile.tools.async.cloud.CloudLoader;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.services.ManageFirmwareService;
import co.ralvenor.mobile.utils.AnimationAdapter;
import co.ralvenor.mobile.utils.IntentUtils;
import co.ralvenor.mobile.utils.MimosaAnimationUtils;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

import timber.log.Timber;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

/**
 * Implements the loader callback so that authentication results from authDataLoader arrive in
 * onLoadFinished or onCancelled.
 */
public class LoginActivity extends BaseActivity implements CloudLoader.CloudLoadingCallback<AuthData> {
    /**
     * Intent extra key built from the class name; only startAutoLogin sets it to true, and
     * onCreate reads it to decide on an automatic sign-in.
     */
    private static final String EXTRA_AUTO_LOGIN = LoginActivity.class.getName() + ".EXTRA_AUTO_LOGIN";
    /**
     * Tag used to find a reset-password dialog that is already attached, so a second tap does not
     * add another one.
     */
    private static final String FRAGMENT_TAG_RESET_PASS_DIALOG = "reset_password_dialog";

    /**
     * Views bound by LoginActivity_ViewBinding; the three animated panels are set VISIBLE by the
     * listeners of their entrance animations.
     */
    @BindView(R.id.civ_top_header)
    protected View headPanel;
    @BindView(R.id.ll_submit_form)
    protected View submitPanel;
    @BindView(R.id.ll_login_form)
    protected View loginForm;
    @BindView(R.id.btn_sing_in)
    protected View signInButton;
    @BindView(R.id.et_username)
    protected EditText usernameControl;
    @BindView(R.id.et_password)
    protected EditText passwordControl;

    /**
     * Built once in onCreate and replayed on every onStart; each listener makes its own panel
     * visible.
     */
    private Animation slideTopPanelAnimation;
    private Animation slideBottomControlPanelAnimation;
    private Animation fadeInCenterControlPanelAnimation;

    /**
     * Performs the authentication request and reports back to this activity, which is passed as
     * its callback.
     */
    private AuthDataLoader authDataLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        slideTopPanelAnimation = getSlideDownAnimation();
        slideBottomControlPanelAnimation = getSlideUpAnimation();
        fadeInCenterControlPanelAnimation = getFadeInAnimationAnimation();

        authDataLoader = new AuthDataLoader(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The password input type together with the transformation method masks the typed
        // characters.
        passwordControl.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordControl.setTransformationMethod(new PasswordTransformationMethod());
        usernameControl.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // A username saved by an earlier successful login prefills the field, and focus moves to
        // the password because that is the only field left to fill.
        String cachedLogin = SPUtils.getInstance().getSecureString("cloud_username");
        if (cachedLogin != null) {
            usernameControl.setText(cachedLogin);
            passwordControl.requestFocus();
        }
        // The cached password is used only when auto-login was requested;
        // onNetworkSettingsChanged(false) clears it, which turns auto-login off until the next
        // successful sign-in.
        String cachedPassword = SPUtils.getInstance().getSecureString("cloud_password");
        boolean needAutoLogin = getIntent().getBooleanExtra(EXTRA_AUTO_LOGIN, false);

        if (needAutoLogin && !TextUtils.isEmpty(cachedPassword)) {
            passwordControl.setText(cachedPassword);
            // performClick goes through the bound click listener to onSignInClick, so the same
            // validation and progress handling apply as for a manual tap.
            signInButton.performClick();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These run on every onStart, so returning to the activity plays the entrance again.
        headPanel.startAnimation(slideTopPanelAnimation);
        submitPanel.startAnimation(slideBottomControlPanelAnimation);
        loginForm.startAnimation(fadeInCenterControlPanelAnimation);
    }

    @OnClick(R.id.btn_sing_in)
    protected void onSignInClick() {
        // The username is trimmed but the password is not, so spaces at either end of the password
        // are sent exactly as typed.
        String username = usernameControl.getText().toString().trim();
        String password = passwordControl.getText().toString();

        // matches requires the whole trimmed username to fit the platform email pattern; a name
        // with no @ sign gets an inline error and takes focus, and no request is sent.
        if (!username.matches(Patterns.EMAIL_ADDRESS.pattern())) {
            usernameControl.setError(getString(R.string.message_login_invalid_username));
            usernameControl.requestFocus();
            return;
        }

        // This check is reached only with a well-formed email, so in practice it rejects a
        // password that is empty or only whitespace.
        if (!validateLoginPass(username, password)) {
            ToastUtils.show(R.string.message_empty_login_or_password);
            return;
        }
        // Progress stays visible until a failed result, a cancellation or the session receiver
        // hides it.
        showProgress(R.string.progress_logging_in, false);
        authDataLoader.tryAuth(username, password);
    }

    @OnLongClick(R.id.civ_top_header)
    protected boolean onLongClick() {
        // The options dialog is only offered in non-release builds
        if ("release".toLowerCase().contains("release")) {
            return false;
        }

        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("Options");

        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(new OptionsDialogFragment(), "Options");
        ft.commitAllowingStateLoss();
        return false;
    }

    private boolean validateLoginPass(String login, String password) {
        // Both values must be non-null and contain at least one non-whitespace character; a value
        // of "  " counts as empty.
        return login != null && !login.trim().isEmpty() && password != null && !password.trim().isEmpty();
    }

    @OnClick(R.id.btn_sing_up)
    protected void onSignUpClick() {
        // Opens the sign-up page outside the app through IntentUtils.
        IntentUtils.showExternalLink(LoginActivity.this, "https://cloud.example/app/welcome.html#/join");
    }

    @OnClick(R.id.iv_clear_password)
    protected void onClearPassClick() {
        passwordControl.setText("");
    }

    @OnClick(R.id.iv_clear_username)
    protected void onClearLoginClick() {
        usernameControl.setText("");
    }

    @OnClick(R.id.btn_forgot_password)
    protected void onForgotPasswordClick() {

        // If a dialog with this tag is already attached, nothing is added, so repeated taps show a
        // single dialog.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RESET_PASS_DIALOG);

        if (dialogFragment != null){
            return;
        }
        dialogFragment = new ResetPasswordDialogFragment();

        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved; the cost is that the dialog may not be restored.
        getSupportFragmentManager().beginTransaction()
                .add(dialogFragment, FRAGMENT_TAG_RESET_PASS_DIALOG)
                .commitAllowingStateLoss();
    }

    @OnEditorAction({R.id.et_password, R.id.et_username})
    protected boolean onEditorActionPasswordClick(TextView view, int actionId, KeyEvent event) {
        // Done pressed on either field runs the full sign-in path; returning false leaves the
        // default editor-action handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onSignInClick();
        }
        return false;
    }

    @OnFocusChange(R.id.et_username)
    protected void onUsernameFocusChanged(boolean hasFocus) {
        // Below Android N, a focused field is left-aligned while typing and centred again when
        // focus leaves; on N and above the gravity stays as the layout sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (hasFocus) {
                usernameControl.setGravity(Gravity.LEFT);
            } else {
                usernameControl.setGravity(Gravity.CENTER);
            }
        }
    }

    @OnFocusChange(R.id.et_password)
    protected void onPasswordFocusChanged(boolean hasFocus) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (hasFocus) {
                passwordControl.setGravity(Gravity.LEFT);
            } else {
                passwordControl.setGravity(Gravity.CENTER);
            }
        }
    }

    @NonNull
    private Animation getFadeInAnimationAnimation() {
        // Unlike the two slide animations, which show their panel when they start, the form is set
        // visible only when its fade ends.
        return MimosaAnimationUtils.getAnimation(this, R.anim.anim_login_form_fade_in, new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                loginForm.setVisibility(View.VISIBLE);
            }
        });
    }

    @NonNull
    private Animation getSlideUpAnimation() {
        return MimosaAnimationUtils.getAnimation(this, R.anim.anim_slide_up, new AnimationAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                submitPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    @NonNull
    private Animation getSlideDownAnimation() {
        return MimosaAnimationUtils.getAnimation(this, R.anim.anim_slide_down, new AnimationAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                headPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * When loaded is true, the home screen opens and this activity finishes; otherwise the form,
     * the session, the cached password and the token are all cleared, so the user must sign in
     * again.
     */
    @Override
    protected void onNetworkSettingsChanged(boolean loaded) {
        if (loaded) {
            startActivity(new Intent(this, HomePageActivity.class));
            finish();
        } else {
            usernameControl.setText(null);
            passwordControl.setText(null);
            Session cache = SessionHelper.getInstance().getSession();
            if (cache != null) {
                // The stored session is removed by its email before the in-memory copy is cleared,
                // because the email is read from that copy.
                SessionService.removeSession(getApplicationContext(), cache.getEmail(), null);
                SessionHelper.getInstance().clearSession();
            }
            // Clearing the password also stops onCreate from logging in automatically, while the
            // cached username still prefills the form.
            SPUtils.getInstance().putSecureString("cloud_password", null);
            SPUtils.getInstance().clearValue("cloud_token");
        }
    }

    @Override
    public void onLoadFinished(UniversalLoader<InteractionResult<AuthData>> loader, InteractionResult<AuthData> result) {
        // The payload is read before the success check because the failure branch also logs its
        // email.
        final AuthData data = result.getPayload();
        final String email = data.getEmail();

        if (result.isSuccessful()) {
            Timber.i("Authentication passed for user [%s]", email);
            // Caching the email, password and token here is what lets onCreate prefill the form
            // and auto-login next time.
            SPUtils.getInstance().putSecureString("cloud_username", email);
            SPUtils.getInstance().putSecureString("cloud_password", data.getPassword());
            SPUtils.getInstance().putString("cloud_token", data.getToken());

            // Progress is not hidden on success; the session receiver hides it once the service
            // reports back, while firmware synchronization starts alongside.
            SessionService.initSession(this, email, createSessionReceiver(data, email));
            ManageFirmwareService.synchronize(this, null);
        } else {
            hideProgress();
            // Only the unreachable and unauthorized codes show a message; any other error code
            // just hides the progress.
            if (result.getErrorCode() == ERROR_CODE_UNREACHABLE) {
                ToastUtils.show(R.string.message_auth_web_server_failed_network_error);
            } else if (result.getErrorCode() == ERROR_CODE_UNAUTHORIZED) {
                Timber.w("Authentication failed for user [%s]", data.getEmail());
                ToastUtils.show(R.string.message_auth_web_server_failed);
            }
        }
    }

    @NonNull
    private SessionService.AccessSessionReceiver createSessionReceiver(final AuthData data, final String email) {
        // The Handler runs on the main looper, so results posted through it run on the UI thread,
        // where this code touches views and starts activities.
        return new SessionService.AccessSessionReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onResult(SessionService.SessionCommand command, boolean hasSession) {
                // Progress is hidden for any command, but only INIT goes on to build the session.
                hideProgress();

                if (command != SessionService.SessionCommand.INIT) {
                    return;
                }

                Session session = SessionHelper.getInstance().getSession();
                // If hasSession is false or no session is cached, a fresh Session keyed by the
                // email is created; otherwise the cached one is reused together with its network
                // data.
                if (!hasSession || session == null) {
                    session = new Session();
                    session.setEmail(email);
                }

                // The name fields from the auth response overwrite the user's name on each login,
                // while an existing User object is reused rather than replaced.
                User user = session.getUser();
                if (user == null) {
                    user = new User();
                }
                user.setEmail(email);
                user.setFirstName(data.getFirstName());
                user.setLastName(data.getLastName());
                session.setUser(user);

                // The in-memory cache is updated before the service is asked to update the
                // session.
                SessionHelper.getInstance().updateSession(session);
                SessionService.updateSession(getApplicationContext(), null);

                // The home screen is opened only when both network and country data are present;
                // if either one is missing, network settings are requested first.
                if (session.getNetwork() == null || session.getCountryData() == null) {
                    requestNetworkSettings();
                } else {
                    Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
    }

    @Override
    public void onCancelled(UniversalLoader<InteractionResult<AuthData>> loader) {
        // Cancelling only hides progress; the form keeps its contents for another attempt.
        hideProgress();
    }

    /**
     * Does nothing unless MimosaAppStateHelper reports the app as active, so the screen is never
     * launched while that check fails.
     */
    public static void startAutoLogin(Context context) {
        if (!MimosaAppStateHelper.getInstance().isActive()) {
            return;
        }

        Intent origin = new Intent(context, LoginActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, so from a non-Activity context the
        // existing task is wiped and login becomes its root; from an Activity, CLEAR_TOP decides
        // what is removed.
        origin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A context that is not an Activity, such as an application or service context, needs
        // NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            origin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // onCreate reads this extra and signs in only if a cached password exists.
        origin.putExtra(EXTRA_AUTO_LOGIN, true);
        context.startActivity(origin);
    }
}
