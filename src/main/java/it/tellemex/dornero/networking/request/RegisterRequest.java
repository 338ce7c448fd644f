/*
 * Builds a register call that carries only the given codfis in the codfisc header plus the
 * inherited locale field, with GetVouchersResponse as the reply type.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetVouchersResponse;

public class RegisterRequest extends BaseRequest {

    public RegisterRequest(String codfis, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super(codfis, "https://api.backend.example/register.sr", GetVouchersResponse.class, responseListener, errorListener);
    }
}
