package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describes one camera as sent by the platform: its name, online status, MAC address, stream id,
 * last snapshot and stream URLs. It implements Serializable, and its CameraStatus and
 * CameraUrlList fields do too, so the whole object can go through Java serialization.
 */
public class Camera implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("status")
    private CameraStatus status;
    /**
     * Has a getter but no setter, so it is only filled when Gson sets the field reflectively while
     * parsing.
     */
    @Expose
    @SerializedName("mac_address")
    private String macAddress;
    @Expose
    @SerializedName("stream_id")
    private String streamId;
    @Expose
    @SerializedName("last_snapshot")
    private String lastSnapshot;

    @Expose
    @SerializedName("urls")
    private CameraUrlList urls;

    public CameraUrlList getUrls() {
        return urls;
    }

    public void setUrls(CameraUrlList urls) {
        this.urls = urls;
    }

    public String getLastSnapshot() {
        return lastSnapshot;
    }

    public void setLastSnapshot(String lastSnapshot) {
        this.lastSnapshot = lastSnapshot;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CameraStatus getStatus() {
        return status;
    }

    public void setStatus(CameraStatus status) {
        this.status = status;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
