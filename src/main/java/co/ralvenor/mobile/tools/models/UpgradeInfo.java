/*
 * Holds a snapshot of a firmware upgrade's progress: device type, step, firmware, result payload,
 * a running flag and auto-upgrade stage counters. Instances are built only through the static
 * factories or fromBundle, and each with* method returns a changed copy, so a value can be passed
 * around without callers altering each other's view. toBundle and fromBundle move a snapshot
 * through an Android Bundle using keys prefixed with this class's full name. In a Bundle, the
 * payload travels as a JSON string rather than as an object.
 */
package co.ralvenor.mobile.tools.models;

import android.os.Bundle;

import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.UpgradeStep;

public class UpgradeInfo {

    /**
     * Each key is prefixed with the class name so it cannot clash with other entries in the same
     * Bundle; toBundle and fromBundle must use the same constants or the round trip loses fields.
     */
    private static final String EXTRA_DEVICE_TYPE = UpgradeInfo.class.getName() + ".EXTRA_DEVICE_TYPE";
    private static final String EXTRA_STEP = UpgradeInfo.class.getName() + ".EXTRA_STEP";
    private static final String EXTRA_FIRMWARE = UpgradeInfo.class.getName() + ".EXTRA_FIRMWARE";
    private static final String EXTRA_DATA = UpgradeInfo.class.getName() + ".EXTRA_DATA";
    private static final String EXTRA_RUNNING = UpgradeInfo.class.getName() + ".EXTRA_RUNNING";
    private static final String EXTRA_AUTO_UPGRADE = UpgradeInfo.class.getName() + ".EXTRA_AUTO_UPGRADE";
    private static final String EXTRA_CURRENT_AUTO_UPGRAGE_STAGE = UpgradeInfo.class.getName() + ".EXTRA_CURRENT_AUTO_UPGRAGE_STAGE";
    private static final String EXTRA_TOTAL_AUTO_UPGRAGE_STAGES = UpgradeInfo.class.getName() + ".EXTRA_TOTAL_AUTO_UPGRAGE_STAGES";

    /**
     * Only fromBundle and the private seven-argument of call this and then fill every field
     * directly, so outside code cannot create a half-filled instance.
     */
    private UpgradeInfo() {

    }

    /**
     * Every with* method goes through this copy, so a newly added field must be copied here too or
     * any with* call will reset it to its default. Firmware and data are copied by reference, so
     * the copy shares those objects with the source.
     */
    private UpgradeInfo(UpgradeInfo info) {
        this.deviceType = info.deviceType;
        this.step = info.step;
        this.firmware = info.firmware;
        this.data = info.data;
        this.running = info.running;
        this.autoUpgrade = info.autoUpgrade;
        this.currentAutoUpgrageStage = info.currentAutoUpgrageStage;
        this.totalAutoUpgrageStages = info.totalAutoUpgrageStages;
    }

    private DeviceType deviceType;

    public DeviceType getDeviceType() { return deviceType; }

    /**
     * The receiver is left unchanged and a new instance is returned, so chained calls such as
     * info.withStep(s).withRunning(false) each produce a fresh value.
     */
    public UpgradeInfo withDeviceType(DeviceType deviceType) {
        UpgradeInfo info = new UpgradeInfo(this);
        info.deviceType = deviceType;
        return info;
    }

    private UpgradeStep step;

    public UpgradeStep getStep() {
        return step;
    }

    public UpgradeInfo withStep(UpgradeStep step) {
        UpgradeInfo info = new UpgradeInfo(this);
        info.step = step;
        return info;
    }

    private Firmware firmware;

    public Firmware getFirmware() {
        return firmware;
    }

    public UpgradeInfo withFirmware(Firmware firmware) {
        UpgradeInfo info = new UpgradeInfo(this);
        info.firmware = firmware;
        return info;
    }

    /**
     * Carries an InteractionResult payload; toBundle sends it as the string from toJson and
     * fromBundle rebuilds it with parseFromJson.
     */
    private InteractionResult data;

    public InteractionResult getData() {
        return data;
    }

    public UpgradeInfo withData(InteractionResult data) {
        UpgradeInfo info = new UpgradeInfo(this);
        info.data = data;
        return info;
    }

    /**
     * Exposes the Bundle key under which toBundle stores the payload's JSON, so other code can
     * read or write that one entry directly.
     */
    public static String getExtraData() {
        return EXTRA_DATA;
    }

    private boolean running;

    public boolean isRunning() {
        return running;
    }

    public UpgradeInfo withRunning(boolean running) {
        UpgradeInfo info = new UpgradeInfo(this);
        info.running = running;
        return info;
    }

    private boolean autoUpgrade;

    public boolean isAutoUpgrade() {
        return autoUpgrade;
    }

    public UpgradeInfo withAutoUpgrade(boolean autoUpgrade) {
        UpgradeInfo info = new UpgradeInfo(this);
        info.autoUpgrade = autoUpgrade;
        return info;
    }

    /**
     * The stage counters are nonzero only when set through autoUpgradeOf or the with* methods; the
     * plain of factories leave both at 0.
     */
    private int currentAutoUpgrageStage;

    public int getCurrentAutoUpgrageStage() {
        return currentAutoUpgrageStage;
    }

    public UpgradeInfo withCurrentAutoUpgrageStage(int currentAutoUpgrageStage) {
        UpgradeInfo info = new UpgradeInfo(this);
        info.currentAutoUpgrageStage = currentAutoUpgrageStage;
        return info;
    }

