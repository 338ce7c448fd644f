/*
 * Request with no body fields that fetches a token and parses it as GetTokenResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetTokenResponse;

public class GetTokenRequest extends BaseRequest {

    public GetTokenRequest(Listener listener, ErrorListener errorListener){
        super("https://api.service.example/get_token.sr", GetTokenResponse.class, listener, errorListener);
    }

}
