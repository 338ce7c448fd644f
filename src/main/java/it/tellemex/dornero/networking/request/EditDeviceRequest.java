/*
 * Request that updates a device's nature, type, name and gateway, with the device identified by
 * mac_zid. It expects an EditDeviceResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.EditDeviceResponse;

public class EditDeviceRequest extends BaseRequest {

    @Expose
    @SerializedName(value="mac_zid")
    protected String mac_zid;

    @Expose
    @SerializedName(value="nature")
    protected String nature;

    @Expose
    @SerializedName(value="type")
    protected String type;

    @Expose
    @SerializedName(value="name")
    protected String name;

    @Expose
    @SerializedName(value="gateway_mac")
    protected String gateway_mac;



    /**
     * The parameter order matches the field order. Because all five are Strings, swapped arguments
     * still compile.
     */
    public EditDeviceRequest(String mac_zid, String nature, String type, String name, String gateway_mac, Listener listener, ErrorListener errorListener){
        super("https://api.service.example/edit_device.sr", EditDeviceResponse.class, listener, errorListener);
        this.mac_zid = mac_zid;
        this.nature = nature;
        this.type = type;
        this.name = name;
        this.gateway_mac = gateway_mac;
    }
}
