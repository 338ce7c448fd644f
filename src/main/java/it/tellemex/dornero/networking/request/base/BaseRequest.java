/*
 * Shared base for the JSON requests. It extends GsonRequest typed to BaseResponse and gives every
 * subclass an exposed locale field. It registers the project's Date, Collection and IoTDevice
 * deserializers and puts the codfis value into a codfisc header. Subclasses pick a constructor
 * depending on whether they have a codfis to pass.
 */
package it.tellemex.dornero.networking.request.base;

import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.networking.deserializers.CollectionDeserializer;
import it.tellemex.dornero.networking.deserializers.DateDeserializer;
import it.tellemex.dornero.networking.deserializers.IotDeviceDeserializer;
import it.tellemex.dornero.networking.response.base.BaseResponse;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import it.net.alsanix.GsonRequest;

public class BaseRequest extends GsonRequest<BaseResponse> {

    public static final String TAG = BaseRequest.class.getName();

    /**
     * Locale.ITALY.toString() yields "it_IT", so every subclass sends that value regardless of the
     * device's own locale.
     */
    @Expose
    @SerializedName(value = "locale")
    protected String locale = Locale.ITALY.toString();

    /**
     * Carries no Gson annotations; its only reader here is getHeaders.
     */
    protected String codfis;

    public BaseRequest(String codfis, String URL, Class clazz,
                       Response.Listener responseListener,
                       Response.ErrorListener errorListener) {
        super(URL, clazz, responseListener, errorListener);
        this.codfis = codfis;
    }

    /**
     * Leaves codfis null, and getHeaders then stores that null under codfisc.
     */
    public BaseRequest(String URL, Class clazz,
                       Response.Listener responseListener,
                       Response.ErrorListener errorListener) {
        super(URL, clazz, responseListener, errorListener);
    }

    @Override
    protected void initGsonBuilder(GsonBuilder gsonBilder) {
        // registerTypeHierarchyAdapter makes the Collection deserializer apply to every Collection
        // subtype such as List or Set, while the Date and IoTDevice adapters match those exact
        // types only.
        gsonBilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBilder.registerTypeHierarchyAdapter(Collection.class, new CollectionDeserializer());
        gsonBilder.registerTypeAdapter(IoTDevice.class, new IotDeviceDeserializer());
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on each call, so codfisc is the only header this class adds.
        Map<String, String> headers = new HashMap<>();
        headers.put("codfisc", codfis);
        return headers;
    }
}
