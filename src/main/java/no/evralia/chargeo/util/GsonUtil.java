/*
 * Builds a Gson instance whose Date fields are written as ISO UTC timestamps through DateUtils and
 * read back tolerantly, with two parsers tried in turn.
 */
package no.evralia.chargeo.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonUtil {

    public static Gson createGson() {
        JsonSerializer<Date> dateJsonSerializer = new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // Formatting failures are logged through CrashReporter and the date is written as
                // null instead of failing serialization.
                try {
                    return new JsonPrimitive(DateUtils.fromDate(src));
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                return null;
            }
        };

        JsonDeserializer<Date> dateJsonDeserializer = new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement src, Type typeOfSrc, JsonDeserializationContext context) throws JsonParseException {
                if (src == null) {
                    return null;
                }
                // First tries the ISO form with milliseconds and a literal Z; a failure is logged
                // and the next parser is tried.
                try {
                    return DateUtils.toDateWithCatching(src.getAsString());
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                // The fallback uses the deprecated Date(String) constructor, which parses several
                // looser textual forms.
                try {
                    return new Date(src.getAsString());
                } catch (Exception e) {
                    // do nothing
                }
                // When neither parser succeeds the field becomes null; no JsonParseException is
                // raised.
                return null;
            }
        };
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, dateJsonSerializer)
                .registerTypeAdapter(Date.class, dateJsonDeserializer)
                .create();
    }
}
