/*
 * Request that sets a kit's status, sending the kit code, PIN and a KitStatus value. It expects an
 * EditKitStatusResponse. The test argument is passed through as the first BaseRequest argument.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.EditKitStatusResponse;

public class EditKitStatusRequest extends BaseRequest {

    @Expose
    @SerializedName(value="code")
    private String code;

    @Expose
    @SerializedName(value="pin_code")
    private String pin_code;

    /**
     * An enum. How it appears in JSON depends on the Gson setup that serializes this request.
     */
    @Expose
    @SerializedName(value="status")
    private KitStatus status;

    public EditKitStatusRequest(
            String test,
            String code,
            String pin_code,
            KitStatus status,
            Listener listener,
            ErrorListener errorListener){
        super(test,"https://api.service.example/edit_kit.sr", EditKitStatusResponse.class, listener, errorListener);
        this.code = code;
        this.pin_code = pin_code;
        this.status = status;
    }

}
