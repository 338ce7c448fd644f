package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One camera frame: image is the Base64 JPEG; lastImage marks the end of a recording.
 */
public class ImageData {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("last_image")
    private boolean lastImage;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isLastImage() {
        return lastImage;
    }
}
