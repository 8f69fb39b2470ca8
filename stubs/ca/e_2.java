package ca;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * Stand-in for kotlinx-serialization's SerialDescriptor (minified ca.e_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface e_2 {
    /** The serial name. */
    String b();

    /** The annotations of the described class. */
    List<Annotation> d();
}
