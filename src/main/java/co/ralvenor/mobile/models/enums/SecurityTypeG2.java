/*
 * Describes the wireless security modes a settings form can offer, with the encryption choices and
 * input fields each mode shows. parseMap picks a mode from the "securityMode" entry of a settings
 * map and falls back to DISABLE. The caller then takes that mode's getSecurityFields and calls
 * initView on each field, which inflates its widget into a parent and prefills it from the same
 * map. Each SecurityField keeps the view it inflated, so validate, showValidationError and
 * getValue only act after initView has run on that same instance, and getSecurityFields builds new
 * field objects on every call. Encryption lists the cipher and WEP authentication values together
 * with the map key each one is stored under.
 */
package co.ralvenor.mobile.models.enums;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.StringsSpinnerAdapter;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each constant pairs the exact string stored under SECURITY_MODE with a caption resource, and
 * overrides the two abstract lists that shape the form.
 */
public enum SecurityTypeG2 {
    /**
     * Both lists are empty, so choosing this mode shows no encryption choice and no input fields.
     */
    DISABLE("Disable", R.string.security_disabled) {
        @Override
        @NonNull
        public List<Encryption> getEncryption() {
            return Collections.emptyList();
        }

        @Override
        @NonNull
        public List<SecurityField> getSecurityFields() {
            return Collections.emptyList();
        }
    },
    /**
     * Offers three WEP authentication choices, and builds a form with a key-format switch, four
     * keys and a default-key spinner.
     */
    WEP("WEP", R.string.security_wep) {
        @Override
        @NonNull
        public List<Encryption> getEncryption() {
            return Arrays.asList(
                    Encryption.WEP_AUTO,
                    Encryption.WEP_OPEN,
                    Encryption.WEP_SHARED_KEY
            );
        }

        @Override
        @NonNull
        public List<SecurityField> getSecurityFields() {
            // Each key must be exactly 5 or 13 characters, because String.matches needs the whole
            // text to match: "abcde" passes and "abcdef" fails. The switch and spinner have no
            // regex, and validate never checks those two types anyway.
            return Arrays.asList(
                    new SecurityField(SecurityField.SecurityFiledType.SWITCH, "wepKeyType",
                            Arrays.asList("Hex", "ASCII"), R.string.security_wep_key_type, null,
                            0),
                    new SecurityField(SecurityField.SecurityFiledType.EDIT, "wepKeyOne", null,
                            R.string.security_wep_key_1, ".{5}|.{13}",
                            R.string.message_invalid_input_5_or_13),
                    new SecurityField(SecurityField.SecurityFiledType.EDIT, "wepKeyTwo", null,
                            R.string.security_wep_key_2, ".{5}|.{13}",
                            R.string.message_invalid_input_5_or_13),
                    new SecurityField(SecurityField.SecurityFiledType.EDIT, "wepKeyThree", null,
                            R.string.security_wep_key_3, ".{5}|.{13}",
                            R.string.message_invalid_input_5_or_13),
                    new SecurityField(SecurityField.SecurityFiledType.EDIT, "wepKeyFour", null,
                            R.string.security_wep_key_4, ".{5}|.{13}",
                            R.string.message_invalid_input_5_or_13),
                    new SecurityField(SecurityField.SecurityFiledType.SPINNER, "wepDefaultKeyIndex",
                            Arrays.asList("1", "2", "3", "4"), R.string.security_wep_default_key,
                            null, 0));
        }
    },
    /**
     * Offers only AES and shares the single passphrase field with the mixed PSK mode.
     */
    WPA2PSK("WPA2PSK", R.string.security_wpa2psk) {
        @Override
        @NonNull
        public List<Encryption> getEncryption() {
            return Collections.singletonList(Encryption.AES);
        }

        @Override
        @NonNull
        public List<SecurityField> getSecurityFields() {
            return SecurityTypeG2.getWpaFields();
        }
    },
    /**
     * Offers its ciphers in the order TKIP, AES, AUTO, which is the order a caller listing them
     * receives.
     */
    WPAPSK_WPA2PSK_MIXED("WPAPSK/WPA2PSK Mixed", R.string.security_wpapsk_wpa2psk) {
        @Override
        @NonNull
        public List<Encryption> getEncryption() {
            return Arrays.asList(Encryption.TKIP, Encryption.AES, Encryption.AUTO);
        }

        @Override
        @NonNull
        public List<SecurityField> getSecurityFields() {
            return SecurityTypeG2.getWpaFields();
        }
    },
    /**
     * The stored value is "WPA2", and it is matched exactly, so a map holding "WPA2PSK" selects
     * WPA2PSK rather than this constant.
     */
    WPA2_ENTERPRISE("WPA2", R.string.security_wpa2_enterprise) {
        @Override
        @NonNull
        public List<Encryption> getEncryption() {
            return Collections.singletonList(Encryption.AES);
        }

        @Override
        @NonNull
        public List<SecurityField> getSecurityFields() {
            return SecurityTypeG2.getEnterpriseFields();
        }
    },
    WPA_WPA2_MIXED_ENTERPRISE("WPA/WPA2 Mixed", R.string.security_wpa_wpa2_enterprise) {
        @Override
        @NonNull
        public List<Encryption> getEncryption() {
            return Arrays.asList(Encryption.TKIP, Encryption.AES, Encryption.AUTO);
        }

        @Override
        @NonNull
        public List<SecurityField> getSecurityFields() {
            return SecurityTypeG2.getEnterpriseFields();
        }
    };

