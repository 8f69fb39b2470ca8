package ia;

/**
 * Stand-in for OkHttp's Call (minified ia.d_2) of the library copy threading.SingletonProvider.
 */
public interface d_2 {
}
