// Stand-in for the app's backend server: the calls of the start path and the
// images of static.example that its answers point at (the pages are in WebRoutes.kt).
package standin

import okhttp3.mockwebserver.MockResponse
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object StartRoutes {
    val PAGES = listOf("drawhome", "newcenter", "hostdetails", "hostupgrade", "hostrenew", "diskdetails", "diskupgrade",
        "hostorder", "diskorder", "lottery", "use_of_terms", "privacy_policy", "PrivacySummary", "mealdetail",
        "composition", "home", "frequently", "onlineService", "running", "diskrenew", "duration", "giftbuy",
        "continuepayment", "im", "byol", "disclaimer")

    fun page(name: String) = "$STATIC/page/$name?id="

    fun register() {
        Routes.api("sys/pubParam.json") {
            ok(rec("title" to "Cloud PC", "officeUrl" to PAGES.associateWith { page(it) },
                "connectingHostAddress" to rec("codePattern" to 2,
                    "router" to rec("ip" to "router.example", "port" to 8060, "userName" to "admin", "password" to "admin")),
                "gameKeyConfig" to rec("myKey" to rec(
                    "myCreate" to rec("order" to listOf(rec("name" to "Newest", "value" to "1"), rec("name" to "Oldest", "value" to "2"))),
                    "useHistory" to rec("order" to listOf(rec("name" to "Recent", "value" to "1"), rec("name" to "Oldest", "value" to "2"))))),
                "rechargeConf" to listOf(rec("name" to "Google Pay", "classId" to "1", "paySelect" to "1", "type" to "1"),
                    rec("name" to "PayPal", "classId" to "2", "paySelect" to "0", "type" to "2")),
                "persionAuthConf" to rec("connect" to rec("open" to 3, "skip" to 0),
                    "mineSetting" to rec("open" to 3, "skip" to 0), "freeHost" to rec("open" to 3, "skip" to 0)),
                "jobIntervalTime" to 3, "stunIpList" to listOf(rec("ip" to "127.0.0.1", "port" to "3478")),
                "connectPopupInfoBoxSwitch" to rec("content" to "Connecting to your cloud PC", "isDisplay" to "off", "times" to 1),
                "connectPopupInfoPostersSwitch" to rec("img" to "$STATIC/img/poster.png", "isDisplay" to "off", "isWait" to 0, "times" to 1),
                "registerEmailFormat" to listOf("@gmail.com", "@outlook.com", "@mail.example"),
                "serviceNotReadyToast" to "The cloud PC is not ready yet", "isNeedTipUpdate" to 0))
        }
        Routes.api("activity/listAllAdvertise.json") {
            ok(listOf(rec("id" to "ad2", "adverlocation" to "2", "adverlocationname" to "Poster", "advermodel" to "1",
                "advertype" to "3", "adverlocationpictureurl" to "$STATIC/img/poster.png", "adverisshow" to "1",
                "adverallowclose" to "1", "advercache" to "1", "istoast" to "0", "ouradverjumpurl" to page("lottery"))))
        }
        // Parsed whole into AdsListEntity: its fields sit beside the envelope's.
        Routes.api("activity/getStartPageAdvertise.json") {
            json(rec("status" to "1", "message" to "success", "adverisshow" to "1", "weight" to 1,
                "result" to listOf(rec("id" to "ad1", "adverlocationpictureurl" to "$STATIC/img/splash.png",
                    "allowclosesecond" to "3", "advertype" to "3", "tipbuttionshow" to "1",
                    "tipbuttonurl" to "$STATIC/img/adbutton.png", "logourl" to "$STATIC/img/logo.png",
                    "ouradverjumpareatype" to "2", "ouradverjumpurl" to page("lottery")))))
        }
        Routes.api("sys/checkVersion.json") {
            val newest = compareVersions(param("version"), backend.latestVersion) >= 0
            ok(rec("isNewest" to (if (newest) 1 else 0), "version" to backend.latestVersion,
                "urlDownload" to "$STATIC/download/app.apk", "remark" to "Bug fixes", "apkSize" to "20M"))
        }
        Routes.api("sys/appOpenInfo.json") {
            backend.appReports += params.toMap()
            ok()
        }
        // The free cloud PC is offered to an account that has none.
        Routes.api("sys/freeHostPopupInfo.json") {
            val account = account() ?: return@api loginExpired()
            ok(rec("isDraw" to (if (account.computers.isEmpty()) 1 else 0), "imgUrl" to "$STATIC/img/freehost.png",
                "hostUrl" to page("hostdetails") + "free"))
        }
        Routes.api("user/listLoginWay.json") {
            ok(LOGIN_WAYS.map { (type, name) ->
                rec("loginWayType" to type, "loginWayName" to name, "loginWayIcon" to "$STATIC/img/loginway$type.png", "isdisplay" to "1")
            })
        }
        Routes.api("sys/banners.json") {
            ok((1..2).map {
                rec("title" to "Banner $it", "picUrl" to "$STATIC/img/banner$it.png", "jumpUrlAndroid" to page("lottery") + it, "attrInfos" to listOf<Any>())
            })
        }
        Routes.api("information/sysConfigAndSimpleConfigs.json") {
            ok((1..2).map {
                rec("serviceid" to "s$it", "title" to "Cloud PC plan $it", "content" to "${4 * it} cores, ${8 * it} GB",
                    "cpunum" to "${4 * it}", "memory" to "${8 * it}", "img" to "$STATIC/img/plan$it.png",
                    "signPic" to "$STATIC/img/sign.png", "rightSign" to "1", "realPrice" to "${0.5 * it}", "hour" to "${10 * it}",
                    "mealMinTimeDesc" to "hour", "servicename" to "Plan $it",
                    "template" to rec("systemtemplateid" to "t1", "templatename" to "Windows 11"),
                    "activityConfig" to (if (it == 2) "1" else "0"),
                    "activity" to rec("code" to "a$it", "title" to "Offer", "simpleConfigs" to listOf(rec("configCode" to "cfg$it", "serviceid" to "s$it"))))
            })
        }
        Routes.api("notice/noticeRemark.json") {
            ok(rec("remark" to "${account()?.unreadNotices ?: 0}"))
        }
        Routes.api("computer/queryJobId.json") {
            val job = backend.jobs[param("jobId")]
            if (job == null || job.account.token != param("token")) return@api fail("No such job")
            if (System.currentTimeMillis() >= job.due && !job.done) {
                job.done = true
                job.onDone()
            }
            ok(rec("jobid" to param("jobId"), "operatorstatus" to (if (job.done) 1 else 0)))
        }

        Routes.route("static.example", "img/*") {
            png(Color(path.hashCode() or 0xFF000000.toInt()), if ("banner" in path || "splash" in path) 360 else 96)
        }
        Routes.route("static.example", "upload/*") {
            backend.files[path]?.let { MockResponse().setBody(okio.Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
        }
    }

    val LOGIN_WAYS = listOf("4" to "Log in with Google", "2" to "Log in with Facebook")

    /** A plain image of one colour, for every picture the answers name. */
    fun png(color: Color, width: Int): MockResponse {
        val image = BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, width, width / 2); dispose() }
        return MockResponse().setHeader("Content-Type", "image/png").setBody(okio.Buffer().write(pngBytes(image)))
    }

    fun pngBytes(image: BufferedImage): ByteArray = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
