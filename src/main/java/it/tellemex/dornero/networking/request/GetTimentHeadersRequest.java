/*
 * Request with no body fields that fetches headers and parses them as GetTimentHeadersResponse
 * from the iot response package.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetTimentHeadersResponse;

public class GetTimentHeadersRequest extends BaseRequest {

    public GetTimentHeadersRequest(Listener listener, ErrorListener errorListener){
        super("https://api.service.example/get_timent_headers.sr", GetTimentHeadersResponse.class, listener, errorListener);
    }
}
