package h7;

import java.util.function.Supplier;

/**
 * Stand-in for Firebase's components Lazy (minified h7.n_2) of the library copy
 * app.data.ValueHolder: asks its provider once, on the first get.
 */
public class n_2<T> {
    private Supplier<T> provider;
    private T value;

    public n_2(Supplier<T> provider) {
        this.provider = provider;
    }

    public synchronized T get() {
        if (provider != null) {
            value = provider.get();
            provider = null;
        }
        return value;
    }
}
