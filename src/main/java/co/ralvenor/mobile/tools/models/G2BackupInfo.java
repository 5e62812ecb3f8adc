/*
 * Holds the raw bytes of a G2 backup and hands back the same array.
 */
package co.ralvenor.mobile.tools.models;

public class G2BackupInfo {
    private final byte[] backupData;

    public G2BackupInfo(byte[] backupData) {
        this.backupData = backupData;
    }

    public byte[] getBackupBytes() {
        return backupData;
    }
}
