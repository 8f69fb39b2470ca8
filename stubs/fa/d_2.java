package fa;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for kotlinx-serialization's JsonClassDiscriminator (minified fa.d_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface d_2 {
    String discriminator();
}
