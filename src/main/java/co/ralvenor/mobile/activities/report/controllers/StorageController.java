package co.ralvenor.mobile.activities.report.controllers;

/**
 * Storage permission hooks; ImagesSelectionActivity checks these before opening its image sheets.
 */
public interface StorageController {

    /**
     * Use this method to request permission, if it's not provide for now.
     */
    void requestPermission();

    /**
     * Use this method to check necessary permissions
     * @return <b>true</b> if permission provided,
     *  <b>false</b> otherwise
     */
    boolean isPermissionProvided();

}
