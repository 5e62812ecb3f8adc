/*
 * Builds and reads back a network settings form for either a main SSID or a guest SSID, working on
 * a loosely typed config map keyed by the string constants below. initMainView inflates the name
 * field and then, per type, either a security-type spinner whose selection listener rebuilds the
 * encryption and per-type field rows, or a single guest password field. validate binds the widgets
 * into lastChanges and records the first failing field in invalidFieldId. Rebuilding the views
 * reads lastChanges in place of the stored config, so edits and error marks survive a rebuild.
 * bindConfigsToMap copies the config and overlays the widget values and the enable and isolation
 * flags.
 */
package co.ralvenor.mobile.models;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.EncryptionSpinnerAdapter;
import co.ralvenor.mobile.adapters.SecurityTypeSpinnerAdapter;
import co.ralvenor.mobile.models.enums.SecurityTypeG2;
import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;
import co.ralvenor.mobile.rest.utils.ConversionUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class G2SecurityTypeHolder {
    /**
     * Chooses which form initMainView builds and which branch validate and bindConfigsToMap take.
     */
    public enum G2SSIDType {
        SSID,
        GUEST
    }

    private final Activity context;
    private final G2SSIDType ssidType;
    /**
     * Holds the form's rows; set by initMainView and read by initViewForSelectedSecurity, which
     * stays inert while it is null.
     */
    @Nullable
    private ViewGroup containerLayout;

    @Nullable
    private Spinner securitySpinner;
    @Nullable
    private Spinner encryptionSpinner;
    @Nullable
    private SecurityTypeG2.SecurityField guestSecurityField;
    @Nullable
    private List<SecurityTypeG2.SecurityField> securityFields;

    @Nullable
    private EditText ssidNameEditText;

    /**
     * Null means the last validate passed, or that validate has not run; otherwise holds the
     * caption id of the failing field, the name EditText's id, or 0 when the form rows were never
     * built.
     */
    private Integer invalidFieldId = null;

    /**
     * Config as last given; bindConfigsToMap copies it, so the widgets never write into it
     * directly.
     */
    @NonNull
    private Map ssidConfig;
    /**
     * Map produced by the last validate; while set, view building reads it instead of ssidConfig.
     */
    private Map lastChanges = null;

    private boolean ssidEnabled = true;
    private boolean clientIsolated;

    /**
     * Keys in the config map; the enable and isolation values are SwitchState aliases.
     */
    public final static String ENABLE_SSID = "enableSsid";
    public final static String ISOLATE_CLIENT = "clientIsolation";
    public final static String GUEST_SSID = "guestSsid";
    public final static String SSID_NAME = "ssidName";
    public final static String FIELD_GUEST_SSID_PASSWORD = "guestSsidPassword";

    /**
     * A null config is replaced by a JSON default with the SSID enabled, an empty name and
     * isolation disabled.
     */
    public G2SecurityTypeHolder(@NonNull Activity context, @NonNull G2SSIDType ssidType, Map ssidConfig) {
        this.context = context;
        this.ssidType = ssidType;
        this.ssidConfig = ssidConfig != null ? ssidConfig : ConversionUtils.fromJson(
                "{" +
                        "\"enableSsid\":\"Enable\"," +
                        "\"ssidName\":\"\"," +
                        "\"clientIsolation\":\"Disable\"" +
                        "}", Map.class);
        // The flags are read from the argument, so a null config takes the null branches: enabled
        // true and isolated false, which agree with the default JSON.
        syncSsidEnabled(ssidConfig);
        syncIsolationEnabled(ssidConfig);
    }

    @Nullable
    private void syncSsidEnabled(Map ssidConfig) {
        String enableSsid = ssidConfig == null ? null : (String) ssidConfig.get(ENABLE_SSID);
        // An absent key counts as enabled; the flag is false only when a present value does not
        // resolve to ENABLE.
        this.ssidEnabled = (enableSsid != null &&
                SwitchState.fromAlias(enableSsid) == SwitchState.ENABLE) ||
                enableSsid == null;
    }

    @Nullable
    private void syncIsolationEnabled(Map ssidConfig) {
        String isolateClient = ssidConfig == null ? null : (String) ssidConfig.get(ISOLATE_CLIENT);
        // Unlike the enable flag, isolation is off when the key is absent.
        this.clientIsolated = (isolateClient != null &&
                SwitchState.fromAlias(isolateClient) == SwitchState.ENABLE);
    }

    /**
     * Clears lastChanges so views rebuilt afterwards show the new config rather than edits bound
     * by an earlier validate.
     */
    public void updateConfig(Map ssidConfig) {
        this.ssidConfig = ssidConfig;
        lastChanges = null;
        syncSsidEnabled(ssidConfig);
        syncIsolationEnabled(ssidConfig);
    }

    public void initMainView(ViewGroup vContainer) {
        // Clearing first lets this method be called again to rebuild the whole form.
        vContainer.removeAllViews();

        // Inflating with attachToRoot true returns the parent passed in, so the new view is taken
        // as that parent's last child; every inflate below uses the same pattern.
        ViewGroup linearLayout = (ViewGroup) context.getLayoutInflater().inflate(R.layout.linear_layout_pattern, vContainer, true);
        containerLayout = (ViewGroup) linearLayout.getChildAt(linearLayout.getChildCount() - 1);

        ViewGroup textViewWrapper = (ViewGroup) context.getLayoutInflater().inflate(R.layout.custom_font_text_view_pattern, containerLayout, true);
        TextView txtSSID = (TextView) textViewWrapper.getChildAt(textViewWrapper.getChildCount() - 1);
        txtSSID.setText(R.string.ssid_name);

        ViewGroup editTextWrapper = (ViewGroup) context.getLayoutInflater().inflate(R.layout.custom_font_edit_text_pattern, containerLayout, true);
        ssidNameEditText = (EditText) editTextWrapper.getChildAt(editTextWrapper.getChildCount() - 1);
        switch (ssidType) {
            case SSID:
                if (ssidNameEditText != null) {
                    ssidNameEditText.setText((CharSequence) ((lastChanges == null ? ssidConfig : lastChanges).get(SSID_NAME)));
                }

                // With the name caption and field, this caption and the spinner make four children
                // of containerLayout, which initViewForSelectedSecurity keeps when it clears the
                // rows beneath.
                ViewGroup secTypeTextViewWrapper =
                        (ViewGroup) context.getLayoutInflater().inflate(R.layout.custom_font_text_view_pattern, containerLayout, true);
                TextView txtSec = (TextView) secTypeTextViewWrapper.getChildAt(secTypeTextViewWrapper.getChildCount() - 1);
                txtSec.setText(R.string.security_type);

                ViewGroup spinnerWrapper = (ViewGroup) context.getLayoutInflater().inflate(R.layout.spinner_pattern, containerLayout, true);
                securitySpinner = (Spinner) spinnerWrapper.getChildAt(spinnerWrapper.getChildCount() - 1);
                if (securitySpinner != null) {
                    // The adapter lists SecurityTypeG2.values() in declaration order, so an enum's
                    // ordinal is its spinner position.
                    SecurityTypeSpinnerAdapter adapter = new SecurityTypeSpinnerAdapter(Arrays.asList(SecurityTypeG2.values()));
                    securitySpinner.setAdapter(adapter);
                    securitySpinner.setOnItemSelectedListener(
                            new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    initViewForSelectedSecurity((SecurityTypeG2) securitySpinner.getAdapter().getItem(position));
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            }
                    );

                    // Sets the saved type; the selection listener, not this method, builds the
                    // encryption and field rows.
                    securitySpinner.setSelection(SecurityTypeG2.parseMap(lastChanges == null ? ssidConfig : lastChanges).ordinal());
                }
                break;
            case GUEST:
                if (ssidNameEditText != null) {
                    ssidNameEditText.setText((CharSequence) ((lastChanges == null ? ssidConfig : lastChanges).get(SSID_NAME)));
                }
                // The pattern accepts 8 to 63 word characters: "abc12345" passes, while "abc 1234"
                // fails because of the space.
                guestSecurityField = new SecurityTypeG2.SecurityField(
                        SecurityTypeG2.SecurityField.SecurityFiledType.PASSWORD,
                        FIELD_GUEST_SSID_PASSWORD,
                        null,
                        R.string.password,
                        "\\w{8,63}",
                        R.string.message_invalid_input_8_to_63);
                guestSecurityField.initView(context, containerLayout, lastChanges == null ? ssidConfig : lastChanges);
                // Re-marks the field after a rebuild when the last validate flagged it.
                if (invalidFieldId != null && (guestSecurityField.getCaptionTitleId() == invalidFieldId)) {
                    guestSecurityField.showValidationError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces everything below the security spinner with the encryption spinner and field rows of
     * the chosen type.
     */
    private void initViewForSelectedSecurity(SecurityTypeG2 selectedSec) {
        // Skips the rebuild when the form rows do not exist yet.
        if (containerLayout == null || containerLayout.getChildCount() <= 1) {
            return;
        }
        // Keeps the first four children (name and security rows) and drops the rows of the
        // previous type.
        containerLayout.removeViews(4, containerLayout.getChildCount() - 4);
        encryptionSpinner = null;
        ViewGroup linWrapper;
        securityFields = selectedSec.getSecurityFields();
        // A type with no fields gets no encryption row, leaving encryptionSpinner null, which
        // bindConfigsToMap accepts for an empty field list.
        if (!securityFields.isEmpty()) {
            linWrapper = (ViewGroup) context.getLayoutInflater().inflate(R.layout.linear_layout_pattern, containerLayout, true);
            linWrapper = (ViewGroup) linWrapper.getChildAt(linWrapper.getChildCount() - 1);
            ViewGroup textViewWrapper =
                    (ViewGroup) context.getLayoutInflater().inflate(R.layout.custom_font_text_view_pattern, linWrapper, true);
            TextView txtSec = (TextView) textViewWrapper.getChildAt(textViewWrapper.getChildCount() - 1);
            txtSec.setText(R.string.encryption);

            ViewGroup spinnerWrapper = (ViewGroup) context.getLayoutInflater().inflate(R.layout.spinner_pattern, linWrapper, true);
            encryptionSpinner = (Spinner) spinnerWrapper.getChildAt(spinnerWrapper.getChildCount() - 1);
            if (encryptionSpinner != null) {
                EncryptionSpinnerAdapter adapter = new EncryptionSpinnerAdapter(selectedSec.getEncryption());
                encryptionSpinner.setAdapter(adapter);
                int cntr = 0;
                int selIndex = 0;
                // Selects the first encryption matching the config; with options [A, B] and a
                // config resolving to B, selIndex becomes 1, and with no match it stays 0.
                for (SecurityTypeG2.Encryption encryption : selectedSec.getEncryption()) {
                    SecurityTypeG2.Encryption selectedEncr = encryption.parseMap(lastChanges == null ? ssidConfig : lastChanges);
                    if (selectedEncr != null && encryption == selectedEncr) {
                        selIndex = cntr;
                        break;
                    }
                    cntr++;
                }
                encryptionSpinner.setSelection(selIndex);
            } else {
                return;
            }

            // Field rows are added inside linWrapper after the encryption spinner, each filled
            // from the current map.
            for (SecurityTypeG2.SecurityField securityField : securityFields) {
                securityField.initView(context, linWrapper, lastChanges == null ? ssidConfig : lastChanges);
                if (invalidFieldId != null && (securityField.getCaptionTitleId() == invalidFieldId)) {
                    securityField.showValidationError();
                }
            }
        }
    }

    /**
     * Checks the security fields, then the SSID name, and leaves the outcome in invalidFieldId for
     * checkIfValid and for the next view rebuild.
     */
    public boolean validate() {
        invalidFieldId = null;
        boolean isSecurityValid = true;
        switch (ssidType) {
            case SSID:
                if (securityFields == null) {
                    isSecurityValid = false;
                    // 0 is not a valid Android resource id, so no field is marked on rebuild while
                    // checkIfValid still reports failure.
                    invalidFieldId = 0;
                } else {
                    // Binding before the checks keeps the typed values in lastChanges even when
                    // validation fails, so a rebuild does not lose them.
                    lastChanges = bindConfigsToMap();
                    for (SecurityTypeG2.SecurityField securityField : securityFields) {
                        // Stops at the first failing field, so only one field id is recorded.
                        isSecurityValid = isSecurityValid && securityField.validate();
                        if (!isSecurityValid) {
                            invalidFieldId = securityField.getCaptionTitleId();
                            return false;
                        }
                    }
                }
                break;
            case GUEST:
                if (guestSecurityField == null) {
                    isSecurityValid = false;
                    invalidFieldId = 0;
                } else {
                    lastChanges = bindConfigsToMap();
                    isSecurityValid = guestSecurityField.validate();
                    if (!isSecurityValid) {
                        invalidFieldId = guestSecurityField.getCaptionTitleId();
                        return false;
                    }
                }
                break;
        }

        // The name check runs after the security checks, showing its error on the EditText and
        // moving focus there.
        if (ssidNameEditText != null) {
            isSecurityValid = !TextUtils.isEmpty(ssidNameEditText.getText().toString().trim());
            if (!isSecurityValid) {
                invalidFieldId = ssidNameEditText.getId();
                ssidNameEditText.setError(ssidNameEditText.getContext().getString(R.string.message_invalid_ssid));
                ssidNameEditText.requestFocus();
                return isSecurityValid;
            }
        }
        return isSecurityValid;
    }

    /**
     * Reflects the last validate call; it also returns true before validate has ever run.
     */
    public boolean checkIfValid() {
        return invalidFieldId == null;
    }

    public boolean isSsidEnabled() {
        return ssidEnabled;
    }

    public void setSsidEnabled(boolean ssidEnabled) {
        this.ssidEnabled = ssidEnabled;
    }

    public void setClientIsolated(boolean isolated) {
        clientIsolated = isolated;
    }

    public boolean isClientIsolated() {
        return clientIsolated;
    }

    /**
     * Returns a new map and leaves ssidConfig unchanged; validate stores its result as
     * lastChanges.
     */
    public Map<String, String> bindConfigsToMap() {
        // The HashMap copy carries every existing key, so keys not written below pass through
        // unchanged.
        Map<String, String> resultConfig = new HashMap<>(ssidConfig);
        switch (ssidType) {
            case SSID:
                // Security keys are written only once the security spinner and fields exist, and
                // the encryption spinner too when the type has fields; otherwise they pass
                // through from the config copy.
                if ((securitySpinner != null) && (securityFields != null)
                        && (securityFields.isEmpty() || encryptionSpinner != null)) {
                    SecurityTypeG2 selectedSecurity = ((SecurityTypeG2) securitySpinner.getSelectedItem());
                    resultConfig.put(ENABLE_SSID, selectedSecurity == SecurityTypeG2.DISABLE ? "Disable" : "Enable");
                    resultConfig.put(selectedSecurity.getFieldName(), selectedSecurity.getValueName());
                    if (encryptionSpinner != null) {
                        SecurityTypeG2.Encryption encryption = ((SecurityTypeG2.Encryption) encryptionSpinner.getSelectedItem());
                        resultConfig.put(encryption.getFieldName(), encryption.getValueName());
                    }
                    for (SecurityTypeG2.SecurityField securityField : securityFields) {
                        resultConfig.put(securityField.getFieldName(), securityField.getValue());
                    }
                }
                break;
            case GUEST:
                // An empty guest password leaves the guest keys as copied from the config.
                if (guestSecurityField != null && !TextUtils.isEmpty(guestSecurityField.getValue())) {
                    resultConfig.put(GUEST_SSID, "Enable");
                    resultConfig.put(guestSecurityField.getFieldName(), guestSecurityField.getValue());
                }
                // Without a built guest field, the stored guest flag and password are written back
                // explicitly.
                if (guestSecurityField == null) {
                    resultConfig.put(GUEST_SSID, (String) ssidConfig.get(GUEST_SSID));
                    resultConfig.put(FIELD_GUEST_SSID_PASSWORD, (String) ssidConfig.get(FIELD_GUEST_SSID_PASSWORD));
                }
                break;
        }
        // Written after the switch, so the ssidEnabled flag decides the final ENABLE_SSID value in
        // both cases.
        resultConfig.put(ENABLE_SSID, (ssidEnabled ? SwitchState.ENABLE.getAlias() : SwitchState.DISABLE.getAlias()));
        resultConfig.put(ISOLATE_CLIENT, (clientIsolated ? SwitchState.ENABLE.getAlias() : SwitchState.DISABLE.getAlias()));
        // Uses the trimmed text when the field exists, otherwise the stored name, or "" when none
        // is stored.
        resultConfig.put(SSID_NAME, ssidNameEditText != null ?
                ssidNameEditText.getText().toString().trim() :
                (ssidConfig.get(SSID_NAME) != null) ? ssidConfig.get(SSID_NAME).toString() : "");
        return resultConfig;
    }
}
