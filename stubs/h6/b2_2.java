package h6;

import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for a daemon thread factory (minified h6.b2_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class b2_2 {
    public static final ThreadFactory a = runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    };

    private b2_2() {
    }
}
