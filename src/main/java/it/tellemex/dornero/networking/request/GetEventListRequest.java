/*
 * Request that fetches events, sending an EventPagination object and an EventFilters object. It
 * expects a GetEventListResponse. The test argument is passed through as the first BaseRequest
 * argument.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.EventFilters;
import it.tellemex.dornero.model.EventPagination;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetEventListResponse;

public class GetEventListRequest extends BaseRequest {

    @Expose
    @SerializedName(value="pagination")
    private EventPagination pagination;

    @Expose
    @SerializedName(value="filters")
    private EventFilters filters;

    /**
     * Either object can be null. How a null is written depends on the Gson setup in BaseRequest.
     */
    public GetEventListRequest(String test,EventPagination pagination,EventFilters filters,Listener listener,ErrorListener errorListener){
        super(test, "https://api.service.example/get_events.sr", GetEventListResponse.class, listener, errorListener);

        this.pagination = pagination;

        this.filters = filters;
    }

}
