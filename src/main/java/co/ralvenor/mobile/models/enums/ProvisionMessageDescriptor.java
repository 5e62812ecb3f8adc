/*
 * Turns a device's multi-line provisioning status text into a list of display descriptors. Each
 * descriptor pairs a message string resource with a background drawable and a text colour. of
 * splits the text into lines and passes each one to getProvisionMessages, which looks for known
 * status tokens and returns one of the shared static descriptors, or null. Lines without a known
 * token are dropped. The public descriptors can also be used directly outside this class. Equality
 * compares the message resource alone.
 */
package co.ralvenor.mobile.models.enums;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

import co.ralvenor.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ProvisionMessageDescriptor {
    /**
     * Tokens are searched for as substrings of each status line, not matched whole, so extra text
     * around a token on the same line still matches.
     */
    private static final String PROV_STARTED = "PROV_STARTED";
    private static final String PROV_URL_UNREACHABLE = "PROV_DCF_URL_UNREACHABLE";
    private static final String PROV_PARSE_ERROR = "PROV_PARSE_ERROR";
    private static final String PROV_CONF_SCRIPT_STARTED = "PROV_CONF_SCRIPT_STARTED";
    private static final String PROV_CONF_SCRIPT_COMPLETED = "PROV_CONF_SCRIPT_COMPLETED";
    private static final String PROV_SUCCESS = "PROV_SUCCESS";
    private static final String PROV_SUCCESS_ALT = "PROV_SUCCESS";
    private static final String PROV_NO_VSA_RECVD = "PROV_NO_VSA_RECVD";
    private static final String PROV_NW_VSA_APPLIED = "PROV_NW_VSA_APPLIED";
    private static final String PROV_FW_URL_UNREACHABLE = "PROV_FW_IMAGE_URL_UNREACHABLE";
    private static final String PROV_FW_UPGRADE_IN_PROGRESS = "PROV_FW_UPGRADE_INPROGRESS";
    private static final String PROV_FW_UPGRADE_DONE = "PROV_FW_UPGRADE_DONE";
    private static final String PROV_FW_UPGRADE_ERROR = "PROV_FW_UPGRADE_ERROR";
    private static final String PROV_REBOOT_REQUIRED = "PROV_REBOOT_REQUIRED";
    private static final String PROV_NO_REBOOT_REQUIRED = "PROV_NO_REBOOT_REQUIRED";

    /**
     * Each descriptor is a single shared instance with no setters, returned for every matching
     * line. Styling follows severity: info, error, success and default each pair a background
     * drawable with a matching text colour.
     */
    private static final ProvisionMessageDescriptor PROVISION_STARTED =
            new ProvisionMessageDescriptor(
                    R.string.provision_started,
                    R.drawable.bg_provision_info,
                    R.color.text_provision_info);

    private static final ProvisionMessageDescriptor VSA_APPLIED =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_vsa_applied,
                    R.drawable.bg_provision_info,
                    R.color.text_provision_info);

    private static final ProvisionMessageDescriptor STARTING_PROVISIONING_SCRIPT =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_starting_provisioning_script,
                    R.drawable.bg_provision_info,
                    R.color.text_provision_info);

    private static final ProvisionMessageDescriptor PROVISIONING_SCRIPT_COMPLETED =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_script_completed,
                    R.drawable.bg_provision_info,
                    R.color.text_provision_info);

    /**
     * Public, so code outside this class can show firmware progress without a status line to
     * parse.
     */
    public static final ProvisionMessageDescriptor FIRMWARE_UPGRADE_IN_PROGRESS =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_firmware_upgrade_in_progress,
                    R.drawable.bg_provision_info,
                    R.color.text_provision_info);

    public static final ProvisionMessageDescriptor FIRMWARE_UPGRADE_DONE =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_firmware_upgrade_done,
                    R.drawable.bg_provision_info,
                    R.color.text_provision_info);

    /**
     * Error outcomes share the error background and text colour, like PARSE_ERROR and both
     * unreachable-URL descriptors.
     */
    public static final ProvisionMessageDescriptor FIRMWARE_UPGRADE_ERROR =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_firmware_upgrade_error,
                    R.drawable.bg_provision_error,
                    R.color.text_provision_error);

    private static final ProvisionMessageDescriptor FIRMWARE_URL_UNREACHABLE =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_firmware_image_url_unreachable,
                    R.drawable.bg_provision_error,
                    R.color.text_provision_error);

    private static final ProvisionMessageDescriptor PROVISIONING_SUCCESSFUL =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_successful,
                    R.drawable.bg_provision_succes,
                    R.color.text_provision_success);

    /**
     * Both reboot outcomes use the success styling.
     */
    public static final ProvisionMessageDescriptor REBOOT_REQUIRED =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_reboot_required,
                    R.drawable.bg_provision_succes,
                    R.color.text_provision_success);

    public static final ProvisionMessageDescriptor NO_REBOOT_REQUIRED =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_no_reboot_required,
                    R.drawable.bg_provision_succes,
                    R.color.text_provision_success);

    /**
     * The only descriptor with default styling instead of info, error or success.
     */
    public static final ProvisionMessageDescriptor NO_VSA_RECEIVED =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_no_vsa_received,
                    R.drawable.bg_provision_default,
                    R.color.text_provision_default);

    public static final ProvisionMessageDescriptor PARSE_ERROR =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_parse_error,
                    R.drawable.bg_provision_error,
                    R.color.text_provision_error);

    private static final ProvisionMessageDescriptor URL_UNREACHABLE =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_url_unreachable,
                    R.drawable.bg_provision_error,
                    R.color.text_provision_error);

    /**
     * INTERNAL_ERROR and DEVICE_REBOOTING have no token in getProvisionMessages, so of never
     * produces them. They are reachable only through these public fields.
     */
    public static final ProvisionMessageDescriptor INTERNAL_ERROR =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_internal_error,
                    R.drawable.bg_provision_error,
                    R.color.text_provision_error);

    public static final ProvisionMessageDescriptor DEVICE_REBOOTING =
            new ProvisionMessageDescriptor(
                    R.string.provisioning_device_rebooting,
                    R.drawable.bg_provision_info,
                    R.color.text_provision_info);

    /**
     * Starts at -1, but both constructors overwrite it. equals and hashCode use only this value.
     */
    @StringRes
    private int messageId = -1;
    @ColorRes
    private int messageColorId;
    @ColorRes
    private int bgColorId;
    /**
     * Free text beside the resource id. It is null unless the four-argument constructor sets it.
     */
    private String message;

    /**
     * Arguments come in the order message, background, text colour, while the fields are assigned
     * text colour before background. Keep this argument order when adding descriptors.
     */
    private ProvisionMessageDescriptor(int messageId, int bgColorId, int messageColorId) {
        this.messageId = messageId;
        this.messageColorId = messageColorId;
        this.bgColorId = bgColorId;
    }

    private ProvisionMessageDescriptor(int messageId, int bgColorId, int messageColorId, String message) {
        this.messageId = messageId;
        this.messageColorId = messageColorId;
        this.bgColorId = bgColorId;
        this.message = message;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public int getBgColorId() {
        return this.bgColorId;
    }

    public int getMessageColorId() {
        return this.messageColorId;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Null gives an immutable empty list. Otherwise the result has one entry per recognised line,
     * in input order, and duplicates are kept: "PROV_STARTED\nfoo\nPROV_STARTED" gives two
     * PROVISION_STARTED entries, and "foo" gives an empty mutable list.
     */
    public static List<ProvisionMessageDescriptor> of(String state) {
        if (state == null)
            return Collections.emptyList();
        List<ProvisionMessageDescriptor> l = new ArrayList<>();

        // Splitting is on "\n" only. A leftover carriage return stays on the line, but the
        // substring checks still find the token.
        for (String mess : state.split("\n")) {
            ProvisionMessageDescriptor provisionInfo = getProvisionMessages(mess);
            if (provisionInfo != null) {
                l.add(provisionInfo);
            }
        }
        return l;
    }

    /**
     * Checks run in a fixed order and the first token found wins, so a line holding both
     * PROV_STARTED and PROV_SUCCESS yields PROVISION_STARTED. Place a new token so that no earlier
     * token is a substring of it.
     */
    private static ProvisionMessageDescriptor getProvisionMessages(String state) {
        if (state.contains(PROV_STARTED))
            return PROVISION_STARTED;
        if (state.contains(PROV_NW_VSA_APPLIED))
            return VSA_APPLIED;
        if (state.contains(PROV_URL_UNREACHABLE))
            return URL_UNREACHABLE;
        if (state.contains(PROV_CONF_SCRIPT_STARTED))
            return STARTING_PROVISIONING_SCRIPT;
        if (state.contains(PROV_PARSE_ERROR))
            return PARSE_ERROR;
        if (state.contains(PROV_CONF_SCRIPT_COMPLETED))
            return PROVISIONING_SCRIPT_COMPLETED;
        if (state.contains(PROV_FW_URL_UNREACHABLE))
            return FIRMWARE_URL_UNREACHABLE;
        if (state.contains(PROV_FW_UPGRADE_IN_PROGRESS))
            return FIRMWARE_UPGRADE_IN_PROGRESS;
        if (state.contains(PROV_FW_UPGRADE_ERROR))
            return FIRMWARE_UPGRADE_ERROR;
        if (state.contains(PROV_FW_UPGRADE_DONE))
            return FIRMWARE_UPGRADE_DONE;
        if (state.contains(PROV_SUCCESS) || state.contains(PROV_SUCCESS_ALT))
            return PROVISIONING_SUCCESSFUL;
        if (state.contains(PROV_NO_VSA_RECVD))
            return NO_VSA_RECEIVED;
        if (state.contains(PROV_REBOOT_REQUIRED))
            return REBOOT_REQUIRED;
        if (state.contains(PROV_NO_REBOOT_REQUIRED))
            return NO_REBOOT_REQUIRED;
        // Unrecognised lines, including empty ones between consecutive newlines, give null, and of
        // skips them.
        return null;
    }

    /**
     * Two descriptors are equal when they share a message resource, whatever their colours or
     * message text.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProvisionMessageDescriptor that = (ProvisionMessageDescriptor) o;
        return messageId == that.messageId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageId);
    }
}
