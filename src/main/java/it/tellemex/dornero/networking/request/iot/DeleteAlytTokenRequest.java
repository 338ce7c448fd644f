/*
 * Has no fields of its own. The constructor only passes the token-deletion URL, DeleteAlytResponse
 * and the Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteAlytResponse;

public class DeleteAlytTokenRequest extends BaseRequest {

    public DeleteAlytTokenRequest(Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/delete_alyt.sr", DeleteAlytResponse.class, listener, errorListener);
    }
}
