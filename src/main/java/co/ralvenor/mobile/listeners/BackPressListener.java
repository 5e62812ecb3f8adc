package co.ralvenor.mobile.listeners;

/**
 * This interface is used to intercept Hardware Back Press event and implement specific behaviour
 */

public interface BackPressListener {

    /**
     * @return true - if event was consumed or false - if event should be handled by Android
     * by default logic (activity should be closed)
     */
    boolean onBackPressed();

}
