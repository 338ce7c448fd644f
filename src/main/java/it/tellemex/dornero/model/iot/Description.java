/*
 * Serializable, Gson-bound holder of two description strings read from TAG_DEF_DESC and
 * TAG_ITA_DESC. Both are returned as stored, and neither getter falls back to the other, so either
 * may be null.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Description implements Serializable {


    @SerializedName("TAG_DEF_DESC")
    @Expose
    private String descr;
    @SerializedName("TAG_ITA_DESC")
    @Expose
    private String itaDescr;

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getItaDescr() {
        return itaDescr;
    }

    public void setItaDescr(String itaDescr) {
        this.itaDescr = itaDescr;
    }
}
