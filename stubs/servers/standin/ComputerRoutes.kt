// Stand-in for the app's backend server: the calls of the Cloud PC, Data volume and Cloud network screens.
// The account's computers and disks are the bean-shaped records of Backend.kt.
// A power action, restore, zone move, attach or detach puts the record in a busy state with its job id
// ("jobid") and returns that job; when computer/queryJobId.json (StartRoutes.kt) finds the job done, the
// record takes its end state. In the lists for choosing a disk or a PC to attach, showStatus "0" means
// "can be chosen" and any other value "cannot", with the reason in noAttachMess.
package standin

import com.alibaba.fastjson.JSON
import okhttp3.mockwebserver.MockResponse

object ComputerRoutes {
    val PC_STATUS = mapOf("0" to "Stopped", "1" to "Running", "-1" to "Error")
    val DISK_STATUS = mapOf("0" to "Not mounted", "1" to "Mounted", "-1" to "Error")

    fun register() {
        Routes.api("computer/listVM.json") {
            val account = account() ?: return@api loginExpired()
            page(account.computers)
        }
        Routes.api("computer/listVMByComputerId.json") {
            val account = account() ?: return@api loginExpired()
            val pc = account.computer(param("computerId")) ?: return@api fail("No such cloud PC")
            ok(detail(account, pc))
        }
        Routes.api("computer/reName.json") {
            val account = account() ?: return@api loginExpired()
            val pc = account.computer(param("computerId")) ?: return@api fail("No such cloud PC")
            val name = param("name").trim()
            if (name.isEmpty()) return@api fail("Please enter a name")
            pc["computername"] = name
            account.disks.filter { it["mountoncomputerid"] == pc["computerid"] }.forEach { it["mountoncomputername"] = name }
            ok()
        }
        Routes.api("computer/computerStart.json") { power(setOf("0"), "Starting", "1") }
        Routes.api("computer/computerStop.json") { power(setOf("1"), "Shutting down", "0") }
        Routes.api("computer/restart.json") { power(setOf("1", "-1"), "Restarting", "1") }
        // The system image is put back; the PC ends as it was (an error is cleared to stopped).
        Routes.api("computer/restore.json") {
            if (param("templateId").isEmpty()) return@api fail("No system image given")
            power(setOf("1", "0", "-1"), "Restoring", null) { it["templateid"] = param("templateId") }
        }
        Routes.api("computer/computerChangeZone.json") {
            val zone = zone(param("zoneId")) ?: return@api fail("No such zone")
            power(setOf("1", "0"), "Moving", null) { it["zoneid"] = zone["zoneid"]; it["zonename"] = zone["zonename"] }
        }
        Routes.api("computer/listAttachVMByDiskId.json") {
            val account = account() ?: return@api loginExpired()
            val disk = account.disk(param("diskId")) ?: return@api fail("No such data volume")
            ok(account.computers.map { pc ->
                choice(detail(account, pc), when {
                    disk["attachstatus"] == "1" -> "The data volume is mounted on ${disk["mountoncomputername"]}"
                    pc["zoneid"] != disk["zoneid"] -> "In another zone (${pc["zonename"]})"
                    else -> null
                })
            })
        }

        Routes.api("disk/listDisk.json") {
            val account = account() ?: return@api loginExpired()
            page(account.disks.filter { param("zoneId").isEmpty() || it["zoneid"] == param("zoneId") })
        }
        Routes.api("disk/reName.json") {
            val account = account() ?: return@api loginExpired()
            val disk = account.disk(param("diskId")) ?: return@api fail("No such data volume")
            val name = param("name").trim()
            if (name.isEmpty()) return@api fail("Please enter a name")
            disk["diskname"] = name
            ok()
        }
        Routes.api("disk/diskChangeZone.json") {
            val account = account() ?: return@api loginExpired()
            val disk = account.disk(param("diskId")) ?: return@api fail("No such data volume")
            val zone = zone(param("zoneId")) ?: return@api fail("No such zone")
            if (disk["attachstatus"] == "1") return@api fail("Unmount the data volume first")
            disk["zoneid"] = zone["zoneid"]
            disk["zonename"] = zone["zonename"]
            ok()
        }
        Routes.api("disk/diskRepair.json") {
            val account = account() ?: return@api loginExpired()
            val disk = account.disk(param("diskId")) ?: return@api fail("No such data volume")
            disk.status(if (disk["attachstatus"] == "1") "1" else "0")
            ok()
        }
        Routes.api("disk/attachDisk.json") {
            val account = account() ?: return@api loginExpired()
            val pc = account.computer(param("computerId")) ?: return@api fail("No such cloud PC")
            val disks = disks(account) ?: return@api fail("No such data volume")
            disks.firstOrNull { it["attachstatus"] == "1" || it["showStatus"] != "0" }
                ?.let { return@api fail("${it["diskname"]} is not free to mount") }
            disks.firstOrNull { it["zoneid"] != pc["zoneid"] }
                ?.let { return@api fail("${it["diskname"]} is in another zone than ${pc["computername"]}") }
            diskJob(account, disks, "2", "Mounting") {
                it["attachstatus"] = "1"
                it["mountoncomputerid"] = pc["computerid"]
                it["mountoncomputername"] = pc["computername"]
                it["mountPending"] = true
                it.status("1")
            }
        }
        Routes.api("disk/detachDisk.json") {
            val account = account() ?: return@api loginExpired()
            val disks = disks(account) ?: return@api fail("No such data volume")
            disks.firstOrNull { it["showStatus"] != "1" }?.let { return@api fail("${it["diskname"]} is not mounted") }
            diskJob(account, disks, "3", "Unmounting") {
                it["attachstatus"] = "0"
                it["mountoncomputerid"] = ""
                it["mountoncomputername"] = ""
                it.status("0")
            }
        }
        Routes.api("disk/listDiskByComputerId.json") {
            val account = account() ?: return@api loginExpired()
            val pc = account.computer(param("computerId")) ?: return@api fail("No such cloud PC")
            ok(account.disks.filter { it["mountoncomputerid"] != pc["computerid"] }.map { disk ->
                choice(disk, when {
                    disk["attachstatus"] == "1" -> "Mounted on ${disk["mountoncomputername"]}"
                    disk["showStatus"] != "0" -> disk["showStatusInfo"] as String?
                    disk["zoneid"] != pc["zoneid"] -> "In another zone (${disk["zonename"]})"
                    else -> null
                })
            })
        }
        Routes.api("disk/listAttachDiskByComputerId.json") {
            val account = account() ?: return@api loginExpired()
            ok(account.disks.filter { it["mountoncomputerid"] == param("computerId") && it["showStatus"] == "1" })
        }
        // The volumes mounted since the PC last reported (DiskOptionEntity: type 1 = mount and extend).
        Routes.api("disk/getNoResetDiskByComputerId.json") {
            val account = account() ?: return@api loginExpired()
            val mounted = account.disks.filter { it["mountoncomputerid"] == param("computerId") }
            ok(mounted.withIndex().filter { it.value["mountPending"] == true }.map { (i, disk) ->
                rec("rootDisk" to "0", "diskId" to disk["diskid"], "type" to "1", "number" to i + 1, "indexnumber" to 1)
            })
        }
        Routes.api("disk/setNoResetDisk.json") {
            val account = account() ?: return@api loginExpired()
            val done = JSON.parseArray(param("info").ifEmpty { "[]" }).map { (it as Map<*, *>)["diskId"] }
            account.disks.filter { it["diskid"] in done }.forEach { it.remove("mountPending") }
            ok()
        }

        // The zones, with the number of the account's volumes in each (diskstatus).
        Routes.api("information/zone.json") {
            val account = account()
            ok(backend.zones.map { zone -> zone + rec("diskstatus" to (account?.disks?.count { it["zoneid"] == zone["zoneid"] } ?: 0)) })
        }
        // One zone's network: the router, its PCs and the volumes mounted on each.
        Routes.api("network/netTopology.json") {
            val account = account() ?: return@api loginExpired()
            val zone = zone(param("zoneId")) ?: return@api fail("No such zone")
            val hosts = account.computers.filter { it["zoneid"] == zone["zoneid"] }.map { pc ->
                val disks = account.disks.filter { it["mountoncomputerid"] == pc["computerid"] }
                rec("id" to pc["computerid"], "computerid" to pc["computerid"], "computername" to pc["computername"],
                    "showStatus" to pc["showStatus"], "showStatusInfo" to pc["showStatusInfo"],
                    "attachDiskStatus" to (if (disks.isEmpty()) 0 else 1),
                    "disk" to rec("name" to "Data volumes", "type" to 2, "list" to disks.map {
                        rec("id" to it["diskid"], "diskid" to it["diskid"], "diskname" to it["diskname"], "mountoncomputerid" to pc["computerid"])
                    }))
            }
            ok(rec("name" to "${zone["zonename"]} router", "type" to 0, "host" to rec("name" to "Cloud PCs", "type" to 1, "list" to hosts)))
        }
    }

