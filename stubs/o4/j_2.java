package o4;

/**
 * Stand-in for GMS phenotype's flag reader (minified o4.j_2) of the library copy
 * app.data.ValueHolder.
 */
public interface j_2 {
    Object c();
}
