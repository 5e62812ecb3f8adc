package co.ralvenor.mobile.rest.cloud.models.response;

/**
 * Answer of an unlock code request: status "success" with the code, or "FAIL" with a reason.
 */
public class GetUnlockCodeResponse {
    private String status;
    private String failReason;
    private String unlockCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getUnlockCode() {
        return unlockCode;
    }

    public void setUnlockCode(String unlockCode) {
        this.unlockCode = unlockCode;
    }
}
