package app.audioservice

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The part of Android's host that Robolectric leaves out: where Android would create a service for
 * bindService or startService, this builds it, hands MPService's onBind binder to every bind and
 * passes started intents to onStartCommand. Activities that a screen starts are launched the same
 * way, so a run follows the app from screen to screen.
 */
class AppHost(val app: Application = RuntimeEnvironment.getApplication()) {
    /**
     * One instance per service class name, so every bind and every start reaches the same object,
     * as Android keeps a single running instance of each service.
     */
    private val services = HashMap<String, Service>()
    private val screens = HashMap<Activity, ActivityController<out Activity>>()

    /**
     * Built at most once per host. The binder is registered before any screen binds, so
     * bindService connects to this instance.
     */
    val mpService: MPService by lazy {
        val service = service(MPService::class.java.name) as MPService
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MPService::class.java), service.onBind(Intent(app, MPService::class.java))
        )
        service
    }

    /**
     * create() runs onCreate only when the name is first seen. Later starts of the same class
     * reuse that instance.
     */
    private fun service(name: String): Service = services.getOrPut(name) {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(name) as Class<Service>).create().get()
    }

    /** Ends the services built here, as Android does when a run is over: media3 keeps each
     * session's id for the whole JVM, so a service left alive stops the next one from starting. */
    fun destroy() {
        // The map is emptied so that service() builds a fresh instance after this call.
        services.values.forEach { it.onDestroy() }
        services.clear()
    }

    /** Launches the activity of [intent] as Android would, with MPService ready for its bind. */
    fun <T : Activity> launch(intent: Intent): T {
        // Touching mpService registers its binder before the activity's start callbacks bind to
        // it.
        mpService
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        // setup() takes the activity through create, start and resume. The controller is kept so
        // close() can take it down later, and idle() then delivers the service starts those
        // callbacks made.
        return Robolectric.buildActivity(type, intent).setup().also { screens[it.get()] = it }.get().also { idle() }
    }

    /** Closes [activity] as Android does when the user leaves it: pause, stop, destroy. */
    fun close(activity: Activity) {
        // Throws for an activity that was not launched here or is already closed.
        screens.remove(activity)!!.pause().stop().destroy()
        idle()
    }

    fun launchApp(): Activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Passes every started service intent on and runs the main looper until nothing is left. */
    fun idle() {
        // Each pass can post new looper work or start more services, so the loop ends only when a
        // pass leaves no started intent.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedService ?: return
            // An intent with only an action and a package is resolved through the package manager.
            // This throws when no service matches it.
            val name = intent.component?.className ?: app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
            // MPService goes through mpService so the bound instance and the started one stay the
            // same.
            if (name == MPService::class.java.name) mpService
            service(name).onStartCommand(intent, 0, 1)
        }
    }

    /** Runs the main looper until [done] holds, for work that comes back from other threads. */
    fun waitFor(seconds: Long = 10, done: () -> Boolean): Boolean {
        // The deadline uses nanoTime, so wall-clock changes do not shorten or stretch the wait.
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (System.nanoTime() < end) {
            idle()
            if (done()) return true
            // The pause lets background threads post their results before the next looper pass.
            Thread.sleep(20)
        }
        return false
    }

    /** The activity that [from] started last, launched; null when it started none. */
    fun <T : Activity> follow(from: Activity): T? = shadowOf(from).nextStartedActivity?.let { launch(it) }

    fun screenshot(activity: Activity, file: File): File {
        val root: View = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
