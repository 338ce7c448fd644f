/*
 * Request with no body fields for the FAQ page. Unlike the others here, it targets the www host,
 * and the answer is parsed as FaqResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.FaqResponse;

public class FaqRequest extends BaseRequest {

    public FaqRequest(Listener listener, ErrorListener errorListener){
        super("https://www.service.example/externalFaq.html", FaqResponse.class, listener, errorListener);
    }

}
