/*
 * Checks addToCache and removeFromCache against the icon cache folder of the Robolectric
 * application, judging each command by the files it leaves behind. Missing fields and payloads
 * that are not images must reject.
 */
package adapter

import icons.IconCache
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Answer
import testing.answer

@RunWith(RobolectricTestRunner::class)
class IconCacheAdapterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val adapter = IconCacheAdapter(context)
    /**
     * A base64 image payload that addToCache accepts.
     */
    private val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="
    /**
     * Where the icon for example.com is expected: a file named after the bare domain inside the
     * cache's own directory.
     */
    private val iconFile = File(IconCache(context).cacheDirectory(context), "example.com")

    @Test
    fun addsAndRemovesTheDomainsIconButNothingOutsideTheIconFolder() {
        // addToCache's url is itself a JSON string holding a domain field, escaped inside the
        // outer JSON. removeFromCache takes the bare domain instead.
        val url = "{\\\"domain\\\":\\\"example.com\\\"}"
        assertEquals(Answer(true, null), adapter.answer("addToCache", """{"url":"$url","result":"$png"}"""))
        assertTrue(iconFile.length() > 0)
        assertEquals(Answer(true, null), adapter.answer("removeFromCache", """{"url":"example.com"}"""))
        assertFalse(iconFile.exists())

        val outside = File(context.cacheDir, "x").apply { writeText("kept") }
        // A name that climbs out of the icon folder still resolves, but the file in the app cache
        // is left untouched.
        assertEquals(Answer(true, null), adapter.answer("removeFromCache", """{"url":"../x"}"""))
        assertTrue(outside.exists())
    }

    @Test
    fun missingFieldsAndNonImagesReject() {
        assertFalse(adapter.answer("removeFromCache", "{}").resolved)
        // A payload that does not decode as an image rejects, with addToCache at the start of the
        // text.
        val notImage = adapter.answer("addToCache", """{"url":"{}","result":"aGVsbG8="}""")
        assertTrue(notImage.value!!.startsWith("addToCache CryptoModuleError"))
    }
}
