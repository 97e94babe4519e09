// Stand-in for the ZenvaBex back end, for the tests and the example: an HTTP server on this
// machine's loopback address, on a free port, answering from settings.json and pages.json beside
// it, in which {base} stands for the server's own address.
package zenvabex.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class ZenvaBexBackend(dataDir: File = File("stubs/backend")) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url = "http://${server.address.hostString}:${server.address.port}"
    private val settings = read(File(dataDir, "settings.json"))
    private val pages = read(File(dataDir, "pages.json"))

    /** The path of every request, in order of arrival. */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** The body of every page request, in order of arrival. */
    val pageRequests: MutableList<JsonObject> = Collections.synchronizedList(ArrayList())

    init {
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path)
            exchange.use { answer(it) }
        }
        server.start()
    }

    private fun read(file: File) = JsonParser.parseString(file.readText().replace("{base}", url)).asJsonObject

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/settings" -> {
                val app = settings.get(exchange.requestHeaders.getFirst("X-Api-Key") ?: "")
                if (app == null) send(exchange, 401, """{"error":"Unknown API key"}""") else send(exchange, 200, app.toString())
            }

            path == "/page" -> {
                val request = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
                pageRequests.add(request)
                val page = pages.get(request.get("actionKey")?.asString ?: "")
                send(exchange, 200, when {
                    request.get("uuid")?.asString.isNullOrEmpty() -> failure("40001", "Device id missing")
                    page == null -> failure("40401", "Unknown action key")
                    else -> """{"success":true,"errorCode":"","errorMessage":"","data":$page}"""
                })
            }

            path == "/location" -> send(
                exchange, 200,
                JsonObject().apply {
                    addProperty("ip", exchange.remoteAddress.address.hostAddress)
                    addProperty("client", exchange.requestHeaders.getFirst("X-Client"))
                }.toString()
            )

            // Font files are copies of the machine's DejaVu fonts (Debian's fonts-dejavu-core).
            path.startsWith("/fonts/") -> {
                val font = File("/usr/share/fonts/truetype/dejavu", path.substringAfterLast('/'))
                if (font.isFile) send(exchange, 200, font.readBytes()) else send(exchange, 404, "")
            }

            else -> send(exchange, 404, "")
        }
    }

    private fun failure(code: String, message: String) =
        """{"success":false,"errorCode":"$code","errorMessage":"$message","data":null}"""

    private fun send(exchange: HttpExchange, status: Int, body: String) = send(exchange, status, body.toByteArray())

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }
}
