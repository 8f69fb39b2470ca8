package h6;

/**
 * Stand-in for Play Core's asset-pack task callable (minified h6.w0_2) of the library copy
 * app.data.ValueHolder.
 */
public interface w0_2 {
    Object a();
}
