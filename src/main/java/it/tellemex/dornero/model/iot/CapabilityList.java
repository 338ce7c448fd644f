/*
 * Gson-bound capability set for a device, split into three lists keyed TAG_INPUT, TAG_OUTPUT and
 * TAG_PROTOCOL, holding DeviceState, DeviceCommand and Protocol entries. The getters return the
 * stored lists themselves, so a caller's changes show in this object. A missing key leaves its
 * list null rather than empty.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CapabilityList implements Serializable {


    @SerializedName("TAG_INPUT")
    @Expose
    private List<DeviceState> listInput;
    @SerializedName("TAG_OUTPUT")
    @Expose
    private List<DeviceCommand> listOutput;
    @SerializedName("TAG_PROTOCOL")
    @Expose
    private List<Protocol> listProtocol;

    public List<DeviceState> getListInput() {
        return listInput;
    }

    public void setListInput(List<DeviceState> listInput) {
        this.listInput = listInput;
    }

    public List<DeviceCommand> getListOutput() {
        return listOutput;
    }

    public void setListOutput(List<DeviceCommand> listOutput) {
        this.listOutput = listOutput;
    }

    public List<Protocol> getListProtocol() {
        return listProtocol;
    }

    public void setListProtocol(List<Protocol> listProtocol) {
        this.listProtocol = listProtocol;
    }
}
