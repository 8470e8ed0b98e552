/*
 * Captures one response's url, status code, error, body and headers so they can be handed to a
 * handler later as a Runnable, such as on another thread.
 */
package app.values;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ResponseNotifier implements Runnable {
    public final ResponseHandler target;
    public final int statusCode;
    public final Throwable error;
    public final byte[] body;
    public final String url;
    public final Map<String, List<String>> headers;

    public ResponseNotifier(String url, ResponseHandler target, int statusCode, Throwable error,
                            byte[] body, Map headers,
                            CallbackOptions options) {
        // A null handler fails here with NullPointerException, at construction, instead of later
        // when run executes.
        Objects.requireNonNull(target);
        this.target = target;
        this.statusCode = statusCode;
        this.error = error;
        this.body = body;
        this.url = url;
        this.headers = headers;

    }

    @Override
    public final void run() {
        // Only the handler is null-checked; url, error, body and headers go through as given, so
        // they may be null.
        target.handle(url, statusCode, error, body, headers);
    }
}
