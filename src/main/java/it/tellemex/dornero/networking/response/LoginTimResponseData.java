/*
 * Login result that Gson maps from the csid, accountType and nextStep keys; it is exposed through
 * getters only, with no setters.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.AccountType;

public class LoginTimResponseData {

    @Expose
    @SerializedName("csid")
    private String csid;

    @Expose
    @SerializedName("accountType")
    private AccountType accountType;

    @Expose
    @SerializedName("nextStep")
    private String nextStep;

    /**
     * This no-argument constructor lets Gson create the instance before it sets the fields by
     * reflection.
     */
    public LoginTimResponseData() {
    }

    public String getCsid() {
        return csid;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public String getNextStep() {
        return nextStep;
    }
}
