package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteRoomResponse;

/**
 * Request body for a room: place, room id, icon and name, each under its own JSON key.
 */
public class EditRoomRequest extends BaseRequest {

	@Expose                            
	@SerializedName("place_id")
    protected int placeId;

    @Expose
    @SerializedName("icon_id")
    protected int iconId;

    @Expose
    @SerializedName("room_id")
    protected int roomId;

    @Expose
	@SerializedName("name")
    protected String name;
	
	/**
	 * Serve per modificare una stanza
	 * @param placeId place id della stanza
     * @param roomId room id della stanza
     * @param iconId iconId della stanza
     * @param name nome della stanza
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public EditRoomRequest(int placeId, int roomId, int iconId, String name, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/deleteRoomByKitId.sr", DeleteRoomResponse.class, callback, errorCallback);
		
		// Argument order is placeId, roomId, iconId, name. The first three are all ints, so
		// swapped arguments compile and are sent under the wrong key.
		this.placeId = placeId;
        this.iconId = iconId;
        this.roomId = roomId;
        this.name = name;
	}
}
