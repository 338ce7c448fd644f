/*
 * Request with no body fields that fetches the app configuration and parses it as
 * GetConfigurationResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetConfigurationResponse;

public class GetConfigurationRequest extends BaseRequest {

    public GetConfigurationRequest(Listener listener, ErrorListener errorListener) {
        super("https://api.service.example/get_configuration.sr", GetConfigurationResponse.class, listener, errorListener);
    }
}
