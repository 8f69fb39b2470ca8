package j2;

/**
 * Stand-in for androidx.sqlite's SupportSQLiteQuery (minified j2.d_2) of the library copy
 * app.data.ValueHolder: its SQL and the binding of its arguments.
 */
public interface d_2 {
    String d();

    void j(c_2 program);
}
