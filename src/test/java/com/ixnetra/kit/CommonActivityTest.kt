/*
 * Robolectric checks of CommonActivity's static starters and of how it hosts a fragment. A start
 * from an Activity yields an intent for CommonActivity that carries the fragment class under
 * "_FRAGMENT_CLASS", and the launched activity shows that fragment in R.id.container with the
 * bundle's entries as arguments. Recreation keeps a single fragment, a non-Activity context starts
 * nothing, and the for-result form works from an Activity, carrying the request code, and from a
 * hosted Fragment.
 */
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

        /**
         * Launching from the captured intent makes the host read the fragment class and extras
         * from it, as a real start would.
         */
        val controller = Robolectric.buildActivity(CommonActivity::class.java, intent).setup()
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(fragment is SomeFragment)
        assertEquals(7, fragment!!.requireArguments().getInt("id"))

        /**
         * Recreation restores fragments from saved state; finding one fragment afterwards shows
         * the host adds none of its own on restore.
         */
        controller.recreate()
        val fragments = controller.get().supportFragmentManager.fragments
        assertEquals(1, fragments.size)
        assertTrue(fragments[0] is SomeFragment)
    }

    @Test
    fun startsForResultFromAnActivityOrAFragmentAndNothingFromAnotherContext() {
        val app = RuntimeEnvironment.getApplication()
        // An application context is neither an Activity nor a Fragment, so nothing is started.
        CommonActivity.startActivity(app, SomeFragment::class.java, null)
        assertNull(shadowOf(app).nextStartedActivity)

        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CommonActivity.startActivityForResult(from, SomeFragment::class.java, null, 3)
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(3, started.requestCode)
        assertEquals(SomeFragment::class.java, started.intent.getSerializableExtra("_FRAGMENT_CLASS"))

        val intent = android.content.Intent(from, CommonActivity::class.java)
            .putExtra("_FRAGMENT_CLASS", SomeFragment::class.java)
        val host = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        val fragment = host.supportFragmentManager.findFragmentById(R.id.container)!!
        // A start from a hosted fragment is recorded on its host activity, with the bundle's
        // entries as plain intent extras.
        CommonActivity.startActivityForResult(fragment, SomeFragment::class.java, bundleOf("id" to 9), 5)
        val fromFragment = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(CommonActivity::class.java.name, fromFragment.component!!.className)
        assertEquals(9, fromFragment.getIntExtra("id", 0))
    }
}
