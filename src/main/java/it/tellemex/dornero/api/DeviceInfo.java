/*
 * Carries the device and app identifiers sent with each login request. Gson writes every field
 * under its snake_case JSON key. Because every field is marked @Expose, it is still written when
 * Gson is set to skip fields without that annotation.
 */
package it.tellemex.dornero.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("push_token")
    @Expose
    protected String pushToken;

    @SerializedName("app_instance_id")
    @Expose
    protected String appInstanceId;

    @SerializedName("device_brand")
    @Expose
    protected String deviceBrand;

    @SerializedName("device_model")
    @Expose
    protected String deviceModel;

    @SerializedName("device_os_name")
    @Expose
    protected String deviceOsName;

    @SerializedName("device_os_version")
    @Expose
    protected String deviceOsVersion;

    /**
     * The appId argument is stored as app_instance_id. The arguments are assigned in order, and
     * none of them is checked or defaulted.
     */
    public DeviceInfo(String pushToken, String appId, String deviceBrand, String deviceModel, String osName, String osVersion) {
        this.pushToken = pushToken;
        this.appInstanceId = appId;
        this.deviceBrand = deviceBrand;
        this.deviceModel = deviceModel;
        this.deviceOsName = osName;
        this.deviceOsVersion = osVersion;
    }
}
