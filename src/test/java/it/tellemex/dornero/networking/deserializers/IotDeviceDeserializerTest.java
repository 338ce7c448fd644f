/*
 * Checks that IotDeviceDeserializer, registered for IoTDevice, turns each element of a JSON list
 * into the subclass named by its "shortcutServiceType" value. An element typed IHEALTH and one
 * with no type both come back as the base IoTDevice. The list mixes a device written by a plain
 * Gson with hand-written elements, so the first element also checks that fields survive the round
 * trip.
 */
package it.tellemex.dornero.networking.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.TimTagDevice;

import static org.junit.Assert.assertEquals;

/**
 * "shortcutServiceType" picks the device subclass. A device written with a plain Gson (as the
 * shortcut store writes) comes back as its own subclass.
 */
public class IotDeviceDeserializerTest {

    @Test
    public void serviceTypeChoosesTheSubclass() {
        AlytDevice stored = new AlytDevice();
        stored.setDeviceId("alyt-1");
        // The service type set here is what lets the first element come back as AlytDevice.
        stored.setServiceType(ServiceType.STBALYT);
        List<IoTDevice> written = new ArrayList<>();
        written.add(stored);
        String json = new Gson().toJson(written);
        // Cuts the closing ']' of the written array and appends five elements before closing it
        // again, giving six elements in one list.
        json = json.substring(0, json.length() - 1)
                + ",{\"shortcutServiceType\":\"TIMTAG\"},{\"shortcutServiceType\":\"NEST\"}"
                + ",{\"shortcutServiceType\":\"NETATMO\"},{\"shortcutServiceType\":\"IHEALTH\"},{\"device_id\":\"x\"}]";

        Gson gson = new GsonBuilder().registerTypeAdapter(IoTDevice.class, new IotDeviceDeserializer()).create();
        List<IoTDevice> devices = gson.fromJson(json, new TypeToken<List<IoTDevice>>() {}.getType());

        List<Class<?>> classes = new ArrayList<>();
        for (IoTDevice device : devices)
            classes.add(device.getClass());
        // Order is kept: the six elements map one to one onto the six classes here.
        assertEquals(java.util.Arrays.<Class<?>>asList(AlytDevice.class, TimTagDevice.class, NestDevice.class,
                NetatmoDevice.class, IoTDevice.class, IoTDevice.class), classes);
        assertEquals("alyt-1", devices.get(0).getDeviceId());
    }
}