    private fun Account.computer(id: String) = computers.firstOrNull { it["computerid"] == id }

    private fun Account.disk(id: String) = disks.firstOrNull { it["diskid"] == id }

    private fun Call.zone(id: String) = backend.zones.firstOrNull { it["zoneid"] == id }

    /** The disks named in diskIds (comma-separated), or null if one is not the account's. */
    private fun Call.disks(account: Account): List<Rec>? =
        param("diskIds").split(',').filter { it.isNotBlank() }.map { account.disk(it) ?: return null }.ifEmpty { null }

    private fun Rec.status(status: String) {
        this["showStatus"] = status
        this["showStatusInfo"] = (if ("diskid" in this) DISK_STATUS else PC_STATUS)[status]
        this["jobid"] = ""
    }

    /** The detail of a PC (VmDetailBean): its record and the volumes mounted on it. */
    private fun detail(account: Account, pc: Rec): Rec {
        val names = account.disks.filter { it["mountoncomputerid"] == pc["computerid"] }.map { it["diskname"] }
        return (pc + rec("attachDiskStatus" to (if (names.isEmpty()) 0 else 1),
            "attachDiskInfo" to (if (names.isEmpty()) "No data volume mounted" else names.joinToString()))).toMutableMap()
    }

    private fun choice(record: Rec, reason: String?): Rec =
        (record + rec("showStatus" to (if (reason == null) "0" else "-1"), "noAttachMess" to (reason ?: ""))).toMutableMap()

