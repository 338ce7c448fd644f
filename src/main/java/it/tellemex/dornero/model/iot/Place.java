/*
 * One place as Gson reads it from the server: a numeric id, a display name, an icon code kept as a
 * string, and the list of linked services.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A place (home) of the account with the vendor services linked to it. icon_id is a String
 * ("0".."4") as sent by create_place/edit_place.
 */
public class Place implements Serializable {

    /**
     * No setter exists, so the id comes only from parsing; a missing id reads as 0.
     */
    @Expose
    @SerializedName("place_id")
    private int placeId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("icon_id")
    private String iconId;
    /**
     * Null when the key is absent; getServices returns this list itself, not a copy.
     */
    @Expose
    @SerializedName("services")
    private List<Service> services;

    public int getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }
}
