package i9

/**
 * Stand-in for kotlin-stdlib's internal PlatformImplementations (minified i9.a_2), the base of the
 * library copy suppression.SuppressingStrategy: a() adds a suppressed exception to its cause.
 */
open class a_2 {
    open fun a(cause: Throwable, exception: Throwable) = cause.addSuppressed(exception)
}
