/*
 * Holds one postal address as exchanged with the platform in JSON. Gson maps each field to the
 * snake_case key named in its SerializedName, and the Expose marks let a Gson built with
 * excludeFieldsWithoutExposeAnnotation include them. Every field is a String with a plain getter
 * and setter, so absent keys leave nulls.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressActivation {
    @Expose
    @SerializedName("street")
    private String street;

    /**
     * Serialized under the key past_code, and the accessors keep that spelling as getPast_code and
     * setPast_code.
     */
    @Expose
    @SerializedName("past_code")
    private String past_code;

    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("number")
    private String number;
    /**
     * province_short and province_ext are two separate keys; nothing here derives one from the
     * other.
     */
    @Expose
    @SerializedName("province_short")
    private String province_short;
    @Expose
    @SerializedName("province_ext")
    private String province_ext;
    @Expose
    @SerializedName("region")
    private String region;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPast_code() {
        return past_code;
    }

    public void setPast_code(String past_code) {
        this.past_code = past_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }


    public String getProvince_short() {
        return province_short;
    }

    public void setProvince_short(String province_short) {
        this.province_short = province_short;
    }

    public String getProvince_ext() {
        return province_ext;
    }

    public void setProvince_ext(String province_ext) {
        this.province_ext = province_ext;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
