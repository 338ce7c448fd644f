/*
 * Chooses which IoTDevice subclass to build by reading the "shortcutServiceType" field of a JSON
 * object. It then hands the whole object to a new Gson as that class. A missing field or an
 * unrecognised value gives a plain IoTDevice.
 */
package it.tellemex.dornero.networking.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.TimTagDevice;

import java.lang.reflect.Type;

public class IotDeviceDeserializer implements JsonDeserializer<IoTDevice> {

    @Override public IoTDevice deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A new Gson has no custom adapters, so this deserializer is not called again while it
        // parses the chosen class.
        Gson gson = new Gson();

        IoTDevice value;

        // The cast fails if the element is not a JSON object.
        JsonObject jObject = (JsonObject)json;

        JsonElement type = jObject.get("shortcutServiceType");

        if(type == null)
            return gson.fromJson(json, IoTDevice.class);

        String vendorType = type.getAsString();

        // Matching uses equals, so it is exact and case-sensitive. For example, "nest" falls
        // through to the plain IoTDevice branch.
        if(vendorType.equals("TIMTAG"))
            value = gson.fromJson(json, TimTagDevice.class);

        else if(vendorType.equals("STBALYT"))
            value = gson.fromJson(json, AlytDevice.class);

        else if(vendorType.equals("NEST"))
            value = gson.fromJson(json, NestDevice.class);

        else if(vendorType.equals("NETATMO"))
            value = gson.fromJson(json, NetatmoDevice.class);

        else
            value = gson.fromJson(json, IoTDevice.class);

        return value;
    }
}
