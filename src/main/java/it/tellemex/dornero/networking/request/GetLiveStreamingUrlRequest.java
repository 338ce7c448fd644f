/*
 * Request that fetches a live streaming URL for one device. It writes its JSON body by hand
 * instead of relying on annotated fields, and passes null as the first BaseRequest argument.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetLiveStreamingUrlResponse;

import java.io.UnsupportedEncodingException;

public class GetLiveStreamingUrlRequest extends BaseRequest {

    /**
     * Not annotated, so it reaches the server only through getBody.
     */
    private String deviceId;

    public GetLiveStreamingUrlRequest(String device_id, Listener listener, ErrorListener errorListener){
        super(null,"https://api.service.example/get_live_streaming_url.sr", GetLiveStreamingUrlResponse.class, listener, errorListener);
        this.deviceId = device_id;
    }

    @Override
    public byte[] getBody(){
        // A device id cam1 gives {"device-id":"cam1"}. The hyphenated key is written directly into
        // the string.
        String body = "{\"device-id\":\"" + deviceId + "\"}";
        try {
            return body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java requires every platform to support UTF-8, so this fallback is not expected to
            // run.
            return super.getBody();
        }
    }
}
