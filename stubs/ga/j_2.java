package ga;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for kotlinx-serialization's descriptor schema cache (minified ga.j_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class j_2 {
    public final Map<Object, Object> cache = new ConcurrentHashMap<>();
}
