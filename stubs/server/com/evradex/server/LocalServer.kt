package com.evradex.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.min

/**
 * A local replacement of the app's server, in-process on 127.0.0.1 at a free port. The app finds it through the
 * system property evradex.manifestUrl (read by getManifestUrl):
 *
 *     val server = LocalServer().start()
 *     System.setProperty("evradex.manifestUrl", server.manifestUrl)
 *     ...
 *     server.stop()
 *
 * It answers POST /manifest and /api/<request name> (form params, as NetworkHelper sends them) with JSON,
 * and GET /media/<id>.wav (the media it makes), /images/<kind>/<name>.png (placeholders) and /pages/<name>.
 * [manifest] keys are laid over the data's manifest (e.g. displayLoginOnStart), [sequence] keys over its sequence.
 */
class LocalServer(
    private val dataResource: String = "/server-data.json",
    private val manifest: Map<String, JsonElement> = emptyMap(),
    private val sequence: Map<String, JsonElement> = emptyMap(),
) {
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null
    private lateinit var endpoints: Endpoints

    lateinit var baseUrl: String
        private set

    val manifestUrl get() = "$baseUrl/manifest"

    fun start(): LocalServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        baseUrl = "http://127.0.0.1:${server.address.port}"
        val text = checkNotNull(javaClass.getResource(dataResource)) { "$dataResource not found" }.readText()
        val json = wire.parseToJsonElement(text.replace("{base}", baseUrl)).jsonObject
        val data = JsonObject(json + ("manifest" to JsonObject(json.getValue("manifest").jsonObject + manifest)) +
            ("sequence" to JsonObject(json.getValue("sequence").jsonObject + sequence)))
        endpoints = Endpoints(wire.decodeFromJsonElement(ServerData.serializer(), data), baseUrl)
        server.createContext("/") { serve(it) }
        executor = Executors.newCachedThreadPool().also { server.executor = it }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
    }

    /** Every request so far, in order (for tests). */
    val requests: List<Record> get() = synchronized(endpoints) { endpoints.requests.toList() }

    /** The params of every request to one endpoint, e.g. records("recordSongPlay"). */
    fun records(name: String) = requests.filter { it.name == name }.map { it.params }

    /** The users the server knows (state: e-mail, purchases, practices, records ...). */
    val users: List<User> get() = synchronized(endpoints) { endpoints.users.toList() }

    fun user(cred: String?) = users.find { it.cred == cred }

    private fun serve(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            val parts = path.split('/') + listOf("", "")
            when {
                path == "/manifest" -> send(exchange, "application/json; charset=utf-8", endpoints.handle("manifest", params(exchange)).toByteArray())
                parts[1] == "api" -> send(exchange, "application/json; charset=utf-8", endpoints.handle(parts[2], params(exchange)).toByteArray())
                parts[1] == "media" && parts[2] == "sample" -> wav(exchange, 5.0)
                parts[1] == "media" -> wav(exchange, endpoints.mediaSeconds(parts[2].removeSuffix(".wav")) ?: throw HttpError(404))
                parts[1] == "images" -> png(exchange, parts[2])
                parts[1] == "pages" -> send(exchange, "text/html", "<html><body><h1>${path.removePrefix("/pages/")}</h1></body></html>".toByteArray())
                else -> throw HttpError(404)
            }
        } catch (e: HttpError) {
            runCatching { exchange.sendResponseHeaders(e.status, -1) }
        } catch (e: IOException) {
            // the client went away
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { exchange.sendResponseHeaders(500, -1) }
        } finally {
            exchange.close()
        }
    }

    /** Form params of the body, and of the query. */
    private fun params(exchange: HttpExchange): Map<String, String> {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return listOfNotNull(exchange.requestURI.rawQuery, body).flatMap { it.split('&') }.filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
    }

    private fun send(exchange: HttpExchange, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** A silent 8 kHz 8-bit mono WAV of [seconds], made as it is read; byte ranges are served for seeking. */
    private fun wav(exchange: HttpExchange, seconds: Double) {
        val rate = 8000
        val dataSize = (seconds * rate).toInt()
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + dataSize); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(dataSize)
        }.array()
        val length = 44L + dataSize
        val range = exchange.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-(\\d*)").find(it) }
        val from = range?.groupValues?.get(1)?.toLong() ?: 0L
        val to = range?.groupValues?.get(2)?.toLongOrNull()?.coerceAtMost(length - 1) ?: (length - 1)
        if (from >= length) throw HttpError(416)
        exchange.responseHeaders.add("Content-Type", "audio/wav")
        exchange.responseHeaders.add("Accept-Ranges", "bytes")
        if (range != null) {
            exchange.responseHeaders.add("Content-Range", "bytes $from-$to/$length")
            exchange.sendResponseHeaders(206, to - from + 1)
        } else {
            exchange.sendResponseHeaders(200, length)
        }
        exchange.responseBody.use { out ->
            val buffer = ByteArray(8192)
            var position = from
            while (position <= to) {
                val n = min(buffer.size.toLong(), to - position + 1).toInt()
                for (i in 0 until n) buffer[i] = if (position + i < 44) header[(position + i).toInt()] else 0x80.toByte()
                out.write(buffer, 0, n)
                position += n
            }
        }
    }

    /** A solid square, one colour per kind of image (artwork, pose ...). */
    private fun png(exchange: HttpExchange, kind: String) {
        val colour = when (kind) {
            "artwork" -> Color(0xE0, 0x80, 0x3A)
            "pose" -> Color(0x3A, 0x8F, 0xE0)
            else -> Color.GRAY
        }
        val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = colour; fillRect(0, 0, 96, 96); dispose() }
        send(exchange, "image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }
}