    /**
     * The map key that parseMap reads and that getFieldName returns for every mode.
     */
    public static final String SECURITY_MODE = "securityMode";

    /**
     * Compared with equals in parseMap, so case and spacing must match the stored value exactly.
     */
    @NonNull
    private final String valueName;
    @StringRes
    private final int titleId;

    /**
     * \w{8,63} accepts 8 to 63 letters, digits or underscores: "abc12345" passes, while "abc 1234"
     * fails because of the space and "abc123" fails as too short. A new list and a new field are
     * built on every call.
     */
    private static List<SecurityField> getWpaFields() {
        return Collections.singletonList(
                new SecurityField(SecurityField.SecurityFiledType.PASSWORD, "wpaKey", null,
                        R.string.security_passphrase, "\\w{8,63}",
                        R.string.message_invalid_input_8_to_63));
    }

    private static List<SecurityField> getEnterpriseFields() {
        return Arrays.asList(
                new SecurityField(SecurityField.SecurityFiledType.EDIT, "wpaRadiusServerIpAddress",
                        null, R.string.security_radius_server_ip,
                        "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\" +
                                ".([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\" +
                                ".([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\" +
                                ".([01]?\\d\\d?|2[0-4]\\d|25[0-5])$",
                        R.string.message_error_invalid_ip),
                new SecurityField(SecurityField.SecurityFiledType.EDIT, "wpaRadiusServerPort", null,
                        R.string.security_radius_server_port, "\\d{1,5}",
                        R.string.message_invalid_input_port),
                new SecurityField(SecurityField.SecurityFiledType.PASSWORD, "wpaRadiusServerKey",
                        null, R.string.security_radius_secret, "\\w{8,63}",
                        R.string.message_invalid_input_8_to_63)
        );
    }

    SecurityTypeG2(@NonNull String valueName, @StringRes int stringId) {
        this.valueName = valueName;
        this.titleId = stringId;
    }

    @NonNull
    public String getValueName() {
        return valueName;
    }

    @StringRes
    public int getTitleId() {
        return titleId;
    }

    @NonNull
    public abstract List<Encryption> getEncryption();

    /**
     * Every mode returns the same key, so whichever mode the user picks is stored under a single
     * entry.
     */
    @NonNull
    public String getFieldName() {
        return SECURITY_MODE;
    }

    @NonNull
    public abstract List<SecurityField> getSecurityFields();

    /**
     * Takes a raw Map and casts the value to String, so a non-string value under the key throws
     * ClassCastException. A missing key, a null value or an unknown string all give DISABLE. For
     * example, "WPA2" gives WPA2_ENTERPRISE, while "wpa2" gives DISABLE.
     */
    @NonNull
    public static SecurityTypeG2 parseMap(Map map) {
        if (map.containsKey(SECURITY_MODE)) {
            String securityMode = (String) map.get(SECURITY_MODE);
            for (SecurityTypeG2 type : SecurityTypeG2.values()) {
                if (type.getValueName().equals(securityMode)) {
                    return type;
                }
            }
        }
        return SecurityTypeG2.DISABLE;
    }

    /**
     * One input on the security form: its widget type, the map key its value is stored under, any
     * fixed choices, its caption, and its validation regex and message.
     */
    public static class SecurityField {

