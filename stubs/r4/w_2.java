package r4;

/**
 * Stand-in for ML Kit's shared logger registry holder (minified r4.w_2) of the library copy
 * app.data.ValueHolder.
 */
public class w_2 {
    public static v_2 a;
}
