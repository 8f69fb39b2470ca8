package fa;

/**
 * Stand-in for kotlinx-serialization's JsonElement (minified fa.g_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public abstract class g_2 {
}
