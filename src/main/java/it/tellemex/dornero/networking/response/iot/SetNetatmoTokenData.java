package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of set_netatmo_token.sr: the Netatmo user id.
 */
public class SetNetatmoTokenData {

    @Expose
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
