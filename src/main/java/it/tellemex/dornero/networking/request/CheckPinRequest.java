/*
 * Request that sends a PIN together with a kit code and expects a CheckPinResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.CheckPinResponse;

public class CheckPinRequest extends BaseRequest {

    @Expose
    @SerializedName(value="pin_code")
    protected String pin_code;

    @Expose
    @SerializedName(value="kit_code")
    protected String kit_code;


    /**
     * The pin parameter is stored in the pin_code field and goes out under the JSON key
     * "pin_code".
     */
    public CheckPinRequest(String pin, String kit_code, Listener listener, ErrorListener errorListener){
        super("https://api.service.example/check_pin.sr", CheckPinResponse.class, listener, errorListener);
        this.pin_code = pin;
        this.kit_code = kit_code;
    }
}
