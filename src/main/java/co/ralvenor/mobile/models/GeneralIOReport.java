/*
 * Holds the live state of a two-phase throughput test: separate download and upload runs, each
 * with running and finished flags, progress, and rates in bytes and bits, plus host, ping and
 * error data. Progress calls mark a phase running and overwrite its numbers. Complete calls record
 * 100 as the final progress, then clear running and set finished. No conversion is done between
 * bytes and bits; callers supply both rates.
 */
package co.ralvenor.mobile.models;

public class GeneralIOReport {

    /**
     * Codes stored through setErrorCode, separate from the boolean error flag.
     */
    public static final int ERROR_NO_ERROR = 0;
    public static final int ERROR_NO_CONNECTION = 1;
    public static final int ERROR_NO_SERVERS = 2;
    private boolean downloadRunning = false;
    private boolean downloadTestFinished = false;
    private float downloadRateBytes = 0;
    private float downloadRateBits = 0;
    private float downloadTestProgress = 0;

    private boolean uploadRunning = false;
    private boolean uploadTestFinished = false;
    private float uploadRateBytes = 0;
    private float uploadRateBits = 0;
    private float uploadTestProgress = 0;
    private String host;
    private boolean error = false;
    private int errorCode = ERROR_NO_ERROR;
    private int ping = 0;

    public boolean isDownloadRunning() {
        return downloadRunning;
    }

    public void setDownloadRunning(boolean downloadRunning) {
        this.downloadRunning = downloadRunning;
    }

    public boolean isDownloadTestFinished() {
        return downloadTestFinished;
    }

    /**
     * Resets only the flags; rate and progress keep their previous values until the first
     * downloadProgress call.
     */
    public void startDownloadTest() {
        downloadTestFinished = false;
        downloadRunning = true;
    }

    public void startUploadTest() {
        uploadTestFinished = false;
        uploadRunning = true;
    }

    public float getDownloadRateBytes() {
        return downloadRateBytes;
    }

    public float getDownloadRateBits() {
        return downloadRateBits;
    }

    public boolean isUploadRunning() {
        return uploadRunning;
    }

    public boolean isUploadTestFinished() {
        return uploadTestFinished;
    }

    public float getUploadRateBytes() {
        return uploadRateBytes;
    }

    public float getUploadRateBits() {
        return uploadRateBits;
    }

    public float getDownloadTestProgress() {
        return downloadTestProgress;
    }

    public float getUploadTestProgress() {
        return uploadTestProgress;
    }

    /**
     * Each call overwrites the stored numbers and marks the phase running again, so a progress
     * call after completion clears the finished flag.
     */
    public void downloadProgress(float progress, float rate_bytes, float rate_bits) {
        downloadRunning = true;
        downloadTestFinished = false;
        downloadRateBits = rate_bits;
        downloadRateBytes = rate_bytes;
        downloadTestProgress = progress;
    }

    /**
     * For example, completeDownloadTest(1.25e6f, 1e7f) stores progress 100 with those rates, then
     * leaves running false and finished true.
     */
    public void completeDownloadTest(float rate_bytes, float rate_bits) {
        downloadProgress(100, rate_bytes, rate_bits);
        downloadRunning = false;
        downloadTestFinished = true;
    }

    /**
     * Mirrors downloadProgress for the upload phase.
     */
    public void uploadProgress(float progress, float rate_bytes, float rate_bits) {
        uploadRunning = true;
        uploadTestFinished = false;
        uploadRateBits = rate_bits;
        uploadRateBytes = rate_bytes;
        uploadTestProgress = progress;
    }

    /**
     * Mirrors completeDownloadTest: progress fixed at 100, then running false and finished true.
     */
    public void completeUploadTest(float rate_bytes, float rate_bits) {
        uploadProgress(100, rate_bytes, rate_bits);
        uploadRunning = false;
        uploadTestFinished = true;
    }

    public void setError(boolean errorFlag) {
        error = errorFlag;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isError() {
        return error;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPing() {
        return this.ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }
}
