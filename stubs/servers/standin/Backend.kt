// Stand-in for the app's backend server: its state, kept in memory and seeded with one demo account.
// Records that the app reads are maps whose keys are the field names of the app's bean classes, so a
// route answers a record as it is stored.
package standin

import java.util.UUID

class Account(var email: String, var password: String, nickname: String) {
    val id = Backend.newId("u")
    var token = ""
    var phone = ""
    /** Third-party bindings: login way type ("2" Facebook, "4" Google) to (third-party id, shown name). */
    val bindings = linkedMapOf<String, Pair<String, String>>()
    /** Answered 4 (offer to link a third-party account) once, at the first login without bindings. */
    var linkOffered = false
    var unreadNotices = 0
    /** The user-info fields the app reads (UserInfoEntity) and that userDataEdit changes. */
    val profile = rec("id" to id, "companyId" to "c$id", "nickName" to nickname, "userName" to nickname,
        "headportait" to "", "gender" to "", "birthday" to "", "city" to "", "province" to "", "area" to "",
        "personalSign" to "", "createtime" to "2024-01-01 10:00:00", "isPassword" to "1")
    // Bean-shaped records of this account's resources, for the route files that serve them.
    val computers = mutableListOf<Rec>()
    val disks = mutableListOf<Rec>()
    val orders = mutableListOf<Rec>()
    val giftCards = mutableListOf<Rec>()
    val subscriptions = mutableListOf<Rec>()
    val tickets = mutableListOf<Rec>()
    val keyboards = mutableListOf<Rec>()
    /** Daily tasks done (task/taskOver.json) and Google Play purchases reported (google/googlePay.json), by order id. */
    val tasksDone = mutableListOf<String>()
    val googlePurchases = linkedMapOf<String, Any?>()
}

class Puzzle(val x: Int, val y: Int) {
    /** Set by a good slide; the verified puzzle is then used up by the call that sent its token. */
    var verified = false
}

class Job(val account: Account, val due: Long, val onDone: () -> Unit) {
    var done = false
}

class Backend {
    val accounts = mutableListOf<Account>()
    /** Email codes (and phone codes) sent, by address; print-outs go to stdout for the start command. */
    val codes = linkedMapOf<String, String>()
    /** Slide puzzles by token; tests may read the answer (x) here, users slide. */
    val puzzles = linkedMapOf<String, Puzzle>()
    val jobs = linkedMapOf<String, Job>()
    var jobDelayMillis = 2000L
    /** Files served by static.example, by path (uploads). */
    val files = linkedMapOf<String, ByteArray>()
    /** Gift cards sold but not in an account: redeemed by their password. Uses of each card, by card number. */
    val soldCards = mutableListOf(rec("id" to "g9", "ticketnNmber" to "GC9001", "ticketid" to "g9", "ticketname" to "Gift card 30",
        "isuse" to "0", "status" to "0", "taketime" to "", "endtime" to "2030-12-31", "ticketMoney" to "30", "ticketStartmoney" to "30",
        "password" to "GIFT-9001"))
    val cardUses = linkedMapOf<String, MutableList<Rec>>()
    /** Feedback received, and the scan-to-login confirmations. */
    val feedbacks = mutableListOf<Rec>()
    val qrLogins = mutableListOf<Rec>()
    /** App open/close reports received (sys/appOpenInfo.json). */
    val appReports = mutableListOf<Map<String, String>>()
    var latestVersion = "1.0.0"
    /** The cloud PCs behind the computers that sessions reached (SessionRoutes.kt), by computer id. */
    val cloudPcs = linkedMapOf<String, CloudPc>()
    val zones = mutableListOf(
        rec("zoneid" to "z1", "zonename" to "Frankfurt", "serverip" to "127.0.0.1", "diskstatus" to 1, "repairstatus" to "0"),
        rec("zoneid" to "z2", "zonename" to "Virginia", "serverip" to "127.0.0.1", "diskstatus" to 1, "repairstatus" to "0"))

