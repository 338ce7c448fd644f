package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetLearningStatusResponse;

/**
 * Asks for the learning status of one service under a given protocol. Both values are Strings,
 * sent under "service_id" and "protocol".
 */
public class GetLearningStatus extends BaseRequest {

	@Expose                            
	@SerializedName("service_id")
	protected String service_id;
	
	@Expose
	@SerializedName("protocol")
	protected String protocol;

	/**
	 * richiesta di stato di registrazione
	 * @param service_id
	 * @param protocol
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetLearningStatus(String service_id,String protocol, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_learning_status.sr", GetLearningStatusResponse.class, callback, errorCallback);
		
		this.service_id = service_id;
		this.protocol = protocol;
	}
}
