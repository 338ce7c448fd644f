/*
 * Gson model of a learning-status payload: a session flag, a protocol version and two ZwStatus
 * states read from snake_case keys. The getters and setters only pass the values through and do no
 * checks.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLearningStatusData {

    /**
     * This is a boxed Boolean, so a missing "session_status" key leaves null rather than false,
     * and callers must handle that third state.
     */
    @Expose
    @SerializedName("session_status")
    private Boolean sessionStatus;
    /**
     * This is a primitive int, so an absent "prot_vers" key leaves 0, which looks the same as an
     * explicit 0.
     */
    @Expose
    @SerializedName("prot_vers")
    private int prot_vers;
    @Expose
    @SerializedName("state_machine")
    private ZwStatus stateMachine;
    @Expose
    @SerializedName("channel_state")
    private ZwStatus channel_state;

    public Boolean getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(Boolean sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public int getProt_vers() {
        return prot_vers;
    }

    public void setProt_vers(int prot_vers) {
        this.prot_vers = prot_vers;
    }

    public ZwStatus getStateMachine() {
        return stateMachine;
    }

    public void setStateMachine(ZwStatus stateMachine) {
        this.stateMachine = stateMachine;
    }

    public ZwStatus getChannel_state() {
        return channel_state;
    }

    public void setChannel_state(ZwStatus channel_state) {
        this.channel_state = channel_state;
    }


    /**
     * Gson matches each JSON string to a constant by exact name, e.g. "idle" becomes idle. Any
     * other string, including a different letter case, deserializes to null, not to the unknown
     * constant.
     */
    public enum ZwStatus {
        status_done,
        idle,
        learning_owner,
        protocol_done,
        node_status_done_remove,
        unknown,
        found,
        searching
    }
}
