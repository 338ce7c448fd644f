/*
 * Builds a Netatmo thermostat update with a service id, user id and setpoint mode. One constructor
 * also sets a setpoint temperature and an end time. Both pass SessionStore.getUserId() first to
 * BaseRequest, with the update_netatmo_thermostat endpoint, and type replies as
 * UpdateNestResponse.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.UpdateNestResponse;

public class UpdateNetatmoRequest extends BaseRequest {

    /**
     * The field is named unique_id, but it is sent under the key "service_id".
     */
    @SerializedName("service_id")
    @Expose
    protected String unique_id;

    @SerializedName("user_id")
    @Expose
    protected String user_id;

    @SerializedName("setpoint_mode")
    @Expose
    protected NetatmoDevice.Mode mode;

    /**
     * Boxed Float, so it stays null when the mode-only constructor is used.
     */
    @SerializedName("setpoint_temp")
    @Expose
    protected Float target_temperature;

    /**
     * Kept as a String of seconds rather than a number. It is set only by the temperature
     * constructor.
     */
    @SerializedName("setpoint_endtime")
    @Expose
    protected String endtime;

    /**
     * The parameter order is user_id then unique_id, the reverse of UpdateNestThermoRequest. This
     * constructor leaves temperature and end time null.
     */
    public UpdateNetatmoRequest(String user_id, String unique_id, NetatmoDevice.Mode mode, Response.Listener<UpdateNestResponse> responseListener, Response.ErrorListener errorListener) {
        super(SessionStore.getUserId(), "https://api.homeservice.example/update_netatmo_thermostat.sr", UpdateNestResponse.class, responseListener, errorListener);
        this.unique_id = unique_id;
        this.user_id = user_id;
        this.mode = mode;

    }

    /**
     * Integer division drops the milliseconds before 86400 is added. For example,
     * 1,700,000,000,123 ms becomes 1,700,000,000, and the end time is "1700086400". 24*3600 is
     * computed as an int and widened when added to the long.
     */
    public UpdateNetatmoRequest(String user_id, String unique_id, NetatmoDevice.Mode mode, float temp, Response.Listener<UpdateNestResponse> responseListener, Response.ErrorListener errorListener) {
        super(SessionStore.getUserId(), "https://api.homeservice.example/update_netatmo_thermostat.sr", UpdateNestResponse.class, responseListener, errorListener);
        this.unique_id = unique_id;
        this.user_id = user_id;
        this.mode = mode;
        this.target_temperature = temp;
        // setpoint ends one day from now, in epoch seconds
        this.endtime = Long.toString(System.currentTimeMillis()/1000 + 24*3600);
    }
}
