/*
 * Gson payload holding the list of ShortcutAPI entries read from the "shortcuts" key.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ShortcutAPI;

import java.util.List;

public class ShortcutData {

    /**
     * The explicit null matches the default; a missing "shortcuts" key leaves it null rather than
     * empty.
     */
    @Expose
    @SerializedName("shortcuts")
    private List<ShortcutAPI> shortcuts = null;

    public List<ShortcutAPI> getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(List<ShortcutAPI> shortcuts) {
        this.shortcuts = shortcuts;
    }

}
