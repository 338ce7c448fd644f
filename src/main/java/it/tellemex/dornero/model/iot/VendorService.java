/*
 * Holds one third-party service's id, type and status as Gson parses them, with setters for
 * building one by hand.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A third-party service offered to the account; status is "ENABLED" when active.
 */
public class VendorService implements Serializable {

    @Expose
    @SerializedName("service_id")
    private String serviceId;
    /**
     * A type string with no matching VendorType constant deserializes to null.
     */
    @Expose
    @SerializedName("service_type")
    private VendorType serviceType;
    @Expose
    @SerializedName("status")
    private String status;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public VendorType getServiceType() {
        return serviceType;
    }

    public void setServiceType(VendorType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Plain string; compare it with equals, since no enum limits its values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
