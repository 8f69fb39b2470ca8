package h6;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Core's asset-pack session registry (minified h6.x0_2) of the library copy
 * app.data.ValueHolder: sessions by id.
 */
public class x0_2 {
    public final Map<Integer, u0_2> e = new HashMap<>();
}
