/*
 * Runs small Kotlin helpers under Robolectric and checks their results: fragment-argument
 * delegates from the ktx and kt packages, sparse-array key and value lists, HTML parsing,
 * null-or-empty fallbacks, child access on a ViewGroup, the top-level application holder, dp-to-px
 * conversion and reflective access to private members. The argument tests share one fragment whose
 * bundle is built in a field initialiser, so each test method starts from a fresh copy. The
 * delegated locals read the bundle only when first used, and that first use happens inside the
 * assertEquals calls.
 */
package com.ixnetra.kit.ktx

import android.graphics.Point
import android.os.Parcelable
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixnetra.kit.kt.application
import com.ixnetra.kit.kt.keyList
import com.ixnetra.kit.kt.valueList
import com.ixnetra.kit.utils.field
import com.ixnetra.kit.utils.get
import com.ixnetra.kit.utils.method
import com.ixnetra.kit.utils.methodValue
import com.ixnetra.kit.utils.set
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.ixnetra.kit.kt.lazyArgs as lazyArgsKt
import com.ixnetra.kit.kt.lazyParcelableArray as lazyParcelableArrayKt
import com.ixnetra.kit.ktx.context.getDp as contextDp
import com.ixnetra.kit.ktx.fragment.getDp as fragmentDp
import com.ixnetra.kit.ktx.view.getDp as viewDp

/**
 * Holds only private members, so they can be reached only through reflection; MoreSecret declares
 * nothing, which makes each lookup climb to this superclass.
 */
open class Secret {
    private var code = 1
    /**
     * For example, twice(3, "!") builds "6!", the value the reflection test expects.
     */
    private fun twice(n: Int, suffix: String) = "${n * 2}$suffix"
}

class MoreSecret : Secret()

@RunWith(RobolectricTestRunner::class)
class SmallHelpersTest {
    /**
     * Typed as Parcelable so bundleOf stores it as a parcelable array, which the array delegates
     * below read back.
     */
    private val points = arrayOf<Parcelable>(Point(1, 2))
    private val fragment = Fragment().apply {
        // "flag" holds a String rather than an array, so the array delegates can be checked
        // against a key of the wrong type.
        arguments = bundleOf("n" to 5, "s" to "x", "points" to points, "flag" to "no array")
    }

    @Test
    fun argumentDelegatesReadValuesOrTypeDefaults() {
        // With the ktx lazyArgs, a missing key yields the declared type's default: 0L, false, 0f,
        // 0.0, an empty list, "" or Point(). A default passed in, such as 9, is used instead.
        val n: Int by fragment.lazyArgs { "n" }
        val s: String by fragment.lazyArgs { "s" }
        val long: Long by fragment.lazyArgs { "none" }
        val bool: Boolean by fragment.lazyArgs { "none" }
        val float: Float by fragment.lazyArgs { "none" }
        val double: Double by fragment.lazyArgs { "none" }
        val list: List<String> by fragment.lazyArgs { "none" }
        val text: CharSequence by fragment.lazyArgs { "none" }
        val given: Int by fragment.lazyArgs(9) { "none" }
        val point: Point by fragment.lazyArgs { "none" }
        assertEquals(listOf(5, "x", 0L, false, 0f, 0.0, emptyList<String>(), "", 9, Point()),
            listOf(n, s, long, bool, float, double, list, text, given, point))

        // The kt variant is expected to give 5L for the Int 5 stored under "n", and the declared
        // type's default when the key is missing.
        val nKt: Long by fragment.lazyArgsKt { "n" }
        val zero: Int by fragment.lazyArgsKt { "none" }
        val longKt: Long by fragment.lazyArgsKt { "none" }
        val boolKt: Boolean by fragment.lazyArgsKt { "none" }
        val floatKt: Float by fragment.lazyArgsKt { "none" }
        val doubleKt: Double by fragment.lazyArgsKt { "none" }
        val listKt: List<String> by fragment.lazyArgsKt { "none" }
        val textKt: CharSequence by fragment.lazyArgsKt { "none" }
        val givenKt: String by fragment.lazyArgsKt("d") { "none" }
        val pointKt: Point by fragment.lazyArgsKt { "none" }
        assertEquals(listOf(5L, 0, 0L, false, 0f, 0.0, emptyList<String>(), "", "d", Point()),
            listOf(nKt, zero, longKt, boolKt, floatKt, doubleKt, listKt, textKt, givenKt, pointKt))

        val read: Array<Point> by fragment.lazyParcelableArray { "points" }
        // The key holds a String rather than an array, so the supplied default array comes back.
        val notArray: Array<Point> by fragment.lazyParcelableArray(arrayOf(Point(3, 3))) { "flag" }
        // A missing key without a supplied default gives an empty array.
        val missing: Array<Point> by fragment.lazyParcelableArray { "none" }
        assertArrayEquals(points, read)
        assertArrayEquals(arrayOf(Point(3, 3)), notArray)
        assertEquals(0, missing.size)
        val readKt: Array<Point> by fragment.lazyParcelableArrayKt { "points" }
        // The kt variant with no default gives an empty array when the stored value is not an
        // array.
        val notArrayKt: Array<Point> by fragment.lazyParcelableArrayKt { "flag" }
        assertArrayEquals(points, readKt)
        assertEquals(0, notArrayKt.size)
    }

