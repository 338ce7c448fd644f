/*
 * Reads the JSON "faq" array into a list of Faq entries; unlike the other responses it does not
 * extend BaseResponse and has no type.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.Faq;

import java.util.List;

public class FaqResponse {

    @Expose
    @SerializedName("faq")
    private List<Faq> data;

    public FaqResponse() {
    }

    public List<Faq> getData() {
        return data;
    }

}
