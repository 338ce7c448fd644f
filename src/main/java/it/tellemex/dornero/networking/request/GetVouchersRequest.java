/*
 * Request with no body fields that fetches vouchers and parses them as GetVouchersResponse. The
 * test argument is passed through as the first BaseRequest argument.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetVouchersResponse;

public class GetVouchersRequest extends BaseRequest {

    public GetVouchersRequest(String test, Listener listener, ErrorListener errorListener){
        super(test, "https://api.service.example/get_vouchers.sr", GetVouchersResponse.class, listener, errorListener);
    }
}
