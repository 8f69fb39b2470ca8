package s0;

/**
 * Stand-in for androidx.concurrent's CallbackToFutureAdapter (minified s0.c_2).
 * Used by the camera pipeline copy in app.capture.processing, which nothing calls.
 */
public final class c_2 {
    private c_2() {
    }

    /** The completer of a future. */
    public static final class a_2<T> {
    }
}
