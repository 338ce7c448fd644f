/*
 * Builds an update_profile call with no fields of its own, so it carries only the inherited
 * locale; codfis is left null, and the reply is read as GetAccountDetailsResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetAccountDetailsResponse;

public class UpdateProfileRequest extends BaseRequest {

    public UpdateProfileRequest(Response.Listener responseListener, Response.ErrorListener errorListener) {
        super("https://api.backend.example/update_profile.sr", GetAccountDetailsResponse.class, responseListener, errorListener);
    }
}
