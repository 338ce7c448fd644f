/*
 * Removes one device by sending its service, device and other ids, protocol type and numeric
 * device type to the removal endpoint, with DeleteAlytDeviceResponse as the expected type.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteAlytDeviceResponse;

public class DeleteAlytDeviceRequest extends BaseRequest {

    @Expose @SerializedName(value = "service_id")protected String service_id;
    @Expose @SerializedName(value = "device_id")protected String device_id;
    @Expose @SerializedName(value = "other_id")protected String other_id;
    @Expose @SerializedName(value = "protocol_type")protected String protocol_type;
    /**
     * A primitive int, so Gson writes it even when the caller passes 0.
     */
    @Expose @SerializedName(value = "device_type")protected int device_type;

    /**
     * These five identifiers match the first five arguments of ChangeDeviceStatusRequest, so
     * values from one device record can feed both requests.
     */
    public DeleteAlytDeviceRequest(String service_id, String device_id, String other_id, String protocol_type, int device_type, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/remove_alyt_device.sr", DeleteAlytDeviceResponse.class, listener, errorListener);
        this.service_id = service_id;
        this.device_id = device_id;
        this.other_id = other_id;
        this.protocol_type = protocol_type;
        this.device_type = device_type;
    }
}
