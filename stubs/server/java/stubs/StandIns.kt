/*
 * Stand-ins for the servers the app talks to (neither can be had here): the HTTP API that RClient
 * calls, answered from stub-data.json with the real work done on that data, and a socket.io server
 * (netty-socketio) for barrage and pushed ads. The API listens on 127.0.0.1:port, the socket server
 * on port + 1; the app reaches them when the system property valretro.stubs is "127.0.0.1:port".
 * Each request served is logged. AppRun starts them with the app; the tests start them in-process.
 */
package stubs

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StandIns(val port: Int) {
    val data: JsonObject = JsonParser.parseReader(javaClass.getResourceAsStream("/stub-data.json")!!.reader()).asJsonObject
    /** Each request served, as "METHOD path {params}". */
    val served = CopyOnWriteArrayList<String>()
    /** Ad reports: "adsShow:aid" / "adsClick:aid" to their count. */
    val counts = ConcurrentHashMap<String, Int>()
    val feedback = CopyOnWriteArrayList<String>()
    val whiteListRequests = CopyOnWriteArrayList<String>()
    /**
     * Tokens live only in this map: each login issues a fresh UUID, and no token outlasts this
     * instance. Favourites, purchases, barrage and watch positions are written into the parsed
     * JSON in memory and are lost on stop.
     */
    private val tokens = ConcurrentHashMap<String, JsonObject>()
    /**
     * Requests without a valid token share this one object, so watch positions from all such
     * callers are stored in the same place.
     */
    private val guest = JsonObject()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val socket = SocketIOServer(Configuration().apply { hostname = "127.0.0.1"; port = this@StandIns.port + 1 })

    fun start(): StandIns {
        socket.addEventListener("login", String::class.java) { client, key, _ -> client.joinRoom(key) }
        socket.start()
        http.createContext("/") { ex ->
            val query = ex.requestURI.rawQuery ?: ""
            val params = form(query) + form(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val path = ex.requestURI.path
            served += "${ex.requestMethod} $path $params"
            println("stand-in: ${served.last()}")
            val (type, body) = when {
                // Every /img/ path gets the same embedded PNG, whatever image it names. Every
                // /media/ and /apk/ path gets the same 4096 filler bytes, the values 0 to 250
                // repeating, so downloads and players receive bytes but no real file.
                path.startsWith("/img/") -> "image/png" to PNG
                path.startsWith("/media/") || path.startsWith("/apk/") -> "application/octet-stream" to ByteArray(4096) { (it % 251).toByte() }
                else -> "application/json" to answer(path.substringAfterLast('/'), params).toString().toByteArray()
            }
            ex.responseHeaders.add("Content-Type", type)
            // Every answer goes out with HTTP status 200, failures included; an error shows only
            // as code 400 and its msg in the JSON body.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        return this
    }

    fun stop() {
        http.stop(0)
        socket.stop()
    }

    fun user(account: String): JsonObject = list("users").first { it.str("account") == account }

    /** Sends a pushed ad to every connected viewer, as the ad console would. */
    fun pushAd(ad: Map<String, Any>) = socket.broadcastOperations.sendEvent("new_ads", ad)

    private fun form(text: String): Map<String, String> = text.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun list(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun JsonObject.int(name: String) = str(name).toIntOrNull() ?: 0
    private fun JsonObject.ints(name: String) = getAsJsonArray(name)?.map { it.asInt } ?: emptyList()
    private fun JsonObject.obj(name: String) = getAsJsonObject(name) ?: JsonObject().also { add(name, it) }
    private fun JsonObject.arr(name: String) = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }
    private fun ok(data: JsonElement?) = JsonObject().apply { addProperty("code", 200); addProperty("msg", "ok"); add("data", data ?: JsonNull.INSTANCE) }
    private fun err(msg: String) = JsonObject().apply { addProperty("code", 400); addProperty("msg", msg) }
    private fun video(id: String?) = list("videos").firstOrNull { it.str("id") == id }
    private fun chapters(video: JsonObject) = video.getAsJsonArray("play").flatMap { s -> s.asJsonObject.getAsJsonArray("ji").map { s.asJsonObject to it.asJsonObject } }

    private fun page(items: List<JsonElement>, p: Map<String, String>, size: Int = 4): JsonObject {
        val page = maxOf(1, p["page"]?.toIntOrNull() ?: 1)
        return JsonObject().apply {
            add("list", JsonArray().apply { items.drop((page - 1) * size).take(size).forEach { add(it) } })
            addProperty("page", page)
            addProperty("pagejs", maxOf(1, (items.size + size - 1) / size))
            addProperty("total", items.size)
        }
    }

    private fun publicUser(user: JsonObject, token: String) = user.deepCopy().apply {
        remove("password"); remove("fav"); remove("bought"); remove("watch")
        addProperty("token", token); addProperty("name", user.str("account"))
    }

    private fun withList(item: JsonObject, videos: List<JsonObject>) = item.deepCopy().apply { add("lovelist", JsonArray().apply { videos.forEach { add(it) } }) }

    private fun matches(video: JsonObject, p: Map<String, String>): Boolean {
        val tags = p["tags"].orEmpty().split(',').filter { it.isNotEmpty() }
        fun pick(key: String, field: String) = p[key].let { it == null || it == "0" || it == video.str(field) }
        return (tags.isEmpty() || video.getAsJsonArray("tags").any { it.asString in tags }) && pick("fid", "fid") &&
            pick("state", "stateIdx") && pick("text_num", "lenIdx") && (p["day"].let { it == null || it == "0" || video.int("days") <= it.toInt() })
    }

    private fun vodInfo(video: JsonObject, user: JsonObject?): JsonObject {
        val who = user ?: guest
        val info = video.deepCopy()
        val bought = who.ints("bought")
        chapters(info).forEach { (_, ji) -> ji.addProperty("is_buy", if (ji.int("id") in bought) 1 else 0) }
        info.addProperty("fav", if (video.int("id") in who.obj("fav").ints("vod")) 1 else 0)
        info.add("watch", who.obj("watch").getAsJsonObject(video.str("id")) ?: JsonObject())
        info.add("user", JsonObject().apply { addProperty("id", who.int("id")); addProperty("cion", who.int("cion")); addProperty("vip", who.int("vip")) })
        info.add("starlist", JsonArray().apply { list("stars").filter { it.int("id") in video.ints("stars") }.forEach { add(it) } })
        info.add("lovelist", page(list("videos").filter { it != video }, emptyMap(), 2).getAsJsonArray("list"))
        return info
    }

    private fun answer(name: String, p: Map<String, String>): JsonObject {
        val user = tokens[p["token"].orEmpty()]
        fun login(block: (JsonObject) -> JsonObject) = if (user == null) err("请先登录") else block(user)
        return when (name) {
            "init" -> ok(data["init"])
            "adsIndex" -> ok(data["ads"])
            "login" -> list("users").firstOrNull { it.str("account") == p["account"] && it.str("password") == p["password"] }
                ?.let { u -> UUID.randomUUID().toString().let { tokens[it] = u; ok(publicUser(u, it)) } } ?: err("账号或密码错误")
            "userInfo" -> login { ok(publicUser(it, p["token"]!!)) }
            "userInvitatione" -> ok(null)
            "whiteList" -> ok(data["hosts"])
            "whiteListAdd" -> { whiteListRequests += p["playurl"].orEmpty(); ok(null) }
            "parsingUrl" -> data.getAsJsonObject("parse")[p["vid"]]?.let { url ->
                ok(JsonObject().apply { addProperty("vid", p["vid"]); add("playurl", url) }) } ?: err("解析失败")
            "adsShow", "adsClick" -> { counts.merge("$name:${p["aid"]}", 1, Int::plus); ok(null) }
            "getBookTags" -> ok(data["conditions"])
            "getVodIndex" -> ok(page(list("videos").filter { matches(it, p) }, p))
            "getVodRank" -> ok(page(list("videos").sortedByDescending { it.int("hits") }, p))
            "getVodSearch" -> ok(page(list("videos").filter { it.str("name").contains(p["keyword"].orEmpty()) }, p))
            "getVodInfo" -> video(p["id"])?.let { ok(vodInfo(it, user)) } ?: err("视频不存在")
            "getVodLove" -> video(p["id"])?.let { v -> ok(page(list("videos").filter { it != v }, p, 2)) } ?: err("视频不存在")
            "getTopicIndex" -> ok(page(list("topics"), p, 2))
            "getTopicInfo" -> list("topics").firstOrNull { it.str("id") == p["id"] }
                ?.let { t -> ok(withList(t, t.ints("videos").mapNotNull { video(it.toString()) })) } ?: err("专题不存在")
            "getStarInfo" -> list("stars").firstOrNull { it.str("id") == p["id"] }
                ?.let { s -> ok(withList(s, list("videos").filter { s.int("id") in it.ints("stars") })) } ?: err("明星不存在")
            "getFavAdd" -> login {
                val favs = it.obj("fav").arr(p["type"] ?: "vod")
                val id = JsonParser.parseString(p["did"] ?: "0")
                if (!favs.remove(id)) favs.add(id)
                ok(null)
            }
            "getFavIndex" -> login { u ->
                val ids = u.obj("fav").ints(p["type"] ?: "vod")
                ok(page(list(if (p["type"] == "topic") "topics" else "videos").filter { it.int("id") in ids }, p, 100))
            }
            "getBarrageIndex" -> ok(page(list("barrage").filter { it.str("vid") == p["vid"] && it.str("jid") == p["jid"] }, p, 1000))
            "getBarrageSend" -> video(p["vid"])?.let { v ->
                val item = JsonObject().apply {
                    addProperty("vid", v.int("id")); addProperty("jid", p["jid"]?.toInt()); addProperty("time", p["duration"]?.toInt())
                    addProperty("text", p["text"]); addProperty("color", "#FFFFFFFF")
                }
                data.arr("barrage").add(item)
                val chapter = chapters(v).firstOrNull { it.second.str("id") == p["jid"] }
                val index = chapter?.first?.getAsJsonArray("ji")?.indexOf(chapter.second) ?: 0
                val room = p["yhuid"].orEmpty().ifEmpty { v.str("name") + (index + 1) }
                // Barrage goes only to viewers in the room named by the md5 of yhuid, or of the
                // video name plus the chapter's 1-based position, e.g. "name" and the second
                // chapter give md5("name2"). A client is in that room only after sending the same
                // key as its login event.
                socket.getRoomOperations(md5(room)).sendEvent("new_msg", mapOf("text" to p["text"], "time" to p["duration"]))
                ok(item)
            } ?: err("视频不存在")
            "getWatchSend" -> {
                (user ?: guest).obj("watch").add(p["vid"], JsonObject().apply {
                    addProperty("zid", p["zid"]?.toInt()); addProperty("jid", p["jid"]?.toInt()); addProperty("duration", p["duration"]?.toLong())
                })
                ok(null)
            }
            "getCommentIndex" -> ok(page(list("comments").filter { it.str("vid") == p["vid"] }, p, 20))
            "getFeedbackAdd" -> { feedback += p["text"].orEmpty(); ok(null) }
            "getBuyChapter" -> login { u ->
                val ji = video(p["vid"])?.let { v -> chapters(v).firstOrNull { it.second.str("id") == p["jid"] }?.second }
                when {
                    ji == null || ji.int("pay") != 2 -> err("该剧集无需购买")
                    ji.int("id") in u.ints("bought") -> ok(null)
                    u.int("cion") < ji.int("cion") -> err("金币不足，请先充值")
                    else -> {
                        u.addProperty("cion", u.int("cion") - ji.int("cion"))
                        u.arr("bought").add(ji.int("id"))
                        ok(null)
                    }
                }
            }
            "pushAds" -> { pushAd(p); ok(null) }
            else -> err("接口不存在：$name")
        }
    }

    companion object {
        private val PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC")

        fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        /** Starts the stand-ins on the given port (default 18080) until the process is stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt() ?: 18080
            StandIns(port).start()
            println("stand-ins: API on 127.0.0.1:$port, socket.io on 127.0.0.1:${port + 1}")
            Thread.currentThread().join()
        }
    }
}
