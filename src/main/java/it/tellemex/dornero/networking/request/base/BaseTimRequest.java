/*
 * Plain Volley request for form-encoded calls: the caller supplies the method, URL, headers map
 * and params map, and the params become the body. Each reply becomes a new, empty BaseTimResponse
 * that is passed to the listener, so callers learn only whether the call succeeded. Caching is
 * turned off for every instance.
 */
package it.tellemex.dornero.networking.request.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.networking.deserializers.CollectionDeserializer;
import it.tellemex.dornero.networking.deserializers.DateDeserializer;
import it.tellemex.dornero.networking.deserializers.IotDeviceDeserializer;
import it.tellemex.dornero.networking.response.base.BaseTimResponse;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class BaseTimRequest<T> extends Request<T> {

    public static final String TAG = BaseTimRequest.class.getName();

    /**
     * Returned unchanged by getHeaders; the caller's map is used directly, with no default headers
     * merged in.
     */
    protected Map<String, String> headers;
    /**
     * Returned by getParams. Volley's default body encoding turns it into key=value pairs joined
     * by &, so {a=1, b=2} becomes a=1&b=2 in the map's iteration order.
     */
    protected Map<String, String> params;

    private final Response.Listener<BaseTimResponse> listener;
    private final Gson gson;
    private final Class<T> clazz;

    private String mRequestBody;

    private static final String PROTOCOL_CONTENT_TYPE = "application/x-www-form-urlencoded";

    public BaseTimRequest(int method, String url, Map<String, String> headers,
                          Map<String, String> params, Class<T> clazz, Response.Listener<BaseTimResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers and must not rely on them.
        initGsonBuilder(gsonBuilder);
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();

        this.gson = gsonBuilder.create();
        this.clazz = clazz;
        this.listener = listener;
        this.headers = headers;
        this.params = params;

        // Turns off Volley's response cache, so every send goes to the network.
        setShouldCache(false);
    }

    @Override
    protected void deliverResponse(T response) {
        // The cast holds because parseNetworkResponse only ever produces BaseTimResponse
        // instances.
        listener.onResponse((BaseTimResponse) response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resp;
        // The null cache entry passed to Response.success means nothing from this reply is kept in
        // Volley's cache.
        try {
            // The body is not parsed; an empty BaseTimResponse is delivered.
            resp = (Response<T>) Response.success(new BaseTimResponse(), null);
        } catch (Exception e) {
            // Reached only if building the success response throws; Volley then routes the
            // ParseError to the error listener.
            resp = Response.error(new ParseError(e));
        }

        return resp;
    }

    @Override
    public String getBodyContentType() {
        // Declares the body form-encoded, which matches how Volley encodes the map returned by
        // getParams.
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    protected void initGsonBuilder(GsonBuilder gsonBilder) {
        gsonBilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBilder.registerTypeHierarchyAdapter(Collection.class, new CollectionDeserializer());
        gsonBilder.registerTypeAdapter(IoTDevice.class, new IotDeviceDeserializer());
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
