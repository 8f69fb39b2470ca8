package o9

import kotlin.random.Random

/**
 * Stand-in for kotlin-stdlib's internal AbstractPlatformRandom (minified o9.a_2), the base of the
 * library copy app.random.ThreadLocalRandomSource: a Kotlin Random drawing its bits from the Java
 * Random that b() gives.
 */
abstract class a_2 : Random() {
    abstract fun b(): java.util.Random

    override fun nextBits(bitCount: Int): Int = b().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
