/*
 * Turns a JSON array into an ArrayList for whatever collection type Gson is asked for, by reading
 * the element type from the requested generic type and parsing each array element with it.
 * deserialize only finds the element type, and parseAsArrayList does the parsing.
 */
package it.tellemex.dornero.networking.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class CollectionDeserializer implements JsonDeserializer<Collection<?>> {

    @Override public Collection<?> deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // The requested type must be parameterized, as in Collection<Device>; the first type
        // argument becomes the element type.
        Type listType    = ((ParameterizedType) type).getActualTypeArguments()[0];
        return parseAsArrayList(json, listType);
    }

    public <T> ArrayList<T> parseAsArrayList(JsonElement json, T model) {
        ArrayList<T> list = new ArrayList<T>();
        // A new Gson has no custom adapters, so elements are parsed with default rules only.
        // getAsJsonArray fails unless the input is a JSON array.
        Gson gson = new Gson();
        for (JsonElement element: json.getAsJsonArray()) {
            list.add(gson.fromJson(element, (Class<T>)model));
        }
        return list;
    }
}
