/*
 * Gson fills the camera list from the "cameras" key; the getter returns null when that key is
 * absent.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.Camera;

import java.util.List;

/**
 * Payload of get_cameras.sr.
 */
public class GetCamerasData {

    @Expose
    @SerializedName("cameras")
    private List<Camera> cameras;

    public List<Camera> getCameras() {
        return cameras;
    }
}
