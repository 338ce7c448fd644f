/*
 * Room record that Gson maps to room_id, name and icon_id; the Java names differ from the keys, so
 * the SerializedName values are what must match the server.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A room of a place; roomType is the icon index (0..6) sent as icon_id.
 */
public class Room implements Serializable {

    @Expose
    @SerializedName("room_id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * A missing icon_id or room_id reads as 0, since both fields are primitive ints.
     */
    @Expose
    @SerializedName("icon_id")
    private int roomType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

}
