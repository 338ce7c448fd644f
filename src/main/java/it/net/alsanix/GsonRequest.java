package it.net.alsanix;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Gson POST request.
 *
 * @param <T> JSON type of response expected
 */
public abstract class GsonRequest<T> extends Request<T> {

    /** Charset for request. */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /** Gson instance for use in this class. */
    private final Gson gson;
    /** Class type for the response. */
    private final Class<T> clazz;
    /** Response listener. */
    private final Response.Listener<T> listener;
    /** Request body for POST requests. */
    private String mRequestBody;

    /**
     * Constructor for a new GSON request.
     *
     * @param url URL of request.
     * @param clazz Relevant class object, for Gson's reflection.
     * @param listener Success listener.
     * @param errorListener Error listener.
     */
    public GsonRequest(String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Every subclass sends POST; the method is fixed here.
        super(Request.Method.POST, url, errorListener);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // This runs inside the superclass constructor, before the subclass's field initializers
        // and constructor body. An override must not read subclass fields.
        initGsonBuilder(gsonBuilder);
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gson = gsonBuilder.create();
        this.clazz = clazz;
        this.listener = listener;
    }

    protected abstract void initGsonBuilder(GsonBuilder builder);


    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(
            NetworkResponse response) {
        Response<T> result;
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The body is decoded with the charset from the response headers. An unknown charset
            // or malformed JSON becomes a ParseError for the error listener instead of an
            // exception.
            result = Response.success(gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    /**
     * The older post-body methods delegate here, so both paths send the same bytes and content
     * type.
     */
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try
        {
            // The request object itself is serialized once and cached. Field changes made after
            // the first getBody call do not change the sent body.
            if(mRequestBody == null)
                mRequestBody = gson.toJson(this);
            body = mRequestBody.getBytes( PROTOCOL_CHARSET );
        }
        catch( UnsupportedEncodingException uee )
        {
            VolleyLog.wtf(
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody,
                    PROTOCOL_CHARSET );
        }
        // Returns null if encoding fails.
        return body;
    }
}
