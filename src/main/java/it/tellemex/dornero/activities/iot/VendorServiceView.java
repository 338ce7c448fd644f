/*
 * Shows one vendor service and has a load hook; it is standalone and does not extend ActivityView.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.model.iot.VendorService;

public interface VendorServiceView {
    void showVendorService(VendorService vendorService);

    void onLoad();
}
