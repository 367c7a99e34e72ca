// Stand-in for the app's backend server: the custom keyboard calls of a session: an
// account's keyboards (key/myKeyList.json, saved by key/addMyKey.json with the screenshot the app uploads
// first to api.example//file/upFile.json, AccountRoutes.kt), their use records (key/addUsedLog.json,
// key/usedLog.json), deleting either (key/deleteMyKey.json by id or logId, an empty logId clearing all),
// the virtual mouse skins (key/mouseList.json, key/setDefault.json) and the layout files the lists name
// (keyconfigurl on static.example/keyboard/...: the URL-encoded JSON array of GameKeyEntity the app saved).
// Sort rules are the pubParam orders: "1" newest (or most recently used) first, "2" oldest first.
package standin

import okhttp3.mockwebserver.MockResponse
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.WeakHashMap

object KeyboardRoutes {
    /** What an account has done with keyboards: the uses (keyboard id to time) and its default mouse skin. */
    class State {
        val uses = linkedMapOf<Int, Long>()
        var defaultMouse = MOUSES.first()["id"] as Int
    }

    private val states = WeakHashMap<Account, State>()
    private var lastId = 100

    fun state(account: Account): State = states.getOrPut(account) { State() }

    /** The virtual mouse skins: a left and a right button key, and a slide pad that moves the mouse. */
    val MOUSES = listOf(1 to "Mouse buttons", 2 to "Slide mouse").map { (id, name) ->
        rec("id" to id, "keyname" to name, "typecode" to "0", "status" to 4, "tirmal" to "android",
            "picurl" to "$STATIC/img/mouse$id.png", "keyconfigurl" to "$STATIC/keyboard/mouse$id.json")
    }
    private val MOUSE_LAYOUTS = mapOf(
        1 to """[{"version":5,"type":6,"keyCode":1001,"keyName":"L","translationX":0.3,"translationY":0.5,"zoneIndex":0,"keyAttr":{}},""" +
            """{"version":5,"type":6,"keyCode":1002,"keyName":"R","translationX":0.3,"translationY":0.5,"zoneIndex":1,"keyAttr":{}}]""",
        2 to """[{"version":5,"type":4,"keyCode":-1,"translationX":0.3,"translationY":0.3,"zoneIndex":1,"slideMouseAttr":{"event":1}}]""")

    fun register() {
        Routes.api("key/myKeyList.json") {
            val account = account() ?: return@api loginExpired()
            ok(page(sorted(account.keyboards) { (it["id"] as Int).toLong() }))
        }
        Routes.api("key/addMyKey.json") {
            val account = account() ?: return@api loginExpired()
            if (param("keyName").isEmpty()) return@api fail("Please enter a keyboard name")
            val id = param("id").toIntOrNull()
            val keyboard = account.keyboards.firstOrNull { it["id"] == id } ?: run {
                val new = rec("id" to ++lastId, "typecode" to "0", "status" to 1, "createtime" to now())
                account.keyboards += new
                new
            }
            val file = "keyboard/${keyboard["id"]}.json"
            backend.files[file] = URLEncoder.encode(param("keyConfigDattr"), "UTF-8").toByteArray()
            keyboard.putAll(rec("keyname" to param("keyName"), "picurl" to param("picUrl"), "tirmal" to param("tirmal"),
                "keyconfigurl" to "$STATIC/$file"))
            ok(rec("id" to keyboard["id"], "url" to keyboard["keyconfigurl"]))
        }
        Routes.api("key/deleteMyKey.json") {
            val account = account() ?: return@api loginExpired()
            val uses = state(account).uses
            val id = param("id").toIntOrNull()
            when {
                id != null -> if (account.keyboards.removeIf { it["id"] == id }) uses.remove(id) else return@api fail("No such keyboard")
                param("logId").isEmpty() -> uses.clear()
                uses.remove(param("logId").toIntOrNull()) == null -> return@api fail("No such record")
            }
            ok()
        }
        Routes.api("key/addUsedLog.json") {
            val account = account() ?: return@api loginExpired()
            val id = param("id").toIntOrNull() ?: return@api fail("No such keyboard")
            state(account).uses.apply { remove(id); put(id, System.currentTimeMillis()) }
            ok()
        }
        // The app reads this list from the result with Gson, page by page.
        Routes.api("key/usedLog.json") {
            val account = account() ?: return@api loginExpired()
            val uses = state(account).uses
            val used = (account.keyboards + MOUSES).filter { it["id"] in uses.keys }
            ok(page(sorted(used) { uses[it["id"]]!! })["data"])
        }
        Routes.api("key/mouseList.json") {
            val account = account() ?: return@api loginExpired()
            ok(MOUSES.map { rec(*it.toList().toTypedArray(), "defaultkey" to if (it["id"] == state(account).defaultMouse) 1 else 0) })
        }
        Routes.api("key/setDefault.json") {
            val account = account() ?: return@api loginExpired()
            val id = param("value").toIntOrNull()
            if (MOUSES.none { it["id"] == id }) return@api fail("No such mouse")
            state(account).defaultMouse = id!!
            ok()
        }
        Routes.api("key/deleteGameKeyCollection.json") { account()?.let { ok() } ?: loginExpired() }
        Routes.route("static.example", "keyboard/*") {
            val layout = MOUSE_LAYOUTS[path.removePrefix("keyboard/mouse").removeSuffix(".json").toIntOrNull()]
                ?.let { URLEncoder.encode(it, "UTF-8").toByteArray() } ?: backend.files[path]
            layout?.let { MockResponse().setBody(String(it)) } ?: MockResponse().setResponseCode(404)
        }
    }

    private fun Call.sorted(list: List<Rec>, key: (Rec) -> Long): List<Rec> =
        if (param("rule") == "2") list.sortedBy(key) else list.sortedByDescending(key)

    /** One page of a list as ComPageEntity: data, totalPage, nowPage, totalCount, nowPageSize. */
    private fun Call.page(list: List<Rec>): Rec {
        val size = param("pageSize").toIntOrNull() ?: 20
        val page = param("page").toIntOrNull() ?: 1
        val data = list.drop((page - 1) * size).take(size)
        return rec("data" to data, "totalPage" to (list.size + size - 1) / size, "nowPage" to page,
            "totalCount" to list.size, "nowPageSize" to data.size)
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
}
