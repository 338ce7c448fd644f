package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holder of a voucher; the fiscal code becomes the session's user id.
 */
public class Contractor {

    @Expose
    @SerializedName("fiscal_code")
    private String fiscal_code;

    public String getFiscal_code() {
        return fiscal_code;
    }
}
