package h2;

/**
 * Stand-in for androidx.savedstate's SavedStateRegistryOwner (minified h2.d_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface d_2 {
}
