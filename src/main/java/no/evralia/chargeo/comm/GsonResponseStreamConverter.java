/*
 * Decodes a response body into the requested type with Gson and wraps any failure in a
 * ResponseStreamConverterException.
 */
package no.evralia.chargeo.comm;

import com.glt.aquarius_http.response.ResponseStreamConverter;
import com.glt.aquarius_http.response.ResponseStreamConverterException;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class GsonResponseStreamConverter implements ResponseStreamConverter {
    @Override
    public Object read(InputStream inputStream, Type type) throws ResponseStreamConverterException {
        try {
            Gson gson = new Gson();

            // No charset is given, so the bytes are decoded with the platform default charset.
            InputStreamReader reader = new InputStreamReader(inputStream);
            return gson.fromJson(reader, type);

        } catch (Exception e) {
            // Only the message text is carried over, and the original exception object is not
            // attached.
            throw new ResponseStreamConverterException("Could not read response stream. Msg: " + e.getLocalizedMessage());
        }
    }
}
