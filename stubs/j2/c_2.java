package j2;

/**
 * Stand-in for androidx.sqlite's SupportSQLiteProgram (minified j2.c_2) of the library copy
 * app.data.ValueHolder.
 */
public interface c_2 {
}
