package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.EditIotDeviceResponse;

/**
 * Request body for renaming a device and setting its category and other id, sent under the keys
 * below.
 */
public class EditIotDeviceRequest extends BaseRequest {

	@Expose                            
	@SerializedName("service_id")
    protected String serviceId;

	@Expose
	@SerializedName("device_id")
	protected String deviceId;
	
	@Expose
	@SerializedName("new_name")
	protected String name;

    @Expose
    @SerializedName("category")
    protected String category;

    @Expose
    @SerializedName("other_id")
    protected String otherId;

    /**
     * Serve per modificare il nome di un dispositivo
     *
     * @param serviceId id del servizio
     * @param deviceId id del dispositivo di cui si vuole modificare il nome
     * @param newName nuovo nome
     * @param callback body di ritorno
     * @param errorCallback body di errore
     */
	public EditIotDeviceRequest(String serviceId, String deviceId,String newName,String otherId, String category, int placeId, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/edit_alyt_device.sr", EditIotDeviceResponse.class, callback, errorCallback);
		
		// The constructor order is newName, otherId, category, while the fields are filled in
		// another order. All three are Strings, so swapped arguments still compile and are sent
		// under the wrong key.
		this.serviceId = serviceId;
        this.deviceId = deviceId;
		this.name = newName;
        this.category = category;
        this.otherId = otherId;
	}
}
