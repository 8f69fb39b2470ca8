package o4;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for GMS phenotype's ConfigurationContentLoader (minified o4.b_2) of the library copy
 * app.data.ValueHolder: loads the flags (a()), with its lock (d) and cached map (e).
 */
public class b_2 {
    public final Object d = new Object();
    public HashMap<String, String> e;
    private final Map<String, String> flags;

    public b_2(Map<String, String> flags) {
        this.flags = flags;
    }

    public Map<String, String> a() {
        return new HashMap<>(flags);
    }
}
