package g6;

/**
 * Stand-in for kotlinx-serialization's JSON exception helpers (minified g6.d_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class d_2 {
    private d_2() {
    }

    public static IllegalArgumentException e(int offset, String message) {
        return new IllegalArgumentException(offset >= 0 ? "Unexpected JSON token at offset " + offset + ": " + message : message);
    }

    public static IllegalArgumentException f(int offset, String message, String input) {
        // The whole input is appended here, whereas kotlinx-serialization cuts a long input down
        // to the part around the offset.
        return e(offset, message + "\nJSON input: " + input);
    }
}
