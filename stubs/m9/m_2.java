package m9;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Stand-in for Kotlin's Reflection (minified m9.m_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class m_2 {
    private m_2() {
    }

    public static KClass<?> a(Class<?> type) {
        return Reflection.getOrCreateKotlinClass(type);
    }
}
