/*
 * Sends the app's kit-status and event-list requests to the backend over VolleyCall's HurlStack
 * queue, in a fixed order. Arming the kit must be answered with code 0. The following event read
 * must then list that arming first. A disarm with the given PIN must be answered with code 21.
 */
package standin;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.tellemex.dornero.model.EventFilters;
import it.tellemex.dornero.model.EventPagination;
import it.tellemex.dornero.model.EventType;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.networking.request.EditKitStatusRequest;
import it.tellemex.dornero.networking.request.GetEventListRequest;
import it.tellemex.dornero.networking.response.EditKitStatusResponse;
import it.tellemex.dornero.networking.response.GetEventListData;
import it.tellemex.dornero.networking.response.GetEventListResponse;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;

/** The security kit on api.service.example (behind OkHttpStack's pins in the app: here a plain HurlStack). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendKitTest {

    @Before
    public void start() throws Exception {
        BackendStandIn.start();
    }

    @Test
    public void armingShowsInTheEventsAndDisarmingWantsThePin() throws Exception {
        VolleyCall arm = new VolleyCall();
        // Arming sends a null PIN and expects result code 0.
        arm.send(new EditKitStatusRequest("RSSMRA80A01H501U", "KIT0001", null, KitStatus.AWAY_ARM, arm, arm));
        assertEquals(0, ((EditKitStatusResponse) arm.response).getResult().getCode());

        VolleyCall read = new VolleyCall();
        // Gson accepts the unquoted keys, giving page 0 with 20 items. The date range is wide
        // enough that any event of the kit falls inside it.
        read.send(new GetEventListRequest("RSSMRA80A01H501U", new Gson().fromJson("{current_page:0,items_per_page:20}", EventPagination.class),
                new EventFilters("KIT0001", "2000/01/01", "2100/01/01", null), read, read));
        GetEventListData events = (GetEventListData) ((GetEventListResponse) read.response).getData();
        // The arming just sent must be the first event returned.
        assertEquals(EventType.AWAY_ARM, events.getEvents().get(0).getType());

        VolleyCall disarm = new VolleyCall();
        disarm.send(new EditKitStatusRequest("RSSMRA80A01H501U", "KIT0001", "1111", KitStatus.DISARM, disarm, disarm));
        // Disarming with this PIN is answered with result code 21 instead of 0.
        assertEquals(21, ((EditKitStatusResponse) disarm.response).getResult().getCode());
    }
}