        @NonNull
        private final SecurityFiledType securityFiledType;
        @NonNull
        private final String fieldName;
        @Nullable
        private final List<String> valuesName;
        @StringRes
        private final int captionTitleId;
        @Nullable
        private final String validationRegexp;
        @StringRes
        private final int validationErrorId;

        /**
         * Set by initView and read by validate, showValidationError and getValue, all of which
         * treat null as not yet shown. A second initView call replaces it, so only the latest
         * widget is read.
         */
        @Nullable
        private View inflatedView;

        public SecurityField(@NonNull SecurityFiledType securityFiledType,
                             @NonNull String fieldName, @Nullable List<String> valuesName,
                             @StringRes int captionTitleId, @Nullable String validationRegexp,
                             @StringRes int validationErrorId) {
            this.securityFiledType = securityFiledType;
            this.fieldName = fieldName;
            this.valuesName = valuesName;
            this.captionTitleId = captionTitleId;
            this.validationRegexp = validationRegexp;
            this.validationErrorId = validationErrorId;
        }

        @NonNull
        public String getFieldName() {
            return fieldName;
        }

        @Nullable
        public List<String> getValuesName() {
            return valuesName;
        }

        @StringRes
        public int getCaptionTitleId() {
            return captionTitleId;
        }

        /**
         * Appends one row to parent holding a caption and the widget for this field's type. If the
         * map already holds a value under fieldName, the widget is prefilled with it.
         */
        public void initView(Activity activity, ViewGroup parent, Map map) {
            String existedValue = null;
            // The stored value is cast to String. If the key is missing, the widget keeps its
            // default state.
            if (map.containsKey(fieldName)) {
                existedValue = (String) map.get(fieldName);
            }

            // Because attachToRoot is true, inflate returns parent itself rather than the new row,
            // so the row just added is taken as parent's last child.
            ViewGroup group = (ViewGroup) activity.getLayoutInflater()
                    .inflate(R.layout.linear_layout_pattern, parent, true);

            ViewGroup container = (ViewGroup) group.getChildAt(group.getChildCount() - 1);

            // This again returns container, and the caption view is its newest child.
            ViewGroup titleContainer = (ViewGroup) activity.getLayoutInflater()
                    .inflate(R.layout.custom_font_text_view_pattern, container, true);

            TextView captionText =
                    (TextView) titleContainer.getChildAt(
                            titleContainer.getChildCount() - 1);
            captionText.setText(captionTitleId);

            // Each case places its widget after the caption in the same row container and records
            // that widget in inflatedView.
            switch (securityFiledType) {
                case EDIT: {
                    ViewGroup fieldContainer = (ViewGroup) activity.getLayoutInflater()
                            .inflate(R.layout.custom_font_edit_text_pattern, container, true);

                    View editText =
                            fieldContainer.getChildAt(fieldContainer.getChildCount() - 1);
                    this.inflatedView = editText;

                    if (existedValue != null) {
                        if (inflatedView != null) {
                            ((TextView) editText).setText(existedValue);
                        }
                    }
                }
                break;
                // Builds the password widget in code rather than inflating it, and wraps it in a
                // FrameLayout with equal left and right margins taken from margin_20.
                case PASSWORD: {
                    this.inflatedView = new PasswordWithHintView(activity);

                    FrameLayout layout = new FrameLayout(activity);

                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = activity.getResources().getDimensionPixelSize(
                            R.dimen.margin_20);
                    layoutParams.rightMargin = layoutParams.leftMargin;

                    layout.addView(this.inflatedView, layoutParams);

                    container.addView(layout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    if (existedValue != null) {
                        if (inflatedView != null) {
                            ((PasswordWithHintView) inflatedView).setText(existedValue);
                        }
                    }
                }
                break;
                // Fills the spinner from valuesName and selects the first entry equal to the
                // stored value. For example, a stored "3" selects index 2, and a value with no
                // match leaves the spinner's default selection.
                case SPINNER: {
                    ViewGroup fieldContainer = (ViewGroup) activity.getLayoutInflater()
                            .inflate(R.layout.spinner_pattern, container, true);

                    Spinner spinner =
                            (Spinner)fieldContainer.getChildAt(
                                    fieldContainer.getChildCount() - 1);
                    spinner.setAdapter(new StringsSpinnerAdapter(valuesName));

                    this.inflatedView = spinner;

                    if (existedValue != null) {
                        if (valuesName != null) {
                            for (int i = 0, l = valuesName.size(); i < l; i++) {
                                String currentValue = valuesName.get(i);
                                if (currentValue.equals(existedValue)) {
                                    spinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
                // Requires the inflated switch layout to end with a group of at least two compound
                // buttons, which are labelled with valuesName entries 0 and 1. For the WEP key
                // type, a stored "Hex" checks the first button, while a missing value ends with
                // "ASCII" checked.
                case SWITCH: {
                    ViewGroup fieldContainer = (ViewGroup) activity.getLayoutInflater()
                            .inflate(R.layout.switch_pattern, container, true);

                    ViewGroup radioGroup =
                            (ViewGroup)fieldContainer.getChildAt(fieldContainer.getChildCount() - 1);

                    CompoundButton firstRadioButton = (CompoundButton)radioGroup.getChildAt(0);
                    CompoundButton secondRadioButton = (CompoundButton)radioGroup.getChildAt(1);

                    if (valuesName != null && valuesName.size() > 0) {
                        String currentValue = valuesName.get(0);
                        firstRadioButton.setText(currentValue);

                        if (existedValue != null) {
                            if (currentValue.equals(existedValue)) {
                                firstRadioButton.setChecked(true);
                            }
                        }
                    }

                    if (valuesName != null && valuesName.size() > 1) {
                        String currentValue = valuesName.get(1);
                        secondRadioButton.setText(currentValue);

                        if (existedValue != null) {
                            if (currentValue.equals(existedValue)) {
                                secondRadioButton.setChecked(true);
                            }
                        }
                    }

                    // Default to the second option when nothing matched
                    if (!firstRadioButton.isChecked() && !secondRadioButton.isChecked()) {
                        secondRadioButton.setChecked(true);
                    }

                    // Stores the group itself so getValue can find the checked button by its
                    // position.
                    inflatedView = radioGroup;
                }
                break;
            }
        }

        /**
         * Only EDIT and PASSWORD fields are checked, so spinners, switches and fields whose widget
         * was never inflated always count as valid. An invalid field gets an error message and
         * takes the focus before false is returned.
         */
        public boolean validate() {
            if (inflatedView != null) {
                boolean isValid = true;

                int errorResource = R.string.message_invalid_input;

                switch (securityFiledType) {
                    case EDIT:
                        EditText editText = (EditText) inflatedView;
                        String text = editText.getText().toString();
                        // With no regex, isValid stays true, so any text passes, including an
                        // empty one.
                        if (validationRegexp != null) {
                            isValid = text.matches(validationRegexp);
                        }
                        if (!isValid) {
                            // Empty text gets the required-field message rather than the field's
                            // own message. For example, an empty WEP key shows
                            // message_required_field, while "abc" shows the 5-or-13 message.
                            if (TextUtils.isEmpty(text)) {
                                errorResource = R.string.message_required_field;
                            } else {
                                errorResource = validationErrorId;
                            }
                            editText.setError(inflatedView.getContext().getString(
                                    errorResource != 0 ? errorResource : R.string.message_invalid_input));

                            editText.requestFocus();
                        }
                        break;
                    case PASSWORD:
                        // If a PASSWORD field's view is not a PasswordWithHintView, nothing is
                        // checked and the field counts as valid.
                        if (inflatedView instanceof PasswordWithHintView) {
                            PasswordWithHintView passwordWithHintView = (PasswordWithHintView)inflatedView;
                            String s = passwordWithHintView.getText();
                            if (validationRegexp != null) {
                                isValid = s.matches(validationRegexp);
                            }
                            // Unlike EDIT, an empty password gets the field's own message rather
                            // than the required-field message.
                            if (!isValid) {
                                errorResource = validationErrorId;

                                passwordWithHintView.setError(inflatedView.getContext().getString(
                                        errorResource != 0 ? errorResource : R.string.message_invalid_input));

                                passwordWithHintView.setFocused();
                            }
                        }
                        break;
                }

                return isValid;
            }
            return true;
        }

        /**
         * Reruns the regex checks to show an error without returning a result. Here empty EDIT
         * text gets the field's own message, and a field with no regex shows nothing.
         */
        public void showValidationError() {
            if (inflatedView != null) {
                int errorResource = R.string.message_invalid_input;

                switch (securityFiledType) {
                    case EDIT:
                        EditText editText = (EditText) inflatedView;
                        String text = editText.getText().toString();
                        if (validationRegexp != null) {
                            if (!text.matches(validationRegexp)) {
                                errorResource = validationErrorId;
                                editText.setError(
                                        inflatedView.getContext().getString(errorResource != 0 ? errorResource : R.string.message_invalid_input));

                                editText.requestFocus();
                            }
                        }
                        break;
                    case PASSWORD:
                        PasswordWithHintView view  = (PasswordWithHintView)inflatedView;
                        String s = view.getText();
                        if (validationRegexp != null) {
                            if (!s.matches(validationRegexp)) {
                                errorResource = validationErrorId;
                                view.setError(
                                        inflatedView.getContext().getString(
                                                errorResource != 0 ?
                                                        errorResource : R.string.message_invalid_input));
                                view.requestFocus();
                            }
                        }
                        break;
                }
            }
        }

        /**
         * Returns the string to store under fieldName: the text for EDIT and PASSWORD, and
         * String.valueOf of the selected item for SPINNER. For SWITCH it returns the valuesName
         * entry at the index of the first checked button, falling back to index 0 when none is
         * checked; for example, a checked second button gives "ASCII" for the WEP key type.
         * Returns null when initView has not run.
         */
        public String getValue() {
            if (inflatedView != null) {
                switch (securityFiledType) {
                    case EDIT:
                        EditText editText = (EditText) inflatedView;
                        return editText.getText().toString();
                    case PASSWORD:
                        return ((PasswordWithHintView)inflatedView).getText();
                    case SPINNER:
                        Spinner spinner = (Spinner) inflatedView;
                        return String.valueOf(spinner.getSelectedItem());
                    case SWITCH:
                        RadioGroup radioGroup = (RadioGroup) inflatedView;
                        int selectedIndex = 0;
                        for (int i = 0, l = radioGroup.getChildCount(); i< l; i++) {
                            CompoundButton radioButton = (CompoundButton) radioGroup.getChildAt(i);
                            if (radioButton.isChecked()) {
                                selectedIndex = i;
                                break;
                            }
                        }

                        if (valuesName != null && valuesName.size() >= selectedIndex - 1) {
                            return valuesName.get(selectedIndex);
                        }
                    break;
                }
            }
            return null;
        }

        /**
         * Chooses which widget initView builds and which checks validate applies.
         */
        public enum SecurityFiledType {
            EDIT, SPINNER, SWITCH, PASSWORD
        }
    }

    /**
     * WPA ciphers share the key "wpaEncryptionType" and WEP authentication modes share
     * "wepAuthenticationType". The value "Auto" appears under both keys, so only the key tells
     * AUTO from WEP_AUTO.
     */
    public enum Encryption {

        AUTO("wpaEncryptionType", "Auto", R.string.encryption_auto),
        TKIP("wpaEncryptionType", "TKIP", R.string.encryption_tkip),
        AES("wpaEncryptionType", "AES", R.string.encryption_aes),
        WEP_AUTO("wepAuthenticationType", "Auto", R.string.encryption_wep_auto),
        WEP_OPEN("wepAuthenticationType", "Open", R.string.encryption_wep_open),
        WEP_SHARED_KEY("wepAuthenticationType", "Shared Key",
                R.string.encryption_wep_shared_key);

        @NonNull
        private final String fieldName;
        @NonNull
        private final String valueName;
        @StringRes
        private final int titleId;

        Encryption(@NonNull String fieldName, @NonNull String valueName,
                   @StringRes int titleId) {
            this.fieldName = fieldName;
            this.valueName = valueName;
            this.titleId = titleId;
        }

        @NonNull
        public String getFieldName() {
            return fieldName;
        }

        @NonNull
        public String getValueName() {
            return valueName;
        }

        @StringRes
        public int getTitleId() {
            return titleId;
        }

        /**
         * Reads this constant's key, then scans the constants sharing that key in declaration
         * order. A stored "Auto" therefore returns WEP_AUTO under "wepAuthenticationType".
         * Returns null if the key is missing or nothing matches.
         */
        @Nullable
        public Encryption parseMap(Map map) {
            // The constant this is called on only supplies the key. For example, calling
            // AES.parseMap on a map holding "TKIP" under "wpaEncryptionType" returns TKIP.
            if (map.containsKey(getFieldName())) {
                String securityMode = (String) map.get(getFieldName());
                for (Encryption type : Encryption.values()) {
                    if (type.getFieldName().equals(getFieldName())
                            && type.getValueName().equals(securityMode)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }
}
