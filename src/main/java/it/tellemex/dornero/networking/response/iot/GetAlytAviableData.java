/*
 * Payload for an Alyt availability query. It maps three JSON keys: the device already onboarded,
 * the list of IP cameras that can still be onboarded, and the learning status. Each has a getter
 * and a setter.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.AlytDevice;

import java.util.List;

public class GetAlytAviableData {
    @SerializedName("onboarded_device")
    @Expose
    private AlytDevice alytDevice;

    /**
     * The field has no initializer, so it stays null when onboardable_ipcam_list is missing from
     * the JSON. Callers iterating getIpcamList must allow for that.
     */
    @SerializedName("onboardable_ipcam_list")
    @Expose
    private List<AlytDevice> ipcamList;

    /**
     * This reads the key learning_status, whereas GetAlytCameraAvailableData reads the same type
     * from zw_learning_status.
     */
    @SerializedName("learning_status")
    @Expose
    private GetLearningStatusData statusData;

    public AlytDevice getAlytDevice() {
        return alytDevice;
    }

    public void setAlytDevice(AlytDevice alytDevice) {
        this.alytDevice = alytDevice;
    }

    public GetLearningStatusData getStatusData() {
        return statusData;
    }

    public void setStatusData(GetLearningStatusData statusData) {
        this.statusData = statusData;
    }

    public List<AlytDevice> getIpcamList() {
        return ipcamList;
    }

    public void setIpcamList(List<AlytDevice> ipcamList) {
        this.ipcamList = ipcamList;
    }
}
