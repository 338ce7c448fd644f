/*
 * One request carrying five strings and an int; ServiceCreationPresenter passes them to an IoT
 * device edit.
 */
package it.tellemex.dornero.presenter2;

public interface ServiceCreationView {
    void createService(String serviceType, String serviceName, String serviceIndex, String destId, String kitId, int updatable);
}
