/*
 * Base of the local stand-in servers (the app's REST API and YouTube), which can't be had here: a
 * small HTTP server on localhost (the JDK's) that routes each request to a handler by method and
 * path pattern. Handlers run one at a time.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

abstract class StandInServer {

    class Request(val exchange: HttpExchange, val groups: List<String>) {
        val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

        val body: JsonElement by lazy { JsonParser().parse(exchange.requestBody.reader().readText()) }

        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    }

    class Response(val status: Int, val body: String = "", val contentType: String = "application/json")

    private val routes = ArrayList<Triple<String, Regex, (Request) -> Response>>()
    private lateinit var server: HttpServer

    val url: String
        get() = "http://localhost:${server.address.port}/"

    protected fun route(method: String, pattern: String, handler: (Request) -> Response) {
        routes += Triple(method, Regex(pattern), handler)
    }

    protected fun json(element: Any?, status: Int = 200) = Response(status, gson.toJson(element))

    fun start(): StandInServer {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val response = try {
            val route = routes.firstOrNull { it.first == exchange.requestMethod && it.second.matches(path) }
            if (route == null) Response(404) else synchronized(this) {
                route.third(Request(exchange, route.second.matchEntire(path)!!.groupValues.drop(1)))
            }
        } catch (e: Exception) {
            Response(500, gson.toJson(mapOf("error" to e.toString())))
        }
        val bytes = response.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    companion object {
        val gson = com.google.gson.GsonBuilder().serializeNulls().create()!!
    }
}