    init {
        val demo = Account(DEMO_EMAIL, DEMO_PASSWORD, "Demo")
        demo.linkOffered = true
        demo.unreadNotices = 2
        for ((i, zone) in zones.withIndex()) {
            val n = i + 1
            demo.computers += rec("computerid" to "pc$n", "computername" to "Cloud PC $n", "computerusername" to "windows11",
                "templateid" to "t1", "endtime" to "2030-01-0$n 00:00:00", "showStatus" to (if (n == 1) "1" else "0"),
                "showStatusInfo" to (if (n == 1) "Running" else "Stopped"), "zoneid" to zone["zoneid"],
                "zonename" to zone["zonename"], "serviceId" to "s$n", "pay" to "1", "serverIsNew" to 1, "remainTimeMinute" to 600 * n,
                "cpu" to "${4 * n}", "memory" to "${8 * n}", "rootdisk" to "100", "rootdisktype" to "SSD", "templatename" to "Windows 11")
            demo.disks += rec("id" to "d$n", "diskid" to "d$n", "diskname" to "Data volume $n", "disksize" to "${50 * n}",
                "diskusesize" to "${10 * n}", "disktype" to "SSD", "endtime" to "2030-01-0$n 00:00:00",
                "endtimeInfo" to "2030-01-0$n", "showStatus" to "0", "showStatusInfo" to "Not mounted",
                "attachstatus" to "0", "mountoncomputerid" to "", "mountoncomputername" to "",
                "zoneid" to zone["zoneid"], "zonename" to zone["zonename"])
            demo.orders += rec("id" to "o$n", "ordernumber" to "NO2024000$n", "orderType" to "$n",
                "orderTypeDesc" to (if (n == 1) "Cloud PC" else "Data volume"), "orderDesc" to "Order $n",
                "status" to "$n", "statusDesc" to (if (n == 1) "Unpaid" else "Finished"), "cost" to "${9.9 * n}",
                "payCost" to "${9.9 * n}", "discountCost" to "0", "originalCostString" to "${9.9 * n}", "count" to "1",
                "img" to "$STATIC/img/order$n.png", "timeDesc" to rec("timeDesc" to "1 month", "timeType" to "$n"),
                "createtime" to (if (n == 1) OrderRoutes.now() else "2024-01-02 10:00:00"),
                "paymenttime" to (if (n == 1) "" else "2024-01-02 10:05:00"), "expiryTime" to (if (n == 1) "" else "2030-01-02"))
            demo.giftCards += rec("id" to "g$n", "ticketnNmber" to "GC000$n", "ticketid" to "g$n",
                "ticketname" to "Gift card $n", "isuse" to "${n - 1}", "status" to "${n - 1}", "taketime" to "2024-01-0$n",
                "endtime" to "2030-01-0$n", "ticketMoney" to (if (n == 1) "10" else "0.2"), "ticketStartmoney" to "${10 * n}",
                "password" to "GIFT-000$n")
            demo.tickets += rec("id" to "t$n", "ticketNumber" to "TK000$n", "ticketType" to "3", "useType" to "3", "resourceType" to "$n",
                "ticketName" to "24-hour time ticket", "remark" to "24-hour time ticket for a ${if (n == 1) "cloud PC" else "data volume"}",
                "content" to "Adds 24 hours to one of your ${if (n == 1) "cloud PCs" else "data volumes"}", "redContent" to "24 hours",
                "startTime" to "2024-01-01", "endTime" to "2030-12-31", "status" to "0", "hours" to 24)
            demo.subscriptions += rec("type" to "$n", "resourceName" to (if (n == 1) "Cloud PC 1" else "Data volume 2"),
                "resourceId" to (if (n == 1) "pc1" else "d2"), "endTime" to "2030-01-0$n", "expireRemainDay" to "${30 * n} days left",
                "expireRemainDayIsShow" to "1", "isOverTime" to "0", "calcelTitle" to "Cancel auto-renew",
                "calcelMess" to "Auto-renew stops at the end of the period.")
        }
        demo.giftCards += rec("id" to "g3", "ticketnNmber" to "GC0003", "ticketid" to "g3", "ticketname" to "Gift card 3", "isuse" to "2",
            "status" to "2", "taketime" to "2023-05-01", "endtime" to "2024-05-01", "ticketMoney" to "0", "ticketStartmoney" to "5", "password" to "GIFT-0003")
        cardUses["GC0002"] = mutableListOf(rec("createtime" to "2024-01-02 10:05:00", "payCost" to "19.8", "balance" to "0.2", "ordernumber" to "NO20240002"))
        cardUses["GC0003"] = mutableListOf(rec("createtime" to "2023-06-01 09:00:00", "payCost" to "5", "balance" to "0", "ordernumber" to "NO20230001"))
        // An older PC (serverIsNew 0): its session goes through the router and relay to the host of RelayServers,
        // at the code's default router address until RelayServers has started (then at its port).
        demo.computers += rec("computerid" to "pc3", "computername" to "Cloud PC 3", "computerusername" to "windows11",
            "templateid" to "t1", "endtime" to "2030-01-03 00:00:00", "showStatus" to "1", "showStatusInfo" to "Running",
            "zoneid" to "z1", "zonename" to "Frankfurt", "serviceId" to "s3", "pay" to "1", "serverIsNew" to 0,
            "vdiUpdateOrInstall" to 0, "remainTimeMinute" to 1800, "cpu" to "4", "memory" to "8", "rootdisk" to "100",
            "rootdisktype" to "SSD", "templatename" to "Windows 10", "connectid" to "379026896",
            "connectusername" to "TemporaryUser", "connectpass" to "standin-host",
            "routers" to RelayServers.routerPort.takeIf { it != 0 }?.let { rec("ip" to "router.example", "port" to it,
                "username" to RelayServers.routerUser, "password" to RelayServers.routerPassword, "routerPublicKey" to "") })
        accounts += demo
    }

    fun account(email: String) = accounts.firstOrNull { it.email.equals(email, ignoreCase = true) }

    fun byToken(token: String) = if (token.isEmpty()) null else accounts.firstOrNull { it.token == token }

    fun logIn(account: Account): Account = account.apply { token = UUID.randomUUID().toString().replace("-", "") }

    /** A code "sent" to an email address (or phone): kept here and printed for the user at the start command. */
    fun sendCode(address: String): String {
        val code = (100000 + (Math.random() * 900000).toInt()).toString()
        codes[address] = code
        Servers.notice("code for $address: $code")
        return code
    }

    /** A background job of an account (start, stop, attach...): it is done, and onDone runs, after jobDelayMillis. */
    fun newJob(account: Account, onDone: () -> Unit): String {
        val id = newId("job")
        jobs[id] = Job(account, System.currentTimeMillis() + jobDelayMillis, onDone)
        return id
    }

    companion object {
        const val DEMO_EMAIL = "demo@mail.example"
        const val DEMO_PASSWORD = "demo1234"
        private var lastId = 0L
        @Synchronized fun newId(prefix: String) = "$prefix${++lastId}"
    }
}
