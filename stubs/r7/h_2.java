package r7;

/**
 * Stand-in for ML Kit's common context (minified r7.h_2) of the library copy app.data.ValueHolder.
 */
public class h_2 {
}
