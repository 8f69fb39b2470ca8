package o3;

import android.content.Context;

/**
 * Stand-in for datatransport's TransportRuntime (minified o3.m_2) of the library copy
 * app.data.ValueHolder: initialized once with a context, then makes transport factories.
 */
public class m_2 {
    private static m_2 instance;
    public final Context context;

    private m_2(Context context) {
        this.context = context;
    }

    public static synchronized void b(Context context) {
        if (instance == null) {
            instance = new m_2(context.getApplicationContext());
        }
    }

    public static synchronized m_2 a() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    public j_2 c(Object destination) {
        return new j_2(destination);
    }
}
