package s4;

import java.util.function.Supplier;

import o3.j_2;

/**
 * Stand-in for an ML Kit transport provider (minified s4.u6_2) of the library copy
 * app.data.ValueHolder: supplies its factory.
 */
public class u6_2 implements Supplier<Object> {
    private final j_2 factory;

    public u6_2(j_2 factory, int kind) {
        this.factory = factory;
    }

    @Override
    public Object get() {
        return factory;
    }
}
