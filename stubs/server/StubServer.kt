/*
 * Stand-in for the app's outside hosts, which cannot be had here: the reciter-list server, the
 * update server and the page-image host. It serves the files of stubs/server/data on this machine:
 * /reciters.json (the list in the form ReciterListActivity parses), /update.json (the answer that
 * UpdateChecker reads) and /pages/<name from pages_array>.png (one plain placeholder picture).
 */
package stubs.server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class StubServer(private val dataDir: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val file = if (Regex("/pages/page\\d{3}\\.png").matches(path)) File(dataDir, "page.png")
                else File(dataDir, path.removePrefix("/"))
            val body = if (file.isFile && file.parentFile == dataDir) file.readBytes() else null
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
