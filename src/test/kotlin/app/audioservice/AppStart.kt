package app.audioservice

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File

/**
 * The app's start, with Robolectric as its host (README: the start command): the stand-in servers
 * of stubs/ run on this machine and Config's links point at them; MPApp is created, then the
 * launcher activity of the manifest, and each screen it opens in turn. A PNG of the screen that
 * shows is written and its path printed. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RobolectricConfig(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        // use shuts the server down after the screenshot, even when a step throws.
        StubServer(File("stubs/server/data")).use { server ->
            Config.RECITERS_LINK = server.baseUrl + "reciters.json"
            Config.UPDATE_LINK = server.baseUrl + "update.json"
            Config.PAGES_LINK = server.baseUrl + "pages/"
            val host = AppHost()
            var screen: Activity = host.launchApp()
            // Each started activity is launched in turn until a screen starts none. That last
            // screen is the one captured.
            while (true) screen = host.follow(screen) ?: break
            // The path is relative to the working directory of the run.
            val png = host.screenshot(screen, File("target/start/${screen.javaClass.simpleName}.png"))
            println("Screen shown: ${screen.javaClass.name}\nScreenshot: ${png.absolutePath}")
        }
    }
}
