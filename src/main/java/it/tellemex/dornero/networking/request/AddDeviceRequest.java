/*
 * Request that registers a device, identified by its MAC, nature, kit code and gateway MAC. Its
 * answer is parsed as EditDeviceResponse, the same type EditDeviceRequest uses.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.EditDeviceResponse;

public class AddDeviceRequest extends BaseRequest {

    /**
     * The Java field is named mac, but the JSON key is "mac_zid", the same key EditDeviceRequest
     * uses.
     */
    @Expose
    @SerializedName(value="mac_zid")
    protected String mac;

    @Expose
    @SerializedName(value="nature")
    protected String nature;

    @Expose
    @SerializedName(value="kit_code")
    protected String kit_code;

    @Expose
    @SerializedName(value="gateway_mac")
    protected String gateway_mac;


    public AddDeviceRequest(String mac, String nature, String kit_code, String gateway_mac, Listener listener, ErrorListener errorListener){
        super("https://api.service.example/add_device.sr", EditDeviceResponse.class, listener, errorListener);
        this.mac = mac;
        this.nature = nature;
        this.kit_code = kit_code;
        this.gateway_mac = gateway_mac;
    }
}
