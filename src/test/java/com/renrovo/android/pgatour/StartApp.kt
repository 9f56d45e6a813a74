package com.renrovo.android.pgatour

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import standin.backend.StandInBackend
import java.io.File
import java.io.FileOutputStream

/**
 * The start: the stand-in backend, then the app in Robolectric from its Application (`App`, named
 * by the manifest) and `SplashActivity`, up to the home screen (`MainActivity`). Prints what the
 * screen shows and writes a screenshot to target/start-home.png.
 *
 *     mvn -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val backend = StandInBackend(File("stubs/standin/backend/data")).start()
        System.setProperty(BACKEND_HOST_SETTING, backend.baseUrl)
        println("stand-in backend at ${backend.baseUrl}")
        try {
            val home = startToHome(RuntimeEnvironment.getApplication()) ?: return
            println("Home screen (${home.javaClass.simpleName}):")
            printScreen(home.window.decorView, "  ")
            println("screenshot: ${screenshot(home.window.decorView, File("target/start-home.png"))}")
        } finally {
            closeAll()
            System.clearProperty(BACKEND_HOST_SETTING)
            backend.stop()
        }
    }

    companion object {
        const val SPLASH = "com.renrovo.android.pgatour.activities.SplashActivity"
        const val MAIN = "com.renrovo.android.pgatour.activities.MainActivity"

        /** Runs the main looper until [done] holds or [seconds] pass (the app's network calls run on their own threads). */
        fun waitFor(seconds: Int, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + seconds * 1000L
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return true
                Thread.sleep(50)
            }
            return false
        }

        /** The screens a test has built; [closeAll] destroys them, so that none of them meets the next test's start. */
        val opened = mutableListOf<ActivityController<*>>()

        fun <A : Activity> open(controller: ActivityController<A>): A = controller.also { opened += it }.setup().get()

        fun closeAll() {
            opened.asReversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
            opened.clear()
        }

        /** Splash to home: the activity MainActivity started by the splash, or null (with the splash's screen printed). */
        @Suppress("UNCHECKED_CAST")
        fun startToHome(app: Application): Activity? {
            val splash = open(Robolectric.buildActivity(Class.forName(SPLASH) as Class<Activity>))
            var next: Intent? = null
            val reached = waitFor(30) {
                next = shadowOf(app).nextStartedActivity
                next?.component?.className == MAIN
            }
            if (!reached) {
                println("The splash did not open the home screen. It shows:")
                printScreen(splash.window.decorView, "  ")
                return null
            }
            val home = open(Robolectric.buildActivity(Class.forName(MAIN) as Class<Activity>, next))
            waitFor(15) { texts(home.window.decorView).isNotEmpty() }
            waitFor(2) { false }
            return home
        }

        /** The visible texts of a view tree, in drawing order. */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }

        fun printScreen(view: View, indent: String) {
            if (view.visibility != View.VISIBLE) return
            when {
                view is Button -> println("$indent[button] ${view.text}")
                view is TextView && view.text.isNotBlank() -> println("$indent${view.text}")
                view is ImageButton -> println("$indent[image button] ${view.contentDescription ?: runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")}")
                view is ViewGroup -> (0 until view.childCount).forEach { printScreen(view.getChildAt(it), indent) }
            }
        }

        fun screenshot(view: View, file: File): File {
            val width = if (view.width > 0) view.width else 1080
            val height = if (view.height > 0) view.height else 1920
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
