/*
 * Builds the body for onboarding services to a place: a place id and a list of ServiceAPI entries.
 * The constructor passes the fixed endpoint, OnboardAlytResponse.class and both listeners to
 * BaseRequest, then fills the two fields that Gson maps to JSON keys.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ServiceAPI;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.OnboardAlytResponse;

import java.util.List;

public class OnboardAlytRequest extends BaseRequest{

    @SerializedName("place_id")
    @Expose
    protected int placeId;

    @SerializedName("services")
    @Expose
    protected List<ServiceAPI> services;

    /**
     * The services list is stored by reference, so changes the caller makes to it afterwards show
     * in this request's field.
     */
    public OnboardAlytRequest(int placeId, List<ServiceAPI> services, Response.Listener<OnboardAlytResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/onboard_alyt.sr", OnboardAlytResponse.class, responseListener, errorListener);

        this.placeId = placeId;
        this.services = services;
    }
}
