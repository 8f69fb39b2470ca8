package fa;

import kotlinx.serialization.json.Json;

/**
 * Stand-in for kotlinx-serialization's Json (minified fa.a_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class a_2 {
    /** The configuration: j is the class discriminator, i whether polymorphism uses arrays. */
    public final Configuration a;
    public final ga.j_2 c = new ga.j_2();

    public a_2(Json json) {
        a = new Configuration(json.getConfiguration().getClassDiscriminator(), json.getConfiguration().getUseArrayPolymorphism());
    }

    public static final class Configuration {
        public final String j;
        public final boolean i;

        Configuration(String classDiscriminator, boolean useArrayPolymorphism) {
            j = classDiscriminator;
            i = useArrayPolymorphism;
        }
    }
}
