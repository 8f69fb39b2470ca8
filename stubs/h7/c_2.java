package h7;

/**
 * Stand-in for Firebase's ComponentFactory (minified h7.c_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface c_2 {
    Object d(androidx.fragment.app.w_2 container);
}
