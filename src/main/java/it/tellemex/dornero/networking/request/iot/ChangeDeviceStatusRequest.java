/*
 * Sends one command to a device. The constructor takes the service, device and protocol
 * identifiers, the numeric device type and command id, a description and the new state value. It
 * passes the status endpoint, ChangeDeviceStatusResponse and the Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.ChangeDeviceStatusResponse;

public class ChangeDeviceStatusRequest extends BaseRequest {

    @Expose @SerializedName(value = "service_id")protected String serviceId;
    @Expose @SerializedName(value = "device_id") protected String deviceId;
    @Expose @SerializedName(value = "other_id") protected String otherId;
    @Expose @SerializedName(value = "protocol_type") protected String protocolType;
    @Expose @SerializedName(value = "device_type") protected int deviceType;
    @Expose @SerializedName(value = "command_id") protected int command_id;
    @Expose @SerializedName(value = "description") protected String description;
    /**
     * The field is named value, but Gson writes it under "state_value". It is a String, so a
     * numeric state is sent quoted, for example "state_value": "1".
     */
    @Expose @SerializedName(value = "state_value") protected String value;

    /**
     * Eight payload arguments come before the listeners. deviceType and command_id are ints, so
     * Gson writes 0 rather than leaving them out.
     */
    public ChangeDeviceStatusRequest(String serviceId, String deviceId, String otherId, String protocolType, int deviceType, int command_id, String description, String value, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/set_alyt_status.sr", ChangeDeviceStatusResponse.class, listener, errorListener);
        this.serviceId = serviceId;
        this.deviceId = deviceId;
        this.otherId = otherId;
        this.protocolType = protocolType;
        this.deviceType = deviceType;
        this.command_id = command_id;
        this.description = description;
        this.value = value;
    }
}
