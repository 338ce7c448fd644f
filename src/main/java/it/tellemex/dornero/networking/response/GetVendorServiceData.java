/*
 * Gson fills a list of VendorService from the "services" key; each entry's status tells whether it
 * is active, and the list is null if the key is absent.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.VendorService;

import java.util.List;

/**
 * Payload of the vendor services list.
 */
public class GetVendorServiceData {

    @Expose
    @SerializedName("services")
    private List<VendorService> services;

    public List<VendorService> getServices() {
        return services;
    }
}
