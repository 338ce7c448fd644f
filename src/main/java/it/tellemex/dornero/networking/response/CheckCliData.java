/*
 * Holds the list that Gson reads from the JSON "clis" array, one CliObject per entry; the list
 * stays null when the key is absent.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.CliObject;

import java.util.List;

public class CheckCliData {

    @Expose
    @SerializedName("clis")
    private List<CliObject> clis;

    public List<CliObject> getClis() {
        return clis;
    }

    public void setClis(List<CliObject> clis) {
        this.clis = clis;
    }
}
