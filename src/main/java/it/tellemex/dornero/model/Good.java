/*
 * Holds two Address values read from JSON, one under address and one under installation_address.
 * Each is independent and stays null when its key is absent.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Good {

    @Expose
    @SerializedName("address")
    private Address address;

    @Expose
    @SerializedName("installation_address")
    private Address installation_address;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Address getInstallation_address() {
        return installation_address;
    }

    public void setInstallation_address(Address installation_address) {
        this.installation_address = installation_address;
    }
}
