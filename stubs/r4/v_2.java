package r4;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ML Kit's lazy instance map (minified r4.v_2) of the library copy
 * app.data.ValueHolder: one logger per name, made on first use.
 */
public class v_2 {
    private final Map<String, s_2> loggers = new HashMap<>();

    public synchronized Object b(String name) {
        s_2 logger = loggers.get(name);
        if (logger == null) {
            logger = new s_2(name);
            loggers.put(name, logger);
        }
        return logger;
    }
}
