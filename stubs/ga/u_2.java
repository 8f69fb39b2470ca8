package ga;

/**
 * Stand-in for kotlinx-serialization's JsonTreeDecoder (minified ga.u_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class u_2 implements fa.f_2 {
    private final fa.a_2 json;
    private final fa.y_2 value;
    public final String discriminator;
    public final ca.e_2 descriptor;

    public u_2(fa.a_2 json, fa.y_2 value, String discriminator, ca.e_2 descriptor) {
        this.json = json;
        this.value = value;
        this.discriminator = discriminator;
        this.descriptor = descriptor;
    }

    @Override
    public fa.a_2 b() {
        return json;
    }

    @Override
    public fa.g_2 N() {
        return value;
    }
}
