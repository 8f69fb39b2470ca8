package ea;

/**
 * Stand-in for kotlinx-serialization's AbstractPolymorphicSerializer (minified ea.b_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public abstract class b_2 implements aa.a_2 {
    /** The serializer for the class the discriminator names, or null. */
    public abstract aa.a_2 f(fa.f_2 decoder, String className);
}
