/*
 * Request with no body fields that asks for the customer's subscription and parses the answer as
 * CheckSubScriptionResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.CheckSubScriptionResponse;

public class CheckSubscriptionRequest extends BaseRequest {

    public CheckSubscriptionRequest(Listener listener, ErrorListener errorListener){
        super("https://api.service.example/search_helpit_customer.sr", CheckSubScriptionResponse.class, listener, errorListener);
    }
}
