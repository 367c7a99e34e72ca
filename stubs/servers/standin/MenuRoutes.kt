// Stand-in for the app's backend server: the picture calls of the session menu (listResolution,
// changeEncoder, changeScreenResolution; listBitrate is in SessionRoutes.kt). A resolution chosen
// is applied to the cloud PC (CloudPc), whose frames then have its size; a bitrate is kept on the PC.
package standin

object MenuRoutes {
    val RESOLUTIONS = listOf(1 to (1280 to 720), 2 to (1600 to 900), 3 to (1920 to 1080))

    fun register() {
        Routes.api("computer/listResolution.json") {
            val account = account() ?: return@api loginExpired()
            val pc = backend.cloudPc(account, param("computerId")) ?: return@api fail("No such cloud PC")
            ok(RESOLUTIONS.map { (id, size) ->
                rec("id" to id, "width" to size.first, "height" to size.second, "message" to "${size.first}x${size.second}",
                    "isdefault" to if (size == pc.width to pc.height) 1 else 0, "isdisplay" to 1)
            })
        }
        Routes.api("computer/changeScreenResolution.json") {
            val account = account() ?: return@api loginExpired()
            val pc = backend.cloudPc(account, param("computerId")) ?: return@api fail("No such cloud PC")
            val (width, height) = RESOLUTIONS.toMap()[param("resolutionId").toIntOrNull()] ?: return@api fail("No such resolution")
            pc.resize(width, height)
            ok(message = "The resolution is now ${width}x$height")
        }
        Routes.api("computer/changeEncoder.json") {
            val account = account() ?: return@api loginExpired()
            val pc = backend.cloudPc(account, param("computerId")) ?: return@api fail("No such cloud PC")
            val kbps = SessionRoutes.BITRATES.toMap()[param("bitrateId").toIntOrNull()] ?: return@api fail("No such picture quality")
            pc.bitrateId = param("bitrateId").toInt()
            ok(message = "The picture quality is now ${kbps / 1000.0} Mbps")
        }
    }
}
