package o4;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for a GMS phenotype flag (minified o4.e_2) of the library copy app.data.ValueHolder:
 * its name (b), and the check of a boolean service flag (e).
 */
public class e_2 {
    private static final Set<String> ENABLED = new HashSet<>();
    public final String b;

    public e_2(String name) {
        this.b = name;
    }

    public static boolean e(String flag) {
        synchronized (ENABLED) {
            return ENABLED.contains(flag);
        }
    }
}
