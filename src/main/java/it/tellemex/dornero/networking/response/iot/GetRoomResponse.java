/*
 * Response whose "data" value is a JSON array, parsed directly into a list of Room; getType
 * returns GET_ROOMS.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;

import it.tellemex.dornero.model.iot.Room;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

import java.util.List;

public class GetRoomResponse extends BaseResponse {
    @Expose
    List<Room> data;


    @Override
    public List<Room> getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_ROOMS;
    }
}
