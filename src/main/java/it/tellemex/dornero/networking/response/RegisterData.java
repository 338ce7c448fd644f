/*
 * Holds a single string that Gson reads from the JSON "vouchers" key, exposed as register through
 * getRegister and setRegister.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterData {

    @Expose
    @SerializedName("vouchers")
    private String _register;

    public String getRegister() {
        return _register;
    }

    public void setRegister(String register) {
        this._register = register;
    }
}
