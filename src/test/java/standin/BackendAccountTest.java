/*
 * Sends the app's login and line-service requests through VolleyCall to the backend started by
 * BackendStandIn before each test. The backend keeps account state between calls, so the order of
 * steps matters. One test tries a wrong password, then a good login that returns a csid, then a
 * login with only that csid. The other fetches a web token and checks that the line-service header
 * data carries the same token. It then asks to join a number that is not one of the account's
 * lines, which is refused, and then one that is.
 */
package standin;

import com.android.volley.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import it.tellemex.dornero.api.DeviceInfo;
import it.tellemex.dornero.model.TokenData;
import it.tellemex.dornero.networking.request.GetTimentHeadersRequest;
import it.tellemex.dornero.networking.request.GetTokenRequest;
import it.tellemex.dornero.networking.request.LoginTimRequest;
import it.tellemex.dornero.networking.request.LoginTimWithCsidRequest;
import it.tellemex.dornero.networking.request.base.BaseTimRequest;
import it.tellemex.dornero.networking.response.GetTokenResponse;
import it.tellemex.dornero.networking.response.LoginTimResponse;
import it.tellemex.dornero.networking.response.LoginTimResponseData;
import it.tellemex.dornero.networking.response.base.BaseTimResponse;
import it.tellemex.dornero.networking.response.iot.GetTimentHeadersResponse;
import it.tellemex.dornero.model.iot.TimentData;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Login on api.backend.example and the line service on media.example, through the app's requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendAccountTest {
    /**
     * The same device description goes with every login request in this class.
     */
    private final DeviceInfo device = new DeviceInfo("push", "app-id", "brand", "model", "Android", "15");

    @Before
    public void start() throws Exception {
        BackendStandIn.start();
    }

    @Test
    public void loginChecksCredentialsAndRemembersTheSession() throws Exception {
        VolleyCall wrong = new VolleyCall();
        wrong.send(new LoginTimRequest("mario.rossi@posta.example", "sbagliata", 1, 0, "none", device, wrong, wrong));
        // A wrong password still reaches the success listener, with result code 1
        // (WRONG_CREDENTIALS), so the response can be cast and error stays null.
        assertEquals(1, ((LoginTimResponse) wrong.response).getResult().getCode());

        VolleyCall good = new VolleyCall();
        good.send(new LoginTimRequest("mario.rossi@posta.example", "Password1", 1, 0, "none", device, good, good));
        LoginTimResponseData data = (LoginTimResponseData) ((LoginTimResponse) good.response).getData();
        // A successful login stores a fresh random csid on the account, and that csid is the only
        // credential the next request sends.
        assertNotNull(data.getCsid());

        VolleyCall remembered = new VolleyCall();
        // Accepted only because this csid equals the one the previous login stored; logging in
        // again would replace it.
        remembered.send(new LoginTimWithCsidRequest(data.getCsid(), 0, "none", device, remembered, remembered));
        assertTrue(((LoginTimResponse) remembered.response).getResult().isSuccess());
    }

    @Test
    public void lineJoinAcceptsOnlyTheAccountsLines() throws Exception {
        VolleyCall tokenCall = new VolleyCall();
        tokenCall.send(new GetTokenRequest(tokenCall, tokenCall));
        // Each token request stores a new random web token on the account, which replaces any
        // earlier one.
        String token = ((TokenData) ((GetTokenResponse) tokenCall.response).getData()).getToken();
        VolleyCall headersCall = new VolleyCall();
        headersCall.send(new GetTimentHeadersRequest(headersCall, headersCall));
        TimentData timent = (TimentData) ((GetTimentHeadersResponse) headersCall.response).getData();
        // The header data copies the account's current web token, so the token call has to come
        // first; without it the token field would be empty.
        assertEquals(token, timent.getToken());

        VolleyCall other = join(timent, token, "0211111111");
        // The number is checked only after both Basic and X-Authorization pass, so a 409 with
        // ERR_05 shows the credentials were accepted and only the line was refused.
        assertEquals(409, other.error.networkResponse.statusCode);
        assertTrue(new String(other.error.networkResponse.data).contains("ERR_05"));
        VolleyCall own = join(timent, token, "0698765432");
        // A joined line is answered with status 200 and the line's address object, which parses as
        // a BaseTimResponse.
        assertTrue(own.response instanceof BaseTimResponse);
    }

    private VolleyCall join(TimentData timent, String token, String number) throws Exception {
        Map<String, String> headers = new HashMap<>();
        // A wrong Basic value is answered with 401 and ERR_01 before the token or the number is
        // looked at.
        headers.put("Authorization", "Basic " + timent.getAuthorization());
        headers.put("X-Authorization", token);
        Map<String, String> form = new HashMap<>();
        form.put("username", "mario.rossi@posta.example");
        // The service strips a leading "tel:" and looks up the remaining digits in the account's
        // lines.
        form.put("address", "tel:" + number);
        VolleyCall call = new VolleyCall();
        return call.send(new BaseTimRequest<>(Request.Method.POST, "https://media.example/te-be/ext/join", headers, form,
                BaseTimResponse.class, call, call));
    }
}
