/*
 * Describes one security kit as sent by the platform: its identifiers and type, input and output
 * DeviceCommand lists, KitStatus, connection mode, 3G status, name, and whether the PIN is still
 * the default. Gson fills the fields from the keys in each SerializedName. The only logic is the
 * name fallback, which reads a string resource through the application context, plus the
 * AccessMode constants for the access_mode value.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

public class Kit implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("type_label")
    private String type_label;
    @Expose
    @SerializedName("type_id")
    private int type_id;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("input")
    private List<DeviceCommand> input;
    @Expose
    @SerializedName("output")
    private List<DeviceCommand> output;
    @Expose
    @SerializedName("status")
    private KitStatus status;
    @Expose
    @SerializedName("access_mode")
    private int access_mode;
    @Expose
    @SerializedName("status_3g")
    private String status3g;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Primitive boolean, so it reads false when the key is missing.
     */
    @Expose
    @SerializedName("is_default_pin")
    private boolean isDefaultPin;

    public boolean isDefaultPin() {
        return isDefaultPin;
    }

    public void setDefaultPin(Boolean defaultPin) {
        // Takes a Boolean and unboxes it, so passing null throws NullPointerException.
        isDefaultPin = defaultPin;
    }

    public String getName() {
        // Falls back to the security_name string when the name is null or only whitespace. For
        // example, "  " trims to length 0 and gets the fallback, while " Home " is returned
        // untrimmed. This needs the context from IoTimApplication to be available.
        return name != null && name.trim().length() > 0 ? name : IoTimApplication.getContext().getString(R.string.security_name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_label() {
        return type_label;
    }

    public void setType_label(String type_label) {
        this.type_label = type_label;
    }

    public KitStatus getStatus() {
        return status;
    }

    public void setStatus(KitStatus status) {
        this.status = status;
    }

    public int getAccess_mode() {
        return access_mode;
    }

    public void setAccess_mode(int access_mode) {
        this.access_mode = access_mode;
    }

    public List<DeviceCommand> getInput() {
        return input;
    }

    public void setInput(List<DeviceCommand> input) {
        this.input = input;
    }

    public List<DeviceCommand> getOutput() {
        return output;
    }

    public void setOutput(List<DeviceCommand> output) {
        this.output = output;
    }

    public String getStatus3g() {
        return status3g;
    }

    public void setStatus3g(String status3g) {
        this.status3g = status3g;
    }

    /**
     * Named values for access_mode. The field is a plain int, so nothing here limits it to these
     * four.
     */
    public static class AccessMode {

        public static final int ETHERNET = 1;
        public static final int CONN_2G = 2;
        public static final int CONN_3G = 3;
        public static final int CONN_4G = 4;

    }
}
