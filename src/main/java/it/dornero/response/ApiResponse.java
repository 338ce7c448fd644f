/*
 * Base for Gson-mapped API replies: each carries the "result" status block, subclasses supply
 * getType(), and toString() re-serializes the whole runtime object, subclass fields included, to
 * JSON.
 */
package it.dornero.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class ApiResponse {


    protected static final String TAG = ApiResponse.class.getName();

    @Expose
    @SerializedName("result")
    private ResultInfo result;

    public ResultInfo getResult() {
        return result;
    }





    public abstract Object getType() ;


    @Override
    public String toString() { return new Gson().toJson(this); }


}
