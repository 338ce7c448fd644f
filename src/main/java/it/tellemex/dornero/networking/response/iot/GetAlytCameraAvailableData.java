/*
 * Payload for an Alyt camera learning query. It holds the list of onboardable IP cameras and a
 * GetLearningStatusData read from the zw_learning_status key, each with a getter and a setter.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.AlytDevice;

import java.util.List;

public class GetAlytCameraAvailableData {

    @SerializedName("onboardable_ipcam_list")
    @Expose
    private List<AlytDevice> onboardableipcamlist;

    @SerializedName("zw_learning_status")
    @Expose
    private GetLearningStatusData statusData;

    /**
     * The accessor names say AlytCamDevice, but they read and write the onboardable camera list,
     * not a single device.
     */
    public List<AlytDevice> getAlytCamDevice() {
        return onboardableipcamlist;
    }

    public void setAlytCamDevice(List<AlytDevice> onboardableipcamlist) {
        this.onboardableipcamlist = onboardableipcamlist;
    }

    public GetLearningStatusData getStatusData() {
        return statusData;
    }

    public void setStatusData(GetLearningStatusData statusData) {
        this.statusData = statusData;
    }
}
