/*
 * Request for account information, parsed as GetAccountDetailsResponse. It can also carry the
 * user's acceptance of the terms and conditions.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetAccountDetailsResponse;

public class GetAccountDetailsRequest extends BaseRequest{

     /**
      * Boxed, so the constructor without the flag leaves it null.
      */
     @Expose
     @SerializedName(value="terms_and_conditions")
     protected Boolean tcAccepted;

    public GetAccountDetailsRequest(Listener listener, ErrorListener errorListener){
        super("https://api.service.example/get_account_info.sr", GetAccountDetailsResponse.class, listener, errorListener);
    }

    /**
     * Takes a primitive boolean, so with this constructor the flag is always true or false and
     * never null.
     */
    public GetAccountDetailsRequest(boolean tcAccepted, Listener listener, ErrorListener errorListener){
        super("https://api.service.example/get_account_info.sr", GetAccountDetailsResponse.class, listener, errorListener);
        this.tcAccepted = tcAccepted;
    }

}
