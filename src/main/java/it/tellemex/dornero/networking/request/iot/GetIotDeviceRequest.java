package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetIotDeviceResponse;

/**
 * Asks for the details of one or more services of a given type. All three constructors use the
 * same endpoint. They differ only in the response class and userId.
 */
public class GetIotDeviceRequest extends BaseRequest {

	@Expose                            
	@SerializedName("service_id")
	protected String[] serviceIds;

    @Expose
    @SerializedName("service_type")
    protected ServiceType serviceType;

    /**
     * Only the constructor that takes userId sets this. The other two leave it null.
     */
    @Expose
    @SerializedName("user_id")
    protected String userId;

    /**
     * No constructor sets this. It stays null unless setFailedError is called.
     */
    @Expose
    @SerializedName("failed_error")
    protected Integer failedError;
	
	/**
	 * Ottieni tutti dati di un dispositivo
	 * @param serviceIds String, identificativo dispositivo
     * @param serviceType vendor
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetIotDeviceRequest(String[] serviceIds, ServiceType serviceType, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_service_details.sr", GetIotDeviceResponse.class, callback, errorCallback);
		
		// The array reference is kept as passed, not copied. Changing the caller's array
		// afterwards changes the request.
		this.serviceIds = serviceIds;
        this.serviceType = serviceType;
	}
	
	/**
     * Ottieni tutti dati di un dispositivo
     * @param serviceIds String, identificativo dispositivo
     * @param serviceType vendor
     * @param responseClass classe response da deseriallizzare, per usare response diverse
     * @param callback body di ritorno
     * @param errorCallback body di errore
     */
    public GetIotDeviceRequest(String[] serviceIds, ServiceType serviceType, Class responseClass, Response.Listener callback, Response.ErrorListener errorCallback) {
        super("https://api.smarthome.example/get_service_details.sr", responseClass, callback, errorCallback);

        this.serviceIds = serviceIds;
        this.serviceType = serviceType;
    }


    /**
     * @param userId id utente
     * @param serviceIds String, identificativo dispositivo
     * @param serviceType vendor
     * @param responseClass classe response da deseriallizzare, per usare response diverse
     * @param callback body di ritorno
     * @param errorCallback body di errore
     */
    public GetIotDeviceRequest(String userId, String[] serviceIds, ServiceType serviceType, Class responseClass, Response.Listener callback, Response.ErrorListener errorCallback) {
        super("https://api.smarthome.example/get_service_details.sr", responseClass, callback, errorCallback);

        this.serviceIds = serviceIds;
        this.serviceType = serviceType;
        this.userId = userId;
    }

    /**
     * Must be called after construction to put a value under "failed_error".
     */
    public void setFailedError(Integer failedError) {
        this.failedError = failedError;
    }
}
