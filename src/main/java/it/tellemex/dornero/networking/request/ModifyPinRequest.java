/*
 * Sends a new PIN, the old PIN and a kit code to the modify_pin endpoint, expecting a
 * ModifyPinResponse.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.ModifyPinResponse;

public class ModifyPinRequest extends BaseRequest {
	@Expose
	@SerializedName(value = "pin_code")
	protected String pin_code;

	@Expose
	@SerializedName(value = "old_pin_code")
	protected String old_pin_code;

	@Expose
	@SerializedName(value = "kit_code")
	protected String kit_code;

	public ModifyPinRequest(String pinCode, String oldPinCode, String kitCode, Response.Listener responseListener, Response.ErrorListener errorListener) {
		// The codfis used for the header is taken from SessionStore.getUserId() when the request
		// is built, so a request created before the user id is stored keeps whatever value was
		// present then.
		super(SessionStore.getUserId(), "https://api.backend.example/modify_pin.sr", ModifyPinResponse.class, responseListener, errorListener);
		this.pin_code = pinCode;
		this.old_pin_code = oldPinCode;
		this.kit_code = kitCode;
	}
}
