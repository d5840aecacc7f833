/*
 * Checks that the types built here behave like the JDK's reflective types, in both the kt and ktx
 * forms: equal in both directions, with matching hash and string. It also checks how each cast
 * converts values: it returns the same instance when the type fits, converts numbers, and parses
 * JSON through Gson, using a default on bad input. The top-level classes are reflection targets: a
 * generic superclass with an array argument, an inner generic class, generic method parameters and
 * a JSON model.
 */
package com.ixnetra.kit.kt

import com.ixnetra.kit.ktx.getSuperclassTypeParameter
import com.ixnetra.kit.ktx.toParameterizedType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import com.ixnetra.kit.ktx.cast as castKtx
import com.ixnetra.kit.ktx.typeOfList as typeOfListKtx

open class Base<T>
/**
 * Its superclass argument is String[] as a Class, which canonicalize turns into a generic array
 * that prints java.lang.String[].
 */
class StringArrays : Base<Array<String>>()

class Outer {
    /**
     * An inner class's parameterized type needs an owner, and getParameterizedType passes none, so
     * the test expects it to be rejected.
     */
    inner class Inner<T>
}

class Api {
    /**
     * Reflection reports the List<Number> parameter as List<? extends Number>, because Kotlin's
     * List is covariant, which gives a JDK wildcard to compare against.
     */
    @Suppress("unused")
    fun take(numbers: List<Number>, lists: Array<List<String>>) {}
}

data class User(val name: String = "", val age: Int = 0)

class TypesAndCastTest {
    /**
     * Comparing in both directions checks the JDK's equals against these types as well as theirs.
     */
    private fun sameAsJdk(jdk: Type, ours: Type) {
        assertEquals(jdk, ours)
        assertEquals(ours, jdk)
        assertEquals(jdk.hashCode(), ours.hashCode())
        assertEquals(jdk.toString(), ours.toString())
    }

    @Test
    fun builtTypesEqualHashAndPrintAsTheJdks() {
        val list = typeOfList<String>()
        assertEquals(typeOf<ArrayList<String>>(), list)
        assertEquals(list, typeOf<ArrayList<String>>())
        assertNotEquals(list, typeOf<ArrayList<Int>>())
        assertEquals("java.util.ArrayList<java.lang.String>", list.toString())
        assertEquals(list, typeOfListKtx<String>())
        assertEquals(list, ArrayList::class.java.toParameterizedType(String::class.java))
        assertEquals(list, getParameterizedType(ArrayList::class.java, String::class.java))

        val (jdk, jdkArray) = Api::class.java.methods.single { it.name == "take" }.genericParameterTypes
        sameAsJdk(jdkArray, Types.canonicalize(jdkArray))
        assertEquals("java.util.List<java.lang.String>[]", jdkArray.toString())
        val ours = Types.canonicalize(jdk)
        sameAsJdk(jdk, ours)
        assertEquals("java.util.List<? extends java.lang.Number>", ours.toString())
        sameAsJdk((jdk as ParameterizedType).actualTypeArguments[0], (ours as ParameterizedType).actualTypeArguments[0])

        val array = getSuperclassTypeParameter(StringArrays::class.java)!!
        assertEquals("java.lang.String[]", array.toString())
        assertEquals(array, StringArrays::class.java.getSuperclassTypeParameter())
        assertEquals(array.hashCode(), StringArrays::class.java.getSuperclassTypeParameter().hashCode())

        // User's superclass is plain Object, so both forms throw.
        for (raw in listOf({ getSuperclassTypeParameter(User::class.java) }, { User::class.java.getSuperclassTypeParameter() })) {
            assertEquals("Missing type parameter.", assertThrows(RuntimeException::class.java) { raw() }.message)
        }
        assertThrows(IllegalArgumentException::class.java) { getParameterizedType(List::class.java, Int::class.javaPrimitiveType!!) }
        assertThrows(IllegalArgumentException::class.java) { getParameterizedType(Outer.Inner::class.java, String::class.java) }
    }

    @Test
    fun castPassesConvertsNumbersOrReadsJson() {
        val user = User("ann", 3)
        assertSame(user, user.cast<User, Any>())
        val array = arrayOf(1, 2)
        assertSame(array, array.cast<Array<Int>, Array<Number>>())
        assertEquals(5L, 5.cast<Int, Long>())
        assertEquals(5.0, 5.cast<Int, Double>())
        // Double to Int truncates, so 5.7 gives 5.
        assertEquals(5, 5.7.cast<Double, Int>())
        assertEquals(2.5f, 2.5.cast<Double, Float>())
        assertEquals(user, "{\"name\":\"ann\",\"age\":3}".cast<String, User>())
        // Malformed JSON yields def instead of throwing.
        assertEquals(User("def"), "{oops".cast<String, User>(def = User("def")))

        assertSame(user, user.castKtx<User>())
        assertSame(array, array.castKtx<Array<Number>>())
        assertEquals(5L, 5.castKtx<Long>())
        assertEquals(5.0, 5.castKtx<Double>())
        assertEquals(5, 5.7.castKtx<Int>())
        assertEquals(3.toShort(), 3L.castKtx<Short>())
        assertEquals(listOf(1, 2), "[1,2]".castKtx<List<Int>>())
        assertEquals(User("def"), "{oops".castKtx<User>(def = User("def")))

        // gsonNull keeps null entries and leaves < and > as they are; gson drops nulls and escapes
        // those characters as unicode for HTML safety.
        assertEquals("{\"name\":\"<b>\",\"age\":null}", gsonNull.toJson(mapOf("name" to "<b>", "age" to null)))
        assertEquals("{\"name\":\"\\u003cb\\u003e\"}", gson.toJson(mapOf("name" to "<b>", "age" to null)))
    }
}
