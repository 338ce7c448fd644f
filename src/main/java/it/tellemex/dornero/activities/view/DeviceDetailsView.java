package it.tellemex.dornero.activities.view;

/**
 * Device details screen: a DeviceView that can also refresh the shown device when its status is
 * missing.
 */
public interface DeviceDetailsView extends DeviceView {

    void refreshDevice();
}
