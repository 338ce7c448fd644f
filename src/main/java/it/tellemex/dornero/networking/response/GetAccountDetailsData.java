/*
 * Account profile parsed by Gson from the account details payload, combining identity strings, the
 * kit, phone lines, a picture, places and terms and conditions state; every field is read-only
 * through its getter.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.TimPicture;
import it.tellemex.dornero.model.iot.Place;

import java.util.List;

public class GetAccountDetailsData {

    @Expose
    @SerializedName("nickname")
    private String nickname;

    @Expose
    @SerializedName("cli")
    private String cli;

    @Expose
    @SerializedName("kit")
    private Kit kit;

    @Expose
    @SerializedName("defaultLine")
    private String defaultLine;

    @Expose
    @SerializedName("mobileList")
    private List<String> mobileList;

    @Expose
    @SerializedName("picture")
    private TimPicture picture;

    @Expose
    @SerializedName("places")
    private List<Place> places;

    /**
     * The annotation, not the field name, ties this field to the JSON key
     * terms_and_conditions_url, so keep the annotation when renaming the field.
     */
    @Expose
    @SerializedName("terms_and_conditions_url")
    private String tcUrl;

    /**
     * Boxed so a missing terms_and_conditions key stays null instead of becoming false, letting
     * getTcAccepted tell an absent value from a declined one.
     */
    @Expose
    @SerializedName("terms_and_conditions")
    private Boolean tcAccepted;

    public String getNickname() {
        return nickname;
    }

    public String getCli() {
        return cli;
    }

    public Kit getKit() {
        return kit;
    }

    public String getDefaultLine() {
        return defaultLine;
    }

    public List<String> getMobileList() {
        return mobileList;
    }

    public TimPicture getPicture() {
        return picture;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public String getTcUrl() {
        return tcUrl;
    }

    /**
     * Treats a missing value as accepted: null gives true, while an explicit false from the JSON
     * is returned as false.
     */
    public Boolean getTcAccepted() {
        return (tcAccepted==null)?true:tcAccepted;
    }
}
