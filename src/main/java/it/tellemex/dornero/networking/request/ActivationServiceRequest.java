/*
 * Request that carries a customer's service activation details. Each field is marked with Gson
 * @Expose and @SerializedName, which set the JSON key it is written under. The endpoint and the
 * ActivationServiceResponse type are passed up to BaseRequest.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.AddressActivation;
import it.tellemex.dornero.model.OCStatus;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.ActivationServiceResponse;

public class ActivationServiceRequest extends BaseRequest {

    @Expose
    @SerializedName(value="customer_name")
    protected String customer_name;

    @Expose
    @SerializedName(value="customer_surname")
    protected String customer_surname;

    @Expose
    @SerializedName(value="address")
    protected AddressActivation address;

    @Expose
    @SerializedName(value="emergency_phone_primary")
    protected String emergency_phone_primary;

    @Expose
    @SerializedName(value="emergency_phone_secondary")
    protected String emergency_phone_secondary;

    @Expose
    @SerializedName(value="hit_security_word")
    protected String hit_security_word;

    /**
     * Boxed, so it can be left null when the caller passes null.
     */
    @Expose
    @SerializedName(value="hit_t_and_c")
    protected Boolean hit_t_and_c;

    @Expose
    @SerializedName(value="hit_service_status")
    protected OCStatus hit_service_status;

    @Expose
    @SerializedName(value="card_token")
    protected String card_token;


    /**
     * The parameter order differs from the field order: hit_t_and_c and address come first.
     * Callers must follow this order, because most of the parameters are Strings that the compiler
     * would accept in the wrong place.
     */
    public ActivationServiceRequest(Boolean hit_t_and_c, AddressActivation address, String customer_name, String customer_surname, String emergency_phone_primary, String emergency_phone_secondary, String hit_security_word, OCStatus hit_service_status, String card_token, Listener listener, ErrorListener errorListener){
        super("https://api.service.example/edit_helpit_customer.sr", ActivationServiceResponse.class, listener, errorListener);
        this.customer_name = customer_name;
        this.customer_surname = customer_surname;
        this.address = address;
        this.emergency_phone_primary = emergency_phone_primary;
        this.emergency_phone_secondary = emergency_phone_secondary;
        this.hit_security_word = hit_security_word;
        this.hit_t_and_c = hit_t_and_c;
        this.hit_service_status = hit_service_status;
        this.card_token = card_token;
    }
}
