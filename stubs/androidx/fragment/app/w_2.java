package androidx.fragment.app;

/**
 * Stand-in for Firebase's ComponentContainer (minified androidx.fragment.app.w_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface w_2 {
    Object v0(Class<?> type);
}
