/*
 * Response that parses its "data" object into TimentData and reports GET_TIMENT_HEADERS.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.TimentData;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetTimentHeadersResponse extends BaseResponse {
    /**
     * The field name differs from the JSON key "data"; the annotation keeps the mapping.
     */
    @Expose
    @SerializedName("data")
    private TimentData tokenData;

    /**
     * Declared as returning Object rather than TimentData, so callers must cast the result. It is
     * null if "data" was absent.
     */
    @Override
    public Object getData() {
        return tokenData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_TIMENT_HEADERS;
    }
}
