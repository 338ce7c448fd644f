/*
 * Gson-bound pair of a cli string and its CliStatus. Gson maps the status by constant name; a
 * value matching none of the four constants yields null, as does a missing key.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CliObject {

    @Expose
    @SerializedName("cli")
    private String cli;

    @Expose
    @SerializedName("status")
    private CliStatus status;


    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public CliStatus getStatus() {
        return status;
    }

    public void setStatus(CliStatus status) {
        this.status = status;
    }

    public enum CliStatus {
        ACTIVE,
        INACTIVE,
        UNREGISTERED,
        ASSOCIATED
    }

}
