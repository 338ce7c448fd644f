package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One vendor service linked to a place. Used as a map key by identity: the id may be changed
 * after insertion (ids of one type are joined with "$$€€$$").
 */
public class Service implements Serializable {

    @Expose
    @SerializedName("service_id")
    private String serviceId;
    @Expose
    @SerializedName("service_type")
    private ServiceType serviceType;
    @Expose
    @SerializedName("user_id")
    private String userId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
