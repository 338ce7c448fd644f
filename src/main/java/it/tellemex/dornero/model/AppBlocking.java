/*
 * Carries the app_blocking block of the platform JSON, which drives the mandatory and optional
 * update alerts: the titles, messages and button labels for each alert, the version lists that
 * trigger them, the current version and the store URL. Gson fills the fields from the snake_case
 * keys named in each SerializedName. The class holds no logic beyond one null guard on the
 * optional version list.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The model implementation of the structure of the leave app_blocking in the JSON of the platform
 */

public class AppBlocking {

    @Expose
    @SerializedName("mandatory_alert_title")
    private String mandatoryAlertTitle;

    @Expose
    @SerializedName("mandatory_alert_msg")
    private String mandatoryAlertMessage;

    /**
     * List of version strings for the mandatory alert. It stays null when the key is absent, and
     * getMandatoryUpdate returns it as is, so callers must check for null.
     */
    @Expose
    @SerializedName("mandatory_update")
    private List<String> mandatoryUpdate;

    @Expose
    @SerializedName("optional_alert_title")
    private String optionalAlertTitle;

    @Expose
    @SerializedName("optional_alert_update_btn")
    private String optionalAlertUpdateBtn;

    @Expose
    @SerializedName("optional_alert_msg")
    private String optionalAlertMessage;

    /**
     * Kept as a plain String; no comparison against the update lists happens in this class.
     */
    @Expose
    @SerializedName("current_version")
    private String currentVersion;

    @Expose
    @SerializedName("mandatory_closeapp_btn")
    private String mandatoryCloseBtn;

    @Expose
    @SerializedName("optional_alert_cancel_btn")
    private String optionalCancelBtn;

    /**
     * Version strings for the optional alert. It may be null after parsing, which
     * getOptionalUpdate masks.
     */
    @Expose
    @SerializedName("optional_update")
    private List<String> optionalUpdate;

    /**
     * Store address kept as received; no format check is made here.
     */
    @Expose
    @SerializedName("store_url")
    private String storeUrl;

    @Expose
    @SerializedName("mandatory_update_btn")
    private String mandatoryUpdateBtn;

    public String getMandatoryUpdateBtn() {
        return mandatoryUpdateBtn;
    }

    public void setMandatoryUpdateBtn(String mandatoryUpdateBtn) {
        this.mandatoryUpdateBtn = mandatoryUpdateBtn;
    }

    public String getMandatoryAlertMessage() {
        return mandatoryAlertMessage;
    }

    public void setMandatoryAlertMessage(String mandatoryAlertMessage) {
        this.mandatoryAlertMessage = mandatoryAlertMessage;
    }

    public String getMandatoryAlertTitle() {
        return mandatoryAlertTitle;
    }

    public void setMandatoryAlertTitle(String mandatoryAlertTitle) {
        this.mandatoryAlertTitle = mandatoryAlertTitle;
    }

    public List<String> getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public void setMandatoryUpdate(List<String> mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    public String getOptionalAlertUpdateBtn() {
        return optionalAlertUpdateBtn;
    }

    public void setOptionalAlertUpdateBtn(String optionalAlertUpdateBtn) {
        this.optionalAlertUpdateBtn = optionalAlertUpdateBtn;
    }

    public String getOptionalAlertMessage() {
        return optionalAlertMessage;
    }

    public void setOptionalAlertMessage(String optionalAlertMessage) {
        this.optionalAlertMessage = optionalAlertMessage;
    }

    public String getOptionalAlertTitle() {
        return optionalAlertTitle;
    }

    public void setOptionalAlertTitle(String optionalAlertTitle) {
        this.optionalAlertTitle = optionalAlertTitle;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getMandatoryCloseBtn() {
        return mandatoryCloseBtn;
    }

    public void setMandatoryCloseBtn(String mandatoryCloseBtn) {
        this.mandatoryCloseBtn = mandatoryCloseBtn;
    }

    public String getOptionalCancelBtn() {
        return optionalCancelBtn;
    }

    public void setOptionalCancelBtn(String optionalCancelBtn) {
        this.optionalCancelBtn = optionalCancelBtn;
    }

    public List<String> getOptionalUpdate() {
        // Returns a fresh empty ArrayList when the key was missing, so callers can iterate without
        // a null check. That new list is never stored, so adding to it does not change this
        // object. When a list is stored, the same instance is returned and changes to it are
        // visible here.
        return optionalUpdate == null ? new ArrayList<>() : optionalUpdate;
    }

    public void setOptionalUpdate(List<String> optionalUpdate) {
        this.optionalUpdate = optionalUpdate;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
