package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetVendorServiceResponse;

/**
 * Lists the vendor services. It takes no parameters and the reply is parsed as
 * GetVendorServiceResponse.
 */
public class GetVendorServiceRequest extends BaseRequest {
	/**
	 * Ottiene lista vendor
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetVendorServiceRequest(Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_vendor_services.sr", GetVendorServiceResponse.class, callback, errorCallback);
	}
}
