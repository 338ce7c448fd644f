/*
 * Parses a JSON string into a Date by trying each pattern in DATE_FORMATS in order and returning
 * the first that parses. If none matches, it throws a JsonParseException that names the input and
 * the patterns.
 */
package it.tellemex.dornero.networking.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date> {
    private static final String[] DATE_FORMATS = new String[] {};

    @Override public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        for (String format : DATE_FORMATS) {
            try {
                // A new SimpleDateFormat is built for each attempt. Parsing uses the device's
                // default locale, so month and day names must match it.
                return new SimpleDateFormat(format, Locale.getDefault()).parse(json.getAsString());
            } catch (ParseException e) {
                // try the next format
            }
        }
        // This is reached only after every listed pattern has failed.
        throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
    }
}