    @Test
    fun sparseArraysStringsAndChildren() {
        // Keys are inserted as 3, 1, 2, yet both lists come out in ascending key order (1, 2, 3),
        // because SparseArray keeps its keys sorted.
        val sparse = SparseArray<String>().apply { put(3, "c"); put(1, "a"); put(2, "b") }
        assertEquals(listOf("a", "b", "c"), sparse.valueList())
        assertEquals(listOf(1, 2, 3), sparse.keyList())

        // The bold tag becomes one StyleSpan, and the tags vanish from the text.
        val html = "<b>bold</b> text".fromHtml() as Spanned
        assertEquals("bold text", html.toString())
        assertEquals(1, html.getSpans(0, html.length, StyleSpan::class.java).size)
        // Both null and "" fall back to the default; any other string is returned unchanged.
        assertEquals("d", null.ifNullOrEmpty("d"))
        assertEquals("d", "".ifNullOrEmpty("d"))
        assertEquals("v", "v".ifNullOrEmpty("d"))

        val context = RuntimeEnvironment.getApplication()
        val group = FrameLayout(context)
        // Three views are added in order, so forEach and forEachIndexed must visit them at indices
        // 0, 1 and 2.
        val children = List(3) { View(context).also(group::addView) }
        val visited = mutableListOf<View>()
        group.forEach { visited += it }
        group.forEachIndexed { i, view -> assertSame(children[i], view) }
        assertEquals(children, visited)
        assertSame(children[2], group.getOrNull(2))
        // Index 3 is one past the last of three children, and getOrNull returns null there rather
        // than throwing.
        assertNull(group.getOrNull(3))
        assertSame(children[1], group.get(1))

        // application is a writable top-level property; reading it right after the assignment must
        // return the same instance.
        application = context
        assertSame(context, application)
    }

    /**
     * At xhdpi the density is 2, so 8 dp becomes 16 px through the context, the fragment and the
     * view helpers alike.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    fun dpToPxAtTheDisplayDensity() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val hosted = Fragment()
        // commitNow attaches the fragment at once, so it has a context before its conversion
        // helper is called.
        activity.supportFragmentManager.beginTransaction().add(hosted, null).commitNow()
        assertEquals(16f, activity.contextDp(8), 0f)
        assertEquals(16f, hosted.fragmentDp(8), 0f)
        assertEquals(16f, View(activity).viewDp(8), 0f)
    }

    @Test
    fun reflectionReachesPrivateMembersOfSuperclasses() {
        val secret = MoreSecret()
        // "code" is declared on Secret, not on MoreSecret, so get must find the private field by
        // walking up to the superclass.
        assertEquals(1, secret.get<Int>("code"))
        secret.set("code", 4)
        assertEquals(4, secret.get<Int>("code"))
        // The parameter types are passed explicitly, and Int::class.javaPrimitiveType matches the
        // primitive int parameter of twice.
        assertEquals("6!", secret.methodValue("twice", arrayOf(Int::class.javaPrimitiveType, String::class.java), 3, "!"))
        val noField = assertThrows(IllegalArgumentException::class.java) { MoreSecret::class.java.field("x") }
        assertTrue(noField.message!!.startsWith("can't find field x in Class"))
        // This asks for a single boxed Integer parameter, which matches no declaration of twice,
        // so the lookup fails with the message checked below.
        val noMethod = assertThrows(IllegalArgumentException::class.java) { MoreSecret::class.java.method("twice", Integer::class.java) }
        assertTrue(noMethod.message!!.startsWith("can't find method twice in Class"))
    }
}
