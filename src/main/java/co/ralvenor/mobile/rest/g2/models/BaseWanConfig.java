/*
 * Holds a WAN configuration as one flat bag: the connection type and IP mode, optional rate
 * limits, and two parallel groups of PPPoE and PPTP settings. Nothing in the class ties a group to
 * the connection type, so fields of the unused group may stay null or keep stale values. Enums
 * hold the choice-style settings, boxed Integers hold numbers so that unset ones stay null, and
 * Strings hold addresses, names and secrets.
 */
package co.ralvenor.mobile.rest.g2.models;

import co.ralvenor.mobile.rest.g2.models.enums.NailupConnectionMode;
import co.ralvenor.mobile.rest.g2.models.enums.PPTPMode;
import co.ralvenor.mobile.rest.g2.models.enums.PPTPWanIpMode;
import co.ralvenor.mobile.rest.g2.models.enums.PPoEAuthType;
import co.ralvenor.mobile.rest.g2.models.enums.PPoEWanIpMode;
import co.ralvenor.mobile.rest.g2.models.enums.PptpMppeType;
import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;
import co.ralvenor.mobile.rest.g2.models.enums.WanConnectionType;
import co.ralvenor.mobile.rest.g2.models.enums.WanIpMode;

public class BaseWanConfig {
    /**
     * When Gson reads a value with no matching constant, an enum field like this one ends up null
     * instead of causing an error.
     */
    private WanIpMode wanIpMode;
    /**
     * Up and down limits are boxed and independent of each other and of the toggle, so any
     * combination may be set.
     */
    private Integer wanRateLimitingUp;
    private Integer wanRateLimitingDown;
    private WanConnectionType wanConnectionType;
    private SwitchState wanRateLimitingToggle;
    /**
     * Start of the PPPoE group, which runs through pppoeWanIpAddress; the PPTP group follows it.
     */
    private PPoEAuthType pppoeAuthenticationType;
    private String pppoeUserName;
    private String pppoePassword;
    private String pppoeServiceName;
    private Integer pppoeMtuSize;
    /**
     * Idle time is text here but an Integer in pptpIdleTime, so code that handles both must
     * convert one of them.
     */
    private String pppoeIdleTime;
    /**
     * Both protocols use the same nail-up enum, but under different field names, pppoeNailedup and
     * pptpNailup, and those names are the JSON keys.
     */
    private NailupConnectionMode pppoeNailedup;
    /**
     * Each protocol has its own WAN IP mode enum, with an address field beside it that holds the
     * address as text.
     */
    private PPoEWanIpMode pppoeWanIpMode;
    private String pppoeWanIpAddress;
    private String pptpUserName;
    private String pptpPassword;
    private Integer pptpIdleTime;
    private String pptpServerIpAddress;
    private NailupConnectionMode pptpNailup;
    private PptpMppeType pptpMppeType;
    private PPTPMode pptpMode;
    private Integer pptpMtuSize;
    /**
     * The address, mask and gateway strings have no format check, so any text set here is sent as
     * given.
     */
    private String pptpIpAddress;
    private String pptpSubnetMask;
    private String pptpGateway;
    private PPTPWanIpMode pptpWanIpMode;
    private String pptpWanIpAddress;

    /**
     * Reads the switch only; wanRateLimitingUp and wanRateLimitingDown keep their values whether
     * it is on or off.
     */
    public SwitchState getWanRateLimitingToggle() {
        return wanRateLimitingToggle;
    }

    public void setWanRateLimitingToggle(SwitchState wanRateLimitingToggle) {
        this.wanRateLimitingToggle = wanRateLimitingToggle;
    }

    public void setWanIpMode(WanIpMode wanIpMode) {
        this.wanIpMode = wanIpMode;
    }

    /**
     * Returns null when unset, so unboxing it into an int throws a NullPointerException; the same
     * holds for every Integer getter in this class.
     */
    public Integer getWanRateLimitingUp() {
        return wanRateLimitingUp;
    }

    public void setWanRateLimitingUp(Integer wanRateLimitingUp) {
        this.wanRateLimitingUp = wanRateLimitingUp;
    }

    public Integer getWanRateLimitingDown() {
        return wanRateLimitingDown;
    }

    public void setWanRateLimitingDown(Integer wanRateLimitingDown) {
        this.wanRateLimitingDown = wanRateLimitingDown;
    }

    public WanIpMode getWanIpMode() {
        return wanIpMode;
    }

    public WanConnectionType getWanConnectionType() {
        return wanConnectionType;
    }

    /**
     * Changing the connection type clears no other field, so settings of the other protocol stay
     * in the object.
     */
    public void setWanConnectionType(WanConnectionType wanConnectionType) {
        this.wanConnectionType = wanConnectionType;
    }

    public void setPppoeNailedup(NailupConnectionMode pppoeNailedup) {
        this.pppoeNailedup = pppoeNailedup;
    }

