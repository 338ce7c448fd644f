/*
 * Checks CreatePlaceRequest in both directions without a network. getBody must give an exact JSON
 * string, and parseNetworkResponse must turn a canned reply into a CreatePlaceResponse or, for
 * cut-off JSON, a ParseError.
 */
package it.net.alsanix;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.iot.CreatePlaceRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.CreatePlaceResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The request itself is the JSON body (exposed fields only), and the reply parses to the response
 * class. Nothing here needs the app's own start-up, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GsonRequestTest {

    /**
     * These listeners do nothing: the tests call the request's methods directly and never hand the
     * request to a queue.
     */
    private final Response.Listener<BaseResponse> listener = new Response.Listener<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
        }
    };
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    @Test
    public void bodyHoldsExposedFieldsAndItalianLocale() {
        // The default is set to US, so the expected it_IT shows that the body's locale does not
        // follow the JVM default.
        Locale.setDefault(Locale.US);
        CreatePlaceRequest request = new CreatePlaceRequest("Casa al mare", "2", listener, errorListener);

        String body = new String(request.getBody(), StandardCharsets.UTF_8);

        // The body is compared as a whole string, so key names, their order and the absence of any
        // other field all count.
        assertEquals("{\"name\":\"Casa al mare\",\"icon_id\":\"2\",\"locale\":\"it_IT\"}", body);
        assertEquals("application/json; charset=utf-8", request.getBodyContentType());
    }

    @Test
    public void replyParsesToTheResponseClassAndBadJsonIsAParseError() {
        CreatePlaceRequest request = new CreatePlaceRequest("Casa", "0", listener, errorListener);
        String json = "{\"result\":{\"code\":0,\"message\":\"OK\"},\"data\":{\"place\":{\"place_id\":7,\"name\":\"Casa\","
                + "\"icon_id\":\"0\",\"services\":[{\"service_id\":\"kit-1\",\"service_type\":\"TIMVSS\"}]}}}";

        Response<BaseResponse> ok = request.parseNetworkResponse(reply(json));
        // A truncated body must come back as a Response carrying a ParseError, not as a thrown
        // exception.
        Response<BaseResponse> bad = request.parseNetworkResponse(reply("{\"result\":"));

        // The result is declared as BaseResponse but must be a CreatePlaceResponse at runtime for
        // the cast to pass.
        Place place = ((CreatePlaceResponse) ok.result).getData().getPlace();
        assertEquals(0, ok.result.getResult().getCode());
        assertEquals(7, place.getPlaceId());
        // The service_type text TIMVSS must map to ServiceType.TIMVSS.
        assertEquals(ServiceType.TIMVSS, place.getServices().get(0).getServiceType());
        assertTrue(bad.error instanceof ParseError);
    }

    /**
     * Wraps the JSON as UTF-8 bytes with a matching Content-Type header.
     */
    private static NetworkResponse reply(String json) {
        return new NetworkResponse(json.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8"));
    }
}
