/*
 * Sends a push token, platform and kit code to the reset_pin endpoint, using the user id from
 * SessionStore as codfis, and expects a ResetPinResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.ResetPinResponse;

public class ResetPinRequest extends BaseRequest {
	@Expose
	@SerializedName(value = "push_token")
	protected String push_token;

	@Expose
	@SerializedName(value = "platform")
	protected int platform;

	@Expose
	@SerializedName(value = "kit_code")
	protected String kit_code;

	public ResetPinRequest(String push_token, int platform, String kit_code, Response.Listener responseListener, Response.ErrorListener errorListener) {
		super(SessionStore.getUserId(), "https://api.backend.example/reset_pin.sr", ResetPinResponse.class, responseListener, errorListener);
		this.push_token = push_token;
		this.platform = platform;
		this.kit_code = kit_code;
	}

}
