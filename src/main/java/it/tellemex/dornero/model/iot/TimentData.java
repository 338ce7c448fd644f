/*
 * Gson-mapped bundle of an authorization value, transaction id, service id and token. Its JSON
 * keys use header-style names such as x-tx-id, which Java identifiers cannot hold, so
 * @SerializedName supplies them. It is plain storage with no validation, so any field may be null.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimentData {

    @Expose
    @SerializedName("authorization")
    private String authorization;

    @Expose
    @SerializedName("x-tx-id")
    private String txId;

    @Expose
    @SerializedName("x-service-id")
    private String serviceId;

    @Expose
    @SerializedName("token")
    private String token;

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
