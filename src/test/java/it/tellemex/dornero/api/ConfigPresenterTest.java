/*
 * Feeds ConfigPresenter configuration replies and connection errors directly, records each
 * BlockingView callback as a string in calls, and compares the whole sequence. MANDATORY and
 * OPTIONAL put the installed version 1.1.0 in the mandatory or the optional update list. reply
 * wraps either one, or a literal null, in the response envelope with a chosen result code.
 */
package it.tellemex.dornero.api;

import com.android.volley.NoConnectionError;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.tellemex.dornero.model.AppBlocking;
import it.tellemex.dornero.networking.response.GetConfigurationResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.streaming.callbacks.BlockingView;

import static org.junit.Assert.assertEquals;

/** The app runs as version 1.1.0 (manifest versionName). */
@RunWith(RobolectricTestRunner.class)
public class ConfigPresenterTest {

    /**
     * 1.1.0 is listed as mandatory, so the expected callback is "optional false, mandatory true".
     */
    private static final String MANDATORY = "{\"current_version\":\"2.0.0\",\"mandatory_update\":[\"1.1.0\"],\"optional_update\":[]}";
    private static final String OPTIONAL = "{\"current_version\":\"2.0.0\",\"mandatory_update\":[],\"optional_update\":[\"1.1.0\"]}";

    /**
     * Both tests compare the complete list, so a missing, extra or reordered callback fails them;
     * JUnit makes a new instance for each test, so it starts empty.
     */
    private final List<String> calls = new ArrayList<>();
    private final ConfigPresenter presenter = new ConfigPresenter(new BlockingView() {
        @Override
        public void setBlocking(boolean status) {
            calls.add("blocking " + status);
        }

        @Override
        public void onBlockingUpdated(boolean optional, boolean mandatory, AppBlocking appBlocking) {
            calls.add("optional " + optional + ", mandatory " + mandatory);
        }
    });

    /** A reply parsed the way GsonRequest parses it: exposed fields only. */
    private static BaseResponse reply(int code, String appBlocking) {
        // For example, reply(3, "null") yields app_blocking null under a result code of 3.
        String json = "{\"result\":{\"code\":" + code + "},\"data\":{\"conf\":{\"android_data\":{\"app_blocking\":"
                + appBlocking + "}}}}";
        // Fields without @Expose are skipped and keep their defaults, matching how the app reads
        // the same reply.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(json, GetConfigurationResponse.class);
    }

    @Test
    public void installedVersionInUpdateListsAsksForMandatoryOrOptionalUpdate() {
        presenter.onResponse(reply(0, MANDATORY));
        presenter.onResponse(reply(0, OPTIONAL));

        assertEquals(Arrays.asList("optional false, mandatory true", "optional true, mandatory false"), calls);
    }

    @Test
    public void failedFetchUsesLastGoodConfigurationAndUnblocksWithoutOne() {
        // An error arrives before any good configuration, so the only expected call is "blocking
        // false".
        presenter.onErrorResponse(new NoConnectionError());
        presenter.onResponse(reply(0, MANDATORY));
        // A reply with code 3 and no app_blocking is still answered with the mandatory state from
        // the previous good reply.
        presenter.onResponse(reply(3, "null"));
        // After a good reply, a failed fetch repeats that configuration instead of unblocking.
        presenter.onErrorResponse(new NoConnectionError());

        assertEquals(Arrays.asList("blocking false", "optional false, mandatory true",
                "optional false, mandatory true", "optional false, mandatory true"), calls);
    }
}
