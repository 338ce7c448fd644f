/*
 * Holds the list of MessageService entries that Gson reads from the JSON "services" array;
 * setServices replaces the whole list rather than adding to it.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMessageServiceData {

    @Expose
    @SerializedName("services")
    private List<MessageService> services;

    public List<MessageService> getServices() {
        return services;
    }

    public void setServices(List<MessageService> services) {
        this.services = services;
    }
}
