/*
 * Plain holder for three JSON string keys (address, phoneDistrict and phoneNumber), each with a
 * getter and a setter. Unlike the other responses here, it extends nothing and carries no result
 * code.
 */
package it.tellemex.dornero.networking.response.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseTimResponse {

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * The district and the number are stored as separate strings. Nothing here joins them or
     * checks their format.
     */
    @SerializedName("phoneDistrict")
    @Expose
    private String phoneDistrict;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneDistrict() {
        return phoneDistrict;
    }

    public void setPhoneDistrict(String phoneDistrict) {
        this.phoneDistrict = phoneDistrict;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