    private int totalAutoUpgrageStages;

    public int getTotalAutoUpgrageStages() {
        return totalAutoUpgrageStages;
    }

    public UpgradeInfo withTotalAutoUpgrageStages(int totalAutoUpgrageStages) {
        UpgradeInfo info = new UpgradeInfo(this);
        info.totalAutoUpgrageStages = totalAutoUpgrageStages;
        return info;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Enums go in as Serializable and firmware as a Parcelable, matching the casts and getters
        // in fromBundle.
        bundle.putSerializable(EXTRA_DEVICE_TYPE, deviceType);
        bundle.putSerializable(EXTRA_STEP, step);
        bundle.putParcelable(EXTRA_FIRMWARE, firmware);
        // A null payload is stored as a null string rather than calling toJson on null.
        bundle.putString(EXTRA_DATA, data == null ? null : data.toJson());
        bundle.putBoolean(EXTRA_RUNNING, running);
        bundle.putBoolean(EXTRA_AUTO_UPGRADE, autoUpgrade);
        bundle.putInt(EXTRA_CURRENT_AUTO_UPGRAGE_STAGE, currentAutoUpgrageStage);
        bundle.putInt(EXTRA_TOTAL_AUTO_UPGRAGE_STAGES, totalAutoUpgrageStages);
        return bundle;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{" +
               "deviceType=" + deviceType +
               ", step=" + step +
               ", firmware=" + firmware +
               ", data=" + data +
               ", running=" + running +
               ", autoUpgrade=" + autoUpgrade +
               ", currentAutoUpgrageStage=" + currentAutoUpgrageStage +
               ", totalAutoUpgrageStages=" + totalAutoUpgrageStages +
               '}';
    }

    /**
     * The Bundle getters return false and 0 for absent boolean and int keys, so a Bundle missing
     * those entries yields running false and stage counters of 0. The casts throw
     * ClassCastException if a key holds a value of another type.
     */
    public static UpgradeInfo fromBundle(Bundle bundle) {
        UpgradeInfo info = new UpgradeInfo();
        info.deviceType  = (DeviceType) bundle.getSerializable(EXTRA_DEVICE_TYPE);
        info.step  = (UpgradeStep) bundle.getSerializable(EXTRA_STEP);
        info.firmware = bundle.getParcelable(EXTRA_FIRMWARE);
        info.data = InteractionResult.parseFromJson(bundle.getString(EXTRA_DATA));
        info.running = bundle.getBoolean(EXTRA_RUNNING);
        info.autoUpgrade = bundle.getBoolean(EXTRA_AUTO_UPGRADE);
        info.currentAutoUpgrageStage = bundle.getInt(EXTRA_CURRENT_AUTO_UPGRAGE_STAGE);
        info.totalAutoUpgrageStages = bundle.getInt(EXTRA_TOTAL_AUTO_UPGRAGE_STAGES);
        return info;
    }

    /**
     * Because this goes through the private of factory, a not-started snapshot still has running
     * set to true, with autoUpgrade false and both counters 0.
     */
    public static UpgradeInfo notStarted() {
        return of(null, UpgradeStep.NOT_STARTED, null);
    }

    public static UpgradeInfo of(DeviceType deviceType, UpgradeStep step, Firmware firmware) {
        return of(deviceType, step, firmware, (InteractionResult) null);
    }

    /**
     * Fixes autoUpgrade to false and both stage counters to 0 before delegating.
     */
    public static UpgradeInfo of(DeviceType deviceType, UpgradeStep step, Firmware firmware, InteractionResult data) {
        return of(deviceType, step, firmware, false, 0, 0, data);
    }

    /**
     * For example, stage 2 of 3 gives autoUpgrade true, currentAutoUpgrageStage 2,
     * totalAutoUpgrageStages 3, running true and a null payload.
     */
    public static UpgradeInfo autoUpgradeOf(DeviceType deviceType, UpgradeStep step, Firmware firmware,
                                            int currentAutoUpgrageStage, int totalAutoUpgrageStages) {

        return autoUpgradeOf(deviceType, step, firmware, currentAutoUpgrageStage, totalAutoUpgrageStages, null);
    }

    private static UpgradeInfo autoUpgradeOf(DeviceType deviceType, UpgradeStep step, Firmware firmware,
                                             int currentAutoUpgrageStage, int totalAutoUpgrageStages, InteractionResult data) {

        return of(deviceType, step, firmware, true, currentAutoUpgrageStage, totalAutoUpgrageStages, data);
    }

    /**
     * Every public factory ends here, so each instance they create starts with running set to
     * true; only withRunning or fromBundle can produce false.
     */
    private static UpgradeInfo of(DeviceType deviceType, UpgradeStep step, Firmware firmware, boolean autoUpgrade,
                                  int currentAutoUpgrageStage, int totalAutoUpgrageStages, InteractionResult data) {

        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.deviceType = deviceType;
        upgradeInfo.step = step;
        upgradeInfo.firmware = firmware;
        upgradeInfo.data = data;
        upgradeInfo.running = true;
        upgradeInfo.autoUpgrade = autoUpgrade;
        upgradeInfo.currentAutoUpgrageStage = currentAutoUpgrageStage;
        upgradeInfo.totalAutoUpgrageStages = totalAutoUpgrageStages;
        return upgradeInfo;
    }

}
