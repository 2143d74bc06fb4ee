package com.sylerel.medical.app

import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the app from the manifest's launcher as the system would,
 * follows it until the term list shows, prints the texts of each screen and writes its screenshot
 * to target/screens/. Not a test of the suite: run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer::class.java)
        var n = 0
        val list = AppHost.follow(AppHost.launch(), ItemsListActivity::class.java) { screen ->
            AppHost.idle()
            if (screen !is ItemsListActivity) show(screen, ++n)
        }
        AppHost.waitFor("the term list") { AppHost.texts(list).size > 3 }
        show(list, ++n)
    }

    private fun show(screen: android.app.Activity, n: Int) {
        val name = "$n-${screen.javaClass.simpleName}"
        println("== screen $name")
        AppHost.texts(screen).forEach { println("   $it") }
        println("   screenshot: ${AppHost.screenshot(screen, name)}")
    }
}
