/*
 * Gson-mapped status block holding a numeric code and a message; only code 0 counts as success.
 */
package it.dornero.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultInfo {

    private static final String TAG = ResultInfo.class.getName();

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    /**
     * A reply without a "code" field leaves the int at its default of 0, so it also reads as
     * success.
     */
    public boolean isSuccess() { return code == 0; }

    @Override
    public String toString() {
        return "{ \"message\": \"" + getMessage() + "\", \"result\": \"" + getCode() + "\" }";
    }

}
