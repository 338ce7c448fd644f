/*
 * Wraps the ConfObject that Gson reads from the JSON "conf" key; setConf lets code replace it
 * after parsing.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ConfObject;

public class GetConfigurationData {

    @Expose
    @SerializedName("conf")
    private ConfObject conf;

    public ConfObject getConf() {
        return conf;
    }

    public void setConf(ConfObject conf) {
        this.conf = conf;
    }
}
