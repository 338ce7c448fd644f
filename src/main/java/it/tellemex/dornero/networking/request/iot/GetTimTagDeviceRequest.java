package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetTimTagDeviceResponse;

/**
 * Lists the available tags. It takes no parameters and shares GetTimTagDeviceResponse with
 * GetDevicesByTypeRequest.
 */
public class GetTimTagDeviceRequest extends BaseRequest {

    /**
     *Ottiene lista tim tag
     * @param callback body di ritorno
     * @param errorCallback body di errore
     */
    public GetTimTagDeviceRequest(Response.Listener callback, Response.ErrorListener errorCallback) {
        super("https://api.smarthome.example/get_available_timtag_device.sr", GetTimTagDeviceResponse.class, callback, errorCallback);
    }
}