    public void setPptpNailup(NailupConnectionMode pptpNailup) {
        this.pptpNailup = pptpNailup;
    }

    public void setPptpMppeType(PptpMppeType pptpMppeType) {
        this.pptpMppeType = pptpMppeType;
    }

    public void setPptpMode(PPTPMode pptpMode) {
        this.pptpMode = pptpMode;
    }

    public PPoEAuthType getPppoeAuthenticationType() {
        return pppoeAuthenticationType;
    }

    public void setPppoeAuthenticationType(PPoEAuthType pppoeAuthenticationType) {
        this.pppoeAuthenticationType = pppoeAuthenticationType;
    }

    public String getPppoeUserName() {
        return pppoeUserName;
    }

    public void setPppoeUserName(String pppoeUserName) {
        this.pppoeUserName = pppoeUserName;
    }

    public String getPppoePassword() {
        return pppoePassword;
    }

    public void setPppoePassword(String pppoePassword) {
        this.pppoePassword = pppoePassword;
    }

    public String getPppoeServiceName() {
        return pppoeServiceName;
    }

    public void setPppoeServiceName(String pppoeServiceName) {
        this.pppoeServiceName = pppoeServiceName;
    }

    /**
     * MTU is kept per protocol, apart from pptpMtuSize, and neither value is range-checked here.
     */
    public Integer getPppoeMtuSize() {
        return pppoeMtuSize;
    }

    public void setPppoeMtuSize(Integer pppoeMtuSize) {
        this.pppoeMtuSize = pppoeMtuSize;
    }

    /**
     * Returns the raw text, whereas getPptpIdleTime returns an Integer.
     */
    public String getPppoeIdleTime() {
        return pppoeIdleTime;
    }

    public void setPppoeIdleTime(String pppoeIdleTime) {
        this.pppoeIdleTime = pppoeIdleTime;
    }

    public String getPppoeWanIpAddress() {
        return pppoeWanIpAddress;
    }

    public void setPppoeWanIpAddress(String pppoeWanIpAddress) {
        this.pppoeWanIpAddress = pppoeWanIpAddress;
    }

    public String getPptpUserName() {
        return pptpUserName;
    }

    public void setPptpUserName(String pptpUserName) {
        this.pptpUserName = pptpUserName;
    }

    public String getPptpPassword() {
        return pptpPassword;
    }

    public void setPptpPassword(String pptpPassword) {
        this.pptpPassword = pptpPassword;
    }

    public Integer getPptpIdleTime() {
        return pptpIdleTime;
    }

    public void setPptpIdleTime(Integer pptpIdleTime) {
        this.pptpIdleTime = pptpIdleTime;
    }

    public String getPptpServerIpAddress() {
        return pptpServerIpAddress;
    }

    public void setPptpServerIpAddress(String pptpServerIpAddress) {
        this.pptpServerIpAddress = pptpServerIpAddress;
    }

    /**
     * Named after the field pppoeNailedup; the PPTP counterpart is getPptpNailup.
     */
    public NailupConnectionMode getPppoeNailedup() {
        return pppoeNailedup;
    }

    public PPoEWanIpMode getPppoeWanIpMode() {
        return pppoeWanIpMode;
    }

    public void setPppoeWanIpMode(PPoEWanIpMode pppoeWanIpMode) {
        this.pppoeWanIpMode = pppoeWanIpMode;
    }

    public NailupConnectionMode getPptpNailup() {
        return pptpNailup;
    }

    /**
     * Returns null until a PptpMppeType is set or read from JSON.
     */
    public PptpMppeType getPptpMppeType() {
        return pptpMppeType;
    }

    public PPTPMode getPptpMode() {
        return pptpMode;
    }

    public Integer getPptpMtuSize() {
        return pptpMtuSize;
    }

    public void setPptpMtuSize(Integer pptpMtuSize) {
        this.pptpMtuSize = pptpMtuSize;
    }

    public String getPptpIpAddress() {
        return pptpIpAddress;
    }

    public void setPptpIpAddress(String pptpIpAddress) {
        this.pptpIpAddress = pptpIpAddress;
    }

    public String getPptpSubnetMask() {
        return pptpSubnetMask;
    }

    public void setPptpSubnetMask(String pptpSubnetMask) {
        this.pptpSubnetMask = pptpSubnetMask;
    }

    public String getPptpGateway() {
        return pptpGateway;
    }

    public void setPptpGateway(String pptpGateway) {
        this.pptpGateway = pptpGateway;
    }

    public PPTPWanIpMode getPptpWanIpMode() {
        return pptpWanIpMode;
    }

    public void setPptpWanIpMode(PPTPWanIpMode pptpWanIpMode) {
        this.pptpWanIpMode = pptpWanIpMode;
    }

    public String getPptpWanIpAddress() {
        return pptpWanIpAddress;
    }

    public void setPptpWanIpAddress(String pptpWanIpAddress) {
        this.pptpWanIpAddress = pptpWanIpAddress;
    }
}
