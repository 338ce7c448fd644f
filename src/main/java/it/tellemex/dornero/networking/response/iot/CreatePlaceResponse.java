/*
 * Response for creating a place. The JSON "data" object is deserialized into CreatePlaceData,
 * which getData returns with that type, and getType reports CREATE_PLACE.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.CreatePlaceData;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class CreatePlaceResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    CreatePlaceData data;


    @Override
    public CreatePlaceData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.CREATE_PLACE;
    }
}
