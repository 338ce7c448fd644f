/*
 * Builds a Nest thermostat update that gives a device id, user id and target mode, and optionally
 * a target temperature. Both constructors call a BaseRequest constructor that takes
 * SessionStore.getUserId() as an extra first argument, then the endpoint and
 * UpdateNestResponse.class. The two constructors differ only in whether target_temperature is set.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.UpdateNestResponse;

public class UpdateNestThermoRequest extends BaseRequest {

    @SerializedName("device_id")
    @Expose
    protected String device_id;

    @SerializedName("user_id")
    @Expose
    protected String user_id;

    @SerializedName("target_mode")
    @Expose
    protected NestDevice.State target_mode;

    /**
     * The type is a boxed Double, so it can stay null. When it is null, Gson with default settings
     * leaves "target_temperature" out of the JSON.
     */
    @SerializedName("target_temperature")
    @Expose
    protected Double target_temperature;

    /**
     * This constructor sets the mode without a temperature, so target_temperature stays null.
     */
    public UpdateNestThermoRequest(String device_id, String user_id, NestDevice.State mode, Response.Listener<UpdateNestResponse> responseListener, Response.ErrorListener errorListener) {
        super(SessionStore.getUserId(), "https://api.homeservice.example/update_nest_thermostat.sr", UpdateNestResponse.class, responseListener, errorListener);
        this.device_id = device_id;
        this.user_id = user_id;
        this.target_mode = mode;
    }

    /**
     * The double temp is autoboxed into target_temperature. For example, 21.5 is sent as 21.5 next
     * to the given mode.
     */
    public UpdateNestThermoRequest(String device_id, String user_id, NestDevice.State mode, double temp, Response.Listener<UpdateNestResponse> responseListener, Response.ErrorListener errorListener) {
        super(SessionStore.getUserId(), "https://api.homeservice.example/update_nest_thermostat.sr", UpdateNestResponse.class, responseListener, errorListener);
        this.device_id = device_id;
        this.user_id = user_id;
        this.target_mode = mode;
        this.target_temperature = temp;
    }
}
