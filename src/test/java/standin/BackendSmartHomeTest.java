/*
 * Runs the app's hub-device and rule requests against the backend and checks that each change
 * shows up in later reads. Switching plug z1 flips the state read back from the hub's device list.
 * Starting Z-Wave learning makes three status polls step through searching, found and status_done,
 * after which device z4 is listed. A new rule is listed last, and sending the same rule again is
 * refused with code 400300. The send and device helpers wrap one VolleyCall each.
 */
package standin;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.iot.ChangeDeviceStatusRequest;
import it.tellemex.dornero.networking.request.iot.GetIotDeviceRequest;
import it.tellemex.dornero.networking.request.iot.GetLearningStatus;
import it.tellemex.dornero.networking.request.iot.GetRuleRequest;
import it.tellemex.dornero.networking.request.iot.NewIotRuleRequest;
import it.tellemex.dornero.networking.request.iot.StartZwaveRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.GetAlytAviableData;
import it.tellemex.dornero.networking.response.iot.GetIotDeviceData;
import it.tellemex.dornero.networking.response.iot.GetLearningStatusData.ZwStatus;
import it.tellemex.dornero.networking.response.iot.GetRulesData;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Alyt hub and rules on api.homeservice.example and api.smarthome.example. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendSmartHomeTest {

    @Before
    public void start() throws Exception {
        BackendStandIn.start();
    }

    /**
     * Gives the request the VolleyCall as both listeners and runs it to its answer. On an error
     * reply the response is null, so the caller's getData or getResult throws.
     */
    private static BaseResponse<?> send(java.util.function.Function<VolleyCall, com.android.volley.Request<?>> request) throws Exception {
        VolleyCall call = new VolleyCall();
        call.send(request.apply(call));
        return (BaseResponse<?>) call.response;
    }

    private static AlytDevice device(String id) throws Exception {
        // Reads the hub's whole device list on every call and scans it for the id. It returns null
        // when the id is absent, which is what the z4 check relies on.
        GetIotDeviceData data = send(c -> new GetIotDeviceRequest(new String[]{"ALYT0001"}, ServiceType.STBALYT, c, c)).getData();
        for (AlytDevice device : data.getDevices()) {
            if (id.equals(device.getDeviceId())) {
                return device;
            }
        }
        return null;
    }

    @Test
    public void switchingAPlugShowsInTheHubsDevices() throws Exception {
        assertEquals(false, device("z1").getDeviceData().getState());
        // The next device-list read must show the state as true, so the change has to be stored,
        // not only acknowledged.
        send(c -> new ChangeDeviceStatusRequest("ALYT0001", "z1", "zw-11", "zwave", 503, 1, "Accesa", "1", c, c));
        assertEquals(true, device("z1").getDeviceData().getState());
    }

    @Test
    public void zwaveLearningMovesThroughItsStatesAndAddsTheDevice() throws Exception {
        send(c -> new StartZwaveRequest("ALYT0001", c, c));
        List<ZwStatus> states = new ArrayList<>();
        // Three polls, each expected to move one step: searching, found, status_done. A fourth
        // poll is not checked.
        for (int i = 0; i < 3; i++) {
            GetAlytAviableData data = send(c -> new GetLearningStatus("ALYT0001", "zwave", c, c)).getData();
            states.add(data.getStatusData().getStateMachine());
        }
        assertEquals(List.of(ZwStatus.searching, ZwStatus.found, ZwStatus.status_done), states);
        // Once learning is done, the new device appears in the hub's list.
        assertTrue(device("z4") != null);
    }

    @Test
    public void aNewRuleIsListedAndASecondOneOnTheSameTriggerIsRefused() throws Exception {
        // Lenient Gson reads the single-quoted JSON. The rule triggers on device z3's TAG_STATE
        // being '0' and has no schedule.
        Rule rule = new Gson().fromJson("{name:'Notte',active:true,if_statement:[{device_id:'z3',state_name:'TAG_STATE',state_value:'0'}],cron:[]}", Rule.class);
        assertEquals(0, send(c -> new NewIotRuleRequest(1, rule, c, c)).getResult().getCode());
        GetRulesData rules = send(c -> new GetRuleRequest(1, c, c)).getData();
        assertEquals("Notte", rules.getRules().get(rules.getRules().size() - 1).getName());
        // The identical rule, with the same trigger, is now refused with code 400300.
        assertEquals(400300, send(c -> new NewIotRuleRequest(1, rule, c, c)).getResult().getCode());
    }
}
