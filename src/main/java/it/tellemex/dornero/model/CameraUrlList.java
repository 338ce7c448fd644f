/*
 * Groups the stream addresses of one camera, one String per format key (mpd, rtmp, m3u8), as Gson
 * reads them from the urls object. It is Serializable so that Camera stays serializable. Any
 * format the platform omits stays null.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CameraUrlList implements Serializable {

    @Expose
    @SerializedName("mpd")
    private String mpd;

    @Expose
    @SerializedName("rtmp")
    private String rtmp;

    @Expose
    @SerializedName("m3u8")
    private String m3u8;

    public String getMpd() {
        return mpd;
    }

    public void setMpd(String mpd) {
        this.mpd = mpd;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }
}
