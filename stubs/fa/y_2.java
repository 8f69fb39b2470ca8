package fa;

import java.util.Map;

/**
 * Stand-in for kotlinx-serialization's JsonObject (minified fa.y_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class y_2 extends g_2 {
    private final Map<String, g_2> content;

    public y_2(Map<String, g_2> content) {
        this.content = content;
    }

    public g_2 get(Object key) {
        return content.get(key);
    }

    @Override
    public String toString() {
        // This prints the map as {key=value}, not the JSON text that kotlinx-serialization's
        // JsonObject.toString gives.
        return content.toString();
    }
}
