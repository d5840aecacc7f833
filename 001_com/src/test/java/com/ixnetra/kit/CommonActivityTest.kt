package com.ixnetra.kit

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonActivityTest {
    class SomeFragment : Fragment()

    @Test
    fun startsCommonActivityThatHostsTheFragmentOnce() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CommonActivity.startActivity(from, SomeFragment::class.java, bundleOf("id" to 7))
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(CommonActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(CommonActivity::class.java, intent).setup()
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(fragment is SomeFragment)
        assertEquals(7, fragment!!.requireArguments().getInt("id"))

        controller.recreate()
        val fragments = controller.get().supportFragmentManager.fragments
        assertEquals(1, fragments.size)
        assertTrue(fragments[0] is SomeFragment)
    }
}
