/*
 * Volley image request that loads a Bitmap and sends the caller's codfis value in a "codfisc" HTTP
 * header.
 */
package it.tellemex.dornero.networking.request;

import android.graphics.Bitmap;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

public class CustomImageRequest extends ImageRequest {
    private String codfis;

    public CustomImageRequest(String taxcodeid, String url, Listener<Bitmap> listener, int maxWidth,
                              int maxHeight, Bitmap.Config decodeConfig, ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
        codfis = taxcodeid;
    }

    /**
     * Returns a new map holding only the "codfisc" header, so any other header must be added here
     * too.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("codfisc", codfis);

        return params;
    }
}
