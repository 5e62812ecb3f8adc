/*
 * Base for device configuration screens: keeps a snapshot preset taken on entry and a working
 * copy, for either a C5 or a G2 device as the subclass reports. Subclasses copy their inputs into
 * the working copy through bindConfigs and check them with validateConfigs. On the next button or
 * on back, the working copy is compared with the snapshot, can be split off as a new local preset
 * by checkExistedConfigModified, and is then selected in the matching presets helper singleton.
 * The class also adds slide animations to starting and finishing screens, and it wraps the
 * inherited wait dialog with fixed request codes.
 */
package co.ralvenor.mobile.activities.configuration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.base.InteractDeviceBaseActivity;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.G2PresetsHelper;

import java.util.concurrent.TimeUnit;

public abstract class ConfigurationBaseActivity extends InteractDeviceBaseActivity {
  /**
   * The key is built from the class name, so it stays distinct from other intent extras.
   */
  protected static final String EXTRA_AUTO_UNLOCK_FLAG = ConfigurationBaseActivity.class.getName() + ".EXTRA_AUTO_UNLOCK_FLAG";

  /**
   * These codes are passed to showWaitDialog and come back through onWaitFinished to
   * onCountDownFinished, which tells a subclass which wait ended.
   */
  protected static int WAIT_REBOOT_DIALOG_CODE = 1;
  protected static int WAIT_UPTIME_DIALOG_CODE = 2;
  protected static int WAIT_RESET_DIALOG_CODE = 3;
  protected static int WAIT_CONFIG_DIALOG_CODE = 4;

  /**
   * The field is nullable because the binding for btn_next_step is optional, so layouts without
   * that id leave it null.
   */
  @Nullable
  @BindView(R.id.btn_next_step)
  protected TextView nextStepButton;

  /**
   * enterConfig is a copy taken when the screen is set up, and currentConfig is the copy being
   * edited. Only the pair matching getDeviceType is filled in; the G2 pair works the same way.
   */
  protected PresetC5 enterConfig;
  protected PresetC5 currentConfig;
  protected PresetG2 enterG2Config;
  protected PresetG2 currentG2Config;

