/*
 * Feeds three parsed shortcut replies to the presenters' ShortcutPresenter, which is built around
 * this package's ShortcutPresenter driving a recording view, then checks the exact sequence of
 * view calls. Result code 0 hands the shortcut list to the view. Code 6 hides progress and opens
 * the home screen. Code 2 hides progress and shows the server's message in an alert.
 */
package it.tellemex.dornero.presenter;

import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.tellemex.dornero.activities.iot.DeviceDetailsView;
import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.tellemex.dornero.networking.response.iot.GetShortcutsResponse;

import static org.junit.Assert.assertEquals;

/** The result code of a shortcut reply picks the branch the device details screen sees. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutPresenterTest {

    /**
     * Each view callback appends one label here, so a single assertion checks both which callbacks
     * ran and their order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each method only records a label: showShortcuts keeps just the list size, and
     * showDeviceDetails keeps just the message.
     */
    private final DeviceDetailsView view = new DeviceDetailsView() {
        @Override
        public void showShortcuts(List<ShortcutAPI> shortcuts) {
            calls.add("shortcuts " + shortcuts.size());
        }

        @Override
        public void showDeviceDetails(String title, String message, String button, Object a, Object b, Object c) {
            calls.add("alert " + message);
        }

        @Override
        public void showLoading2() {
            calls.add("added");
        }

        @Override
        public void openHomeScreen() {
            calls.add("home");
        }

        @Override
        public void hideProgress() {
            calls.add("hide progress");
        }

        @Override
        public void hideLoading2() {
            calls.add("deleted");
        }
    };

    private static GetShortcutsResponse reply(String json) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, GetShortcutsResponse.class);
    }

    @Test
    public void sessionGoneCodeSendsHomeAndOtherCodesShowTheServerMessage() {
        // Replies enter through the outer presenter, and the inner one is the part that calls the
        // view.
        it.tellemex.dornero.presenters.ShortcutPresenter requests =
                new it.tellemex.dornero.presenters.ShortcutPresenter(new ShortcutPresenter(view));

        requests.onResponse(reply("{\"result\":{\"code\":0},\"data\":{\"shortcuts\":[]}}"));
        requests.onResponse(reply("{\"result\":{\"code\":6,\"message\":\"sessione scaduta\"}}"));
        requests.onResponse(reply("{\"result\":{\"code\":2,\"message\":\"Troppe scorciatoie\"}}"));

        // Per reply: "shortcuts 0" for the empty list, then "hide progress" and "home" for code 6,
        // then "hide progress" and the alert for code 2.
        assertEquals(Arrays.asList("shortcuts 0", "hide progress", "home", "hide progress", "alert Troppe scorciatoie"), calls);
    }
}
