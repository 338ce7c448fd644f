/*
 * Callbacks for a camera list screen: progress as seconds against a maximum, errors, messages,
 * warnings, cameras, and dialog dismissal.
 */
package it.tellemex.dornero.streaming.callbacks;

import it.tellemex.dornero.model.Camera;

import java.util.List;

public interface DeviceListView {
    void updateProgress(int seconds, int max);
    void showError4(String message);
    void showMessage2(String message);
    void showCameras(List<Camera> cameras);
    void showWarning(String warning);
    void hideDialog();
}
