/*
 * Holds a constant DEFAULT_VALUE of 0, set in a static initializer. The initializer also reads the
 * line.separator system property under AccessController.doPrivileged, and tries formatting "%n" if
 * that read throws.
 */
package app.util;

import java.security.AccessController;
import java.security.PrivilegedAction;

public final class Platform {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        try {
            String line = (String) AccessController.doPrivileged(new PrivilegedAction() {
                @Override
                public final Object run() {
                    return System.getProperty("line.separator");
                }
            });
        } catch (Exception e) {
            try {
                String.format("%n", new Object[0]);
            } catch (Exception e2) {
            }
        }
    }
}
