package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.AndroidData;

/**
 * Configuration served by get_configuration.sr: the Android app's settings (app blocking) and the
 * backend's version.
 */
public class ConfObject {

    @Expose
    @SerializedName("android_data")
    private AndroidData androidData;
    @Expose
    @SerializedName("backend_data")
    private BackendData backendData;

    public AndroidData getAndroidData() {
        return androidData;
    }

    public BackendData getBackendData() {
        return backendData;
    }

    /**
     * Version and commit of the backend, kept in the preferences for the version screen.
     */
    public static class BackendData {

        @Expose
        @SerializedName("version")
        private String version;
        @Expose
        @SerializedName("commit_hash")
        private String commitHash;

        public String getVersion() {
            return version;
        }

        public String getCommitHash() {
            return commitHash;
        }
    }
}
