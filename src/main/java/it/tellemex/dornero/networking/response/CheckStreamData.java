/*
 * Carries the level and access_mode integers read by Gson from a stream check, with the nested
 * Level class naming three level codes.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckStreamData {

    @Expose
    @SerializedName("level")
    private int level;

    @Expose
    @SerializedName("access_mode")
    private int access_mode;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Reads access_mode despite the shorter name; both int fields default to 0 when the JSON omits
     * them, which equals Level.OK.
     */
    public int getAccess_mod() {
        return access_mode;
    }

    public void setAccess_mod(int access_mod) {
        this.access_mode = access_mod;
    }

    public static class Level {
        public static final int OK = 0;
        public static final int HIGH = 1;
        public static final int KO = 2;
    }
}
