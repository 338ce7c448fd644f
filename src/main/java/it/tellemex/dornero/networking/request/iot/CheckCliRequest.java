/*
 * Sends a list of CLI strings to the check endpoint, with CheckCliResponse, from the general
 * response package, as the expected type.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.CheckCliResponse;

import java.util.List;

public class CheckCliRequest extends BaseRequest {

    /**
     * Gson writes this as a JSON array under "clis", for example ["x","y"].
     */
    @Expose @SerializedName(value = "clis") protected List<String> clis;

    public CheckCliRequest(List<String> clis, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/check_cli.sr", CheckCliResponse.class, listener, errorListener);
        this.clis = clis;
    }
}
