/*
 * Gson-bound wrapper that pairs a CLASS string with a device read from JSONOBJ and declared as the
 * base type IoTDevice. Both fields are returned and replaced as stored, with no check that they
 * agree.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceJsonObject {

    @Expose
    @SerializedName("CLASS")
    private String classValue;
    @Expose
    @SerializedName("JSONOBJ")
    private IoTDevice device;


    public String getClassValue() {
        return classValue;
    }

    public void setClassValue(String classValue) {
        this.classValue = classValue;
    }

    public IoTDevice getDevice() {
        return device;
    }

    public void setDevice(IoTDevice device) {
        this.device = device;
    }
}
