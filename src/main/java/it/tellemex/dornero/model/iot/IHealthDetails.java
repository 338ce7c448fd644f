/*
 * Gson-bound pair of GenericDetail blocks read from bp_details and wd_details. Each block holds a
 * type string plus input and output lists of DeviceCommand, returned as the stored list objects. A
 * missing key leaves its block or list null.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IHealthDetails {

    @Expose
    @SerializedName("bp_details")
    private GenericDetail bpDetails;//blood_pressure
    @Expose
    @SerializedName("wd_details")
    private GenericDetail wdDetails;//weight

    public GenericDetail getBpDetails() {
        return bpDetails;
    }

    public void setBpDetails(GenericDetail bpDetails) {
        this.bpDetails = bpDetails;
    }

    public GenericDetail getWdDetails() {
        return wdDetails;
    }

    public void setWdDetails(GenericDetail wdDetails) {
        this.wdDetails = wdDetails;
    }

    /**
     * Static nested class, so Gson can build it without an enclosing IHealthDetails instance; the
     * same type serves both detail keys.
     */
    public static class GenericDetail {
        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("input")
        private List<DeviceCommand> input;

        @Expose
        @SerializedName("output")
        private List<DeviceCommand> output;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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
    }
}
