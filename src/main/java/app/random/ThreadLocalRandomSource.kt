/*
 * Returns the calling thread's own Random generator on each request.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : o9.a_2() {
    /**
     * Looked up per call, so each thread gets its own generator.
     */
    override fun b(): Random = ThreadLocalRandom.current()
}
