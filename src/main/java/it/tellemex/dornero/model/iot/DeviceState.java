/*
 * Serializable, Gson-bound entry of the TAG_INPUT list in CapabilityList: an int action id from
 * TAG_ACTION_ID and a Description from TAG_DESCRIPTION. A missing action id reads as 0, since the
 * field is primitive.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceState implements Serializable {


    @SerializedName("TAG_ACTION_ID")
    @Expose
    private int actionId;
    @SerializedName("TAG_DESCRIPTION")
    @Expose
    private Description description;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }
}
