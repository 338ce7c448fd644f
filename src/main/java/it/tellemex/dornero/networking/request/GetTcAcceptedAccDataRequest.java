/*
 * Request with no body fields that records acceptance of the terms and conditions and parses the
 * answer as GetTcAcceptedDataResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetTcAcceptedDataResponse;

public class GetTcAcceptedAccDataRequest extends BaseRequest{
    public GetTcAcceptedAccDataRequest(Listener listener, ErrorListener errorListener){
        super("https://api.service.example/accept_terms_and_conditions.sr", GetTcAcceptedDataResponse.class, listener, errorListener);
    }
}
