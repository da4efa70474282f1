/*
 * Shared Robolectric helpers, plus two app-level tests. The helpers launch MainActivity, click a
 * view and then drain the main looper, read texts, and name the next started screen. AppTest
 * checks that the tools home shows first and that the clean tab swaps in the cleaning home.
 * StartApp prints every visible text of the launched app.
 */
package com.elmemex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmemex.base.BaseConstant
import com.elmemex.cleaning.ui.fragment.BatteryCleanFragment
import com.elmemex.measure.R
import com.elmemex.ui.MainActivity
import com.elmemex.ui.fragment.RulerHomeFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs every task queued on the main looper, so work posted by a click has finished before the
 * caller asserts.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun launch(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The simple class name of the next screen that this activity started. */
fun Activity.next() = shadowOf(this).nextStartedActivity?.component?.shortClassName?.substringAfterLast('.')

/** Clicks the view and tells which screen that opened. */
fun Activity.open(id: Int): String? {
    click(id)
    // next gives null when the click started no activity.
    return next()
}

/**
 * Polls up to 200 times with 20ms sleeps, about 4 seconds in all, idling the looper each round so
 * results posted from background threads get applied. The test fails if the condition never holds.
 */
fun waitFor(condition: () -> Boolean) {
    repeat(200) {
        idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out")
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startsWithToolsHomeAndSwitchesToCleaningHome() {
        val activity = launch()
        assertTrue(activity.fragmentManager.findFragmentById(R.id.container) is RulerHomeFragment)
        // BaseApplication leaves the channel empty when the manifest gives no CHANNEL value.
        assertEquals("", BaseConstant.channel)
        activity.click(R.id.tab_clean)
        assertTrue(activity.fragmentManager.findFragmentById(R.id.container) is BatteryCleanFragment)
    }
}

/** Starts the app as the launcher would and prints the texts on its screen: mvn -B test -Dtest=StartApp */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        print(Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get().window.decorView)
    }

    private fun print(view: View) {
        // isShown skips text views that are hidden themselves or through an ancestor, and the
        // recursion walks the whole tree depth-first.
        if (view is TextView && view.isShown) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
