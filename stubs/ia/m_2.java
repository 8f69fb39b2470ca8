package ia;

/**
 * Stand-in for OkHttp's EventListener (minified ia.m_2) of the library copy
 * threading.SingletonProvider: a is the listener that ignores every event, b_2 the factory that
 * gives a listener per call.
 */
public abstract class m_2 {
    public static final m_2 a = new m_2() {
    };

    public interface b_2 {
        m_2 a(d_2 call);
    }
}
