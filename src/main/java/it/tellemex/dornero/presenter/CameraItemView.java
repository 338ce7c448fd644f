package it.tellemex.dornero.presenter;

/**
 * Contract a camera tile uses to drive its presenter, from loading the camera list to retrying a
 * stream.
 */
public interface CameraItemView {

    /**
     * Load camera information for showing.
     */
    void loadCameras();

    /**
     * Get camera title, or an empty string when no camera is loaded.
     */
    String getCameraName();

    /**
     * Load latest camera snapshot information.
     */
    void loadSnapshot();

    /**
     * Check if associated camera is offline.
     */
    boolean isOffline();

    /**
     * Inform presenter you want to retry.
     */
    void retry();
}
