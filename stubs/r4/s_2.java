package r4;

/**
 * Stand-in for an ML Kit logger (minified r4.s_2) of the library copy app.data.ValueHolder.
 */
public class s_2 {
    public final String name;

    public s_2(String name) {
        this.name = name;
    }
}
