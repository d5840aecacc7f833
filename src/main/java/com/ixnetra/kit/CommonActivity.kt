/*
 * Hosts any Fragment inside one generic activity. The companion launchers put the caller's extras
 * and the Fragment class into an Intent. onCreate instantiates that class through the
 * FragmentFactory, passes it the extras as arguments and adds it to a full-screen container. On
 * recreation, the fragment already restored under its simple class name is reused rather than
 * added again.
 */
package com.ixnetra.kit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class CommonActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context?, clazz: Class<out Fragment>?, bundle: Bundle?) {
            // A request code of -1 makes startActivityForResult act as a plain start, with no
            // result delivered back.
            startActivityForResult(context, clazz, bundle, -1)
        }

        @JvmStatic
        fun startActivityForResult(
            context: Context?,
            clazz: Class<out Fragment>?,
            bundle: Bundle?,
            requestCode: Int
        ) {
            // Nothing is launched when the context is null or not an Activity.
            if (context is Activity) {
                Intent(context, CommonActivity::class.java).apply {
                    bundle?.let {
                        putExtras(it)
                    }

                    // The Class goes in as a Serializable extra under the key that onCreate reads
                    // back.
                    putExtra("_FRAGMENT_CLASS", clazz)

                    // With request code 0, or a caller that is not a CommonActivity, the intent is
                    // sent straight from the calling activity.
                    if (requestCode == 0 || context !is CommonActivity) {
                        context.startActivityForResult(this, requestCode)
                        return
                    }
                    context.supportFragmentManager.fragments.let { fragments ->
                        (fragments.size - 1 downTo 0).forEach {
                            fragments[it]?.let { fragment ->
                                return@forEach
                            }
                        }
                    }
                    context.startActivityForResult(this, requestCode)
                }
            }
        }

        @JvmStatic
        fun startActivityForResult(
            fragment: Fragment,
            clazz: Class<out Fragment>?,
            bundle: Bundle?,
            requestCode: Int
        ) {
            Intent(fragment.context, CommonActivity::class.java).apply {
                bundle?.let {
                    putExtras(it)
                }

                putExtra("_FRAGMENT_CLASS", clazz)

                fragment.startActivityForResult(this, requestCode)
            }
        }
    }

    private var mFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast fails when the extra is absent, so this activity has to be started through the
        // launchers above.
        val clazz: Class<out Fragment> =
            intent.getSerializableExtra("_FRAGMENT_CLASS") as Class<out Fragment>

        FrameLayout(this).apply {
            id = R.id.container
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setContentView(this)
            supportFragmentManager.apply {

                val tag = clazz.simpleName
                // After a configuration change the FragmentManager has already restored the
                // fragment, so finding it by tag prevents a duplicate add.
                mFragment = findFragmentByTag(tag)
                mFragment?.let {
                    return
                }

                mFragment =
                    fragmentFactory.instantiate(classLoader, clazz.name)
                mFragment!!.let {
                    it.arguments = intent.extras
                    // commitNow adds the fragment synchronously, so it exists before onCreate
                    // returns.
                    beginTransaction().add(R.id.container, it, tag).commitNow()
                }
            }
        }

    }
}
