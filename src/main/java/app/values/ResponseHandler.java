/*
 * Callback interface that takes the five parts of a finished response as separate arguments.
 */
package app.values;

import java.util.List;
import java.util.Map;

/**
 * Receives a finished response; ResponseNotifier hands its fields on unchanged.
 */
public interface ResponseHandler {
    void handle(String url, int statusCode, Throwable error, byte[] body, Map<String, List<String>> headers);
}