    /** A PC's action that only runs from the given states: busy until its job is done, then `end` (null: as before). */
    private fun Call.power(from: Set<String>, busy: String, end: String?, onDone: (Rec) -> Unit = {}): MockResponse {
        val account = account() ?: return loginExpired()
        val pc = account.computer(param("computerId")) ?: return fail("No such cloud PC")
        val before = pc["showStatus"] as String
        if (before !in from) return fail("Not possible while the cloud PC is ${pc["showStatusInfo"]}")
        val id = backend.newJob(account) {
            onDone(pc)
            pc.status(end ?: if (before == "-1") "0" else before)
        }
        pc["showStatus"] = "2"
        pc["showStatusInfo"] = busy
        pc["jobid"] = id
        return ok(rec("jobId" to id))
    }

    private fun Call.diskJob(account: Account, disks: List<Rec>, busy: String, info: String, onDone: (Rec) -> Unit): MockResponse {
        val id = backend.newJob(account) { disks.forEach(onDone) }
        disks.forEach { it["showStatus"] = busy; it["showStatusInfo"] = info; it["jobid"] = id }
        return ok(rec("jobId" to id))
    }

    private fun Call.page(list: List<Rec>): MockResponse {
        val size = param("pageSize").toIntOrNull()?.coerceAtLeast(1) ?: 15
        val page = param("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
        return ok(rec("data" to list.drop((page - 1) * size).take(size), "totalPage" to (list.size + size - 1) / size,
            "nowPage" to page, "totalCount" to list.size, "nowPageSize" to size))
    }
}
