/*
 * Gson-bound picture record with content and type strings. Only getters exist, so the values come
 * from JSON alone.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimPicture {

    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("type")
    private String type;


    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