  /**
   * Inputs are bound only after validation passes, so invalid input never reaches the working
   * preset. The result is the validation outcome, and bindConfigs' own return value is ignored
   * here.
   */
  private boolean validateAndBindConfigs() {
    boolean isValide = validateConfigs();
    if (isValide) {
      bindConfigs();
    }
    return isValide;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout comes from the subclass, and nextStepButton is read right after this line. The
    // button is only non-null if binding has run by this point.
    setContentView(getLayoutResId());

    if (nextStepButton != null) nextStepButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        onNextButtonClicked(p0);
      }
    });

    // Passing false keeps the name, server and actual flags that initForC5 would set on a fresh
    // current preset.
    reinitConfig(false);
  }

  /**
   * Device types other than C5 and G2 leave all four presets as they were.
   */
  protected void reinitConfig(boolean useEmptyPreset) {
    switch (getDeviceType()) {
      case C5:
        initForC5(useEmptyPreset);
        break;
      case G2:
        initForG2();
        break;
    }
  }

  /**
   * If the helper already holds a preset that is not flagged actual, the screen edits a copy, so
   * the helper's stored object changes only when selectPreset is called later. Otherwise, a
   * missing preset is created and then filled from DeviceInfoCache.
   */
  private void initForC5(boolean useEmptyPreset) {
    currentConfig = C5PresetsHelper.getInstance().getCurrentPreset();
    if (currentConfig != null && !currentConfig.isActualConfigFlag()) {
      currentConfig = new PresetC5(currentConfig);
    } else {
      currentConfig = currentConfig == null ? C5PresetsHelper.getInstance().createPreset() : currentConfig;
      // The returned object replaces currentConfig, because bindC5Preset may return a different
      // instance than the one passed in.
      currentConfig = DeviceInfoCache.getInstance().bindC5Preset(currentConfig);
      // With useEmptyPreset set to true, the name and the saved and actual flags are left unset.
      // After selection, the helper's preset for the current config is also removed.
      if (!useEmptyPreset) {
        currentConfig.getConfiguration().setConfigName(getString(R.string.current_preset));
        currentConfig.setSavedOnServer(true);
        currentConfig.setActualConfigFlag(true);
      }
      C5PresetsHelper.getInstance().selectPreset(currentConfig);
      if (useEmptyPreset) {
        C5PresetsHelper.getInstance().removePresetForCurrentConfig();
      }
    }
    // Every path ends here, so the snapshot is always a separate copy of whatever currentConfig
    // turned out to be.
    enterConfig = new PresetC5(currentConfig);
  }

  /**
   * With no current G2 preset, a new one is created and selected straight away; otherwise the
   * screen edits a copy. In both cases the snapshot is a further copy.
   */
  private void initForG2() {
    currentG2Config = G2PresetsHelper.getInstance().getCurrentPreset();
    if (currentG2Config == null) {
      currentG2Config = G2PresetsHelper.getInstance().createPreset();
      G2PresetsHelper.getInstance().selectPreset(currentG2Config);
    } else {
      currentG2Config = new PresetG2(currentG2Config);
    }
    enterG2Config = new PresetG2(currentG2Config);
  }

  @Override
  protected String getScreenTitle() {
    return getString(getTitleResId());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Because of the short-circuit, the save logic runs only for the Up arrow. It may show a
    // discard dialog and return false, leaving the screen open, while super is still called either
    // way.
    if (item.getItemId() == android.R.id.home && isFinishOnBackPressed()) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  protected int getTitleResId() {
    return R.string.toolbar_caption_configure;
  }

  @Override
  protected boolean isUpHavingActivity() {
    return true;
  }

  /**
   * Returns whether leaving the screen may go ahead. With the default validateOnBackPressed of
   * false, it returns true at once, without binding, checking or selecting anything.
   */
  private boolean isFinishOnBackPressed() {
    if (validateOnBackPressed()) {
      // Here inputs are bound before validation, unlike on the next button. A failed bind keeps
      // the user on the screen with no dialog shown.
      if (!bindConfigs()) {
        return false;
      }
      switch (getDeviceType()) {
        case C5:
          boolean isCurrentPresetAlreadyUsed = currentConfig.isActualConfigFlag();
          // A preset counts as unchanged when the helper finds it the same as the snapshot. The
          // exception is an actual preset whose device name differs from the snapshot, which falls
          // through to validation. An unchanged preset is re-selected and the screen may close.
          if (C5PresetsHelper.getInstance().isSamePresets(enterConfig, currentConfig) && !(isCurrentPresetAlreadyUsed && !currentConfig.getDeviceName().equals(enterConfig.getDeviceName()))) {
            C5PresetsHelper.getInstance().selectPreset(currentConfig);
            return true;
          }

          // Valid changes go through the same split and select steps as the next button before the
          // screen closes.
          if (validateConfigs()) {
            checkExistedConfigModified();
            C5PresetsHelper.getInstance().selectPreset(currentConfig);
            return true;
          }
          // Invalid changes prompt the user: discarding finishes without saving anything, while
          // cancelling keeps the screen open because false is returned.
          new AlertDialog.Builder(ConfigurationBaseActivity.this)
              .setTitle(R.string.dialog_title_warning)
              .setMessage(R.string.dialog_message_discard_changes)
              .setPositiveButton(R.string.dialog_positive_discard, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  ConfigurationBaseActivity.this.finish();
                }
              }).setNegativeButton(R.string.dialog_negative_cancel, null).show();
          return false;
        case G2:
          // An unchanged G2 preset returns true without calling selectPreset, unlike the C5 case.
          if (G2PresetsHelper.getInstance().isSamePresets(enterG2Config, currentG2Config)) {
            return true;
          } else if (validateConfigs()) {
            checkExistedConfigModified();
            G2PresetsHelper.getInstance().selectPreset(currentG2Config);
            return true;
          } else {
            new AlertDialog.Builder(ConfigurationBaseActivity.this)
                .setTitle(R.string.dialog_title_warning)
                .setMessage(R.string.dialog_message_discard_changes)
                .setPositiveButton(R.string.dialog_positive_discard, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                    ConfigurationBaseActivity.this.finish();
                  }
                }).setNegativeButton(R.string.dialog_negative_cancel, null).show();
            return false;
          }
      }
    }
    return true;
  }

  /**
   * Every switch in this class branches on this value, so it must stay the same for the activity's
   * whole lifetime.
   */
  protected abstract DeviceType getDeviceType();

  protected abstract int getLayoutResId();

  /**
   * The order is validate and bind, split off if needed, select, then open the next page. If
   * validation fails, nothing happens here, and any error display is left to the subclass.
   */
  protected void onNextButtonClicked(View view) {
    if (validateAndBindConfigs()) {
      checkExistedConfigModified();
      switch (getDeviceType()) {
        case C5:
          C5PresetsHelper.getInstance().selectPreset(currentConfig);
          break;
        case G2:
          G2PresetsHelper.getInstance().selectPreset(currentG2Config);
          break;
      }
      openNextConfigPage();
    }
  }

  /**
   * Decides whether the edited preset should overwrite what it came from or become a new local
   * preset, then selects the result in the helper.
   */
  private void checkExistedConfigModified() {
    switch (getDeviceType()) {
      case C5:
        if (currentConfig.isActualConfigFlag()) {
          // String.valueOf turns a null device name into "null", so the comparison below cannot
          // throw on a missing name.
          String newPresetDeviceName = String.valueOf(enterConfig.getConfiguration().getDeviceName());
          String oldPresetDeviceName = String.valueOf(currentConfig.getConfiguration().getDeviceName());
          // An actual preset that differs from the snapshot in content or device name is turned
          // into a local, non-actual preset with a name generated by the helper.
          boolean isNameSame = C5PresetsHelper.getInstance().isSamePresets(enterConfig, currentConfig) && newPresetDeviceName.equals(oldPresetDeviceName);

          if (!isNameSame) {
            currentConfig.markAsLocal();
            currentConfig.setActualConfigFlag(false);
            String newName = C5PresetsHelper.getInstance().generateName();
            currentConfig.getConfiguration().setConfigName(newName);
          }
        } else {
          PresetC5 newPreset = C5PresetsHelper.getInstance().getCurrentPreset();
          boolean isCurrentPresetTheSameAsNew = C5PresetsHelper.getInstance().isSamePresets(newPreset, currentConfig);

          // If the helper's current preset is saved on the server and differs from the edited
          // copy, the edits go into a new preset created from the copy. That new preset then
          // replaces currentConfig.
          if (newPreset.isSavedOnServer() && !isCurrentPresetTheSameAsNew) {
            // create new preset
            currentConfig.markAsLocal();
            currentConfig = C5PresetsHelper.getInstance().createPreset(currentConfig);
          }
        }

        C5PresetsHelper.getInstance().selectPreset(currentConfig);
        break;
      case G2:
        // G2 has no actual-preset case, so it uses only the server-saved comparison from the C5
        // branch.
        PresetG2 g2Preset = G2PresetsHelper.getInstance().getCurrentPreset();
        boolean isG2PresetTheSameAsNew = G2PresetsHelper.getInstance().isSamePresets(g2Preset, currentG2Config);

        if (g2Preset.isSavedOnServer() && !isG2PresetTheSameAsNew) {
          // create new preset
          currentG2Config.markAsLocal();
          currentG2Config = G2PresetsHelper.getInstance().createPreset(currentG2Config);
        }
        G2PresetsHelper.getInstance().selectPreset(currentG2Config);
        break;
    }
  }

  /**
   * Subclasses override this to move on. By default, the next button only saves and selects the
   * preset.
   */
  protected void openNextConfigPage() {
    // do nothing
  }

  /**
   * overridePendingTransition must follow startActivity or finish directly to take effect, so each
   * override applies its slide right after the call.
   */
  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    overridePendingTransition(R.anim.anim_activity_slide_right_in, R.anim.anim_activity_slide_right_out);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.anim_activity_slide_left_in, R.anim.anim_activity_slide_left_out);
  }

  /**
   * When isFinishOnBackPressed refuses, the back press is swallowed entirely, either leaving the
   * screen open or deferring to the discard dialog.
   */
  @Override
  public void onBackPressed() {
    if (isFinishOnBackPressed()) {
      super.onBackPressed();
      overridePendingTransition(R.anim.anim_activity_slide_left_in, R.anim.anim_activity_slide_left_out);
    }
  }

  /**
   * The default hooks accept everything, and by default validateOnBackPressed is false, so back
   * skips the save logic altogether.
   */
  protected boolean validateConfigs() {
    return true;
  }

  protected boolean bindConfigs() {
    return true;
  }

  protected boolean validateOnBackPressed() {
    return false;
  }

  /**
   * The timeout is given in seconds and converted to milliseconds; for example, 90 becomes 90000.
   */
  protected void showWaitRebootDialog(long timeoutSeconds, @StringRes int title, @StringRes int message) {
    showWaitDialog(WAIT_REBOOT_DIALOG_CODE, title, message, TimeUnit.SECONDS.toMillis(timeoutSeconds));
  }

  protected void showWaitResetDialog(long timeoutSeconds, @StringRes int title, @StringRes int message) {
    showWaitDialog(WAIT_RESET_DIALOG_CODE, title, message, TimeUnit.SECONDS.toMillis(timeoutSeconds));
  }

  protected void showWaitUptimeDialog(long timeoutSeconds){
    showWaitDialog(WAIT_UPTIME_DIALOG_CODE, R.string.title_wait_c5, R.string.message_c5_waiting,
        TimeUnit.SECONDS.toMillis(timeoutSeconds));
  }

  /**
   * Only the code is forwarded, so subclasses using onCountDownFinished cannot tell a cancelled
   * wait from one that ran out.
   */
  @Override
  protected void onWaitFinished(int code, boolean isCancelled, long currentCount) {
    onCountDownFinished(code);
  }

  protected void onCountDownFinished(int code) {

  }

  /**
   * Both overloads go through the overridden startActivity, so moving forward always plays the
   * right-slide animation.
   */
  protected void moveForward(Class<? extends Activity> targetActivity) {
    moveForward(new Intent(this, targetActivity));
  }

  protected void moveForward(Intent intent) {
    startActivity(intent);
  }
}
