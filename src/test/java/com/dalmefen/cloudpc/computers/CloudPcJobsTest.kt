package com.dalmefen.cloudpc.computers

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.computerdetail.ComputerDetailActivity
import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult
import com.dalmefen.cloudpc.fragment.computer.ComputerItemBean
import com.dalmefen.cloudpc.activity.selectdisk.SelectDiskActivity
import com.dalmefen.cloudpc.fragment.cloudboard.CloudBoardZonesFragment
import com.dalmefen.cloudpc.fragment.computer.ComputerFragment
import com.dalmefen.cloudpc.cancelCalls
import com.dalmefen.cloudpc.toastText
import com.dalmefen.cloudpc.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Cloud PC list, a PC's detail and actions, and the cloud network, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CloudPcJobsTest {

    @After
    fun endCalls() = cancelCalls()

    private fun list(fragment: ComputerFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.computer_list)

    /**
     * The detail screen loads its PC asynchronously, and buttons tapped before curComputerBean is
     * set would have no PC to act on.
     */
    private fun detail(id: String) =
        open(ComputerDetailActivity::class.java, Intent().putExtra("computerId", id)).also { waitUntil { it.curComputerBean != null } }

    @Test
    fun theListShowsEachPcWithTheButtonOfItsState() {
        demoLoggedIn()
        val pcs = list(usingPage<ComputerFragment>(1))
        // The running pc1 offers Connect and the stopped pc2 offers Start.
        assertEquals("Connect", row(pcs, "Cloud PC 1").text(R.id.item_go_computer))
        assertEquals("Start", row(pcs, "Cloud PC 2").text(R.id.item_go_computer))
        assertEquals("Zone: Virginia", row(pcs, "Cloud PC 2").text(R.id.item_computer_zone))
    }

    @Test
    fun aStoppedPcStartsAndShowsRunningOnceItsJobIsDone() {
        val backend = demoLoggedIn()
        backend.jobDelayMillis = 1000 // done at a later poll, after the list has shown the start
        val pcs = list(usingPage<ComputerFragment>(1))
        tap(row(pcs, "Cloud PC 2").findViewById(R.id.item_go_computer))
        // The backend changes first, and the row is then checked separately until a later list
        // refresh shows Running.
        waitUntil { backend.pc("pc2")["showStatus"] == "1" }
        waitUntil { row(pcs, "Cloud PC 2").text(R.id.item_computer_status_txt) == "Running" }
    }

    @Test
    fun theConnectButtonOfARunningPcOpensTheSessionWithItsReconnectInfo() {
        demoLoggedIn()
        val page = usingPage<ComputerFragment>(1)
        tap(row(list(page), "Cloud PC 1").findViewById(R.id.item_go_computer))
        var started: Intent? = null
        waitUntil {
            // All queued starts are drained until the ConnectHostActivity one, since other screens
            // may be started before it. generateSequence ends at the first null.
            started = generateSequence { shadowOf(page.requireActivity()).nextStartedActivity }
                .firstOrNull { it.component?.className == ConnectHostActivity::class.java.name }
            started != null
        }
        assertEquals(true, started!!.getBooleanExtra("isWebRtc", false))
        assertEquals("pc1", (started!!.getSerializableExtra("cptInfo") as ComputerItemBean).computerid)
        assertEquals("pc1", (started!!.getSerializableExtra("webrtcInfo") as ConnectUseResult).cptId)
    }

    @Test
    fun aPcIsRebootedAfterTheConfirmation() {
        val backend = demoLoggedIn()
        tap(detail("pc1").findViewById(R.id.cpd_reboot))
        confirm()
        // Exactly one job must have been created, and it must have finished.
        waitUntil { backend.jobs.size == 1 && backend.jobs.values.single().done }
        assertEquals("Running", backend.pc("pc1")["showStatusInfo"])
    }

    @Test
    fun aRunningPcShutsDownAndTheDetailShowsStart() {
        val backend = demoLoggedIn()
        val screen = detail("pc1")
        tap(screen.findViewById(R.id.cpd_stop))
        confirm()
        waitUntil { backend.pc("pc1")["showStatus"] == "0" }
        waitUntil { screen.text(R.id.item_computer_status) == "Stopped" }
        assertEquals(true, screen.findViewById<View>(R.id.cpd_start).isShown)
    }

    @Test
    fun theSystemIsResetWithThePcsImageAndAnUnpaidPcIsSentToRenew() {
        val backend = demoLoggedIn()
        // The reset is expected to use the image id recorded on the PC.
        backend.pc("pc2")["templateid"] = "t2"
        tap(detail("pc2").findViewById(R.id.cpd_reset))
        confirm()
        waitUntil { backend.jobs.isNotEmpty() && backend.jobs.values.all { it.done } }
        assertEquals("0", backend.pc("pc2")["showStatus"])

        // A PC whose "pay" is "0" is sent to its renew page instead of getting a reset job.
        backend.pc("pc1")["pay"] = "0"
        val unpaid = detail("pc1")
        tap(unpaid.findViewById(R.id.cpd_reset))
        confirm()
        waitUntil { shadowOf(unpaid).peekNextStartedActivity() != null }
        assertEquals("https://static.example/page/hostrenew?id=pc1", shadowOf(unpaid).nextStartedActivity.getStringExtra("weburl"))
    }

    @Test
    fun aPcIsRenamedButNotToAnEmptyName() {
        val backend = demoLoggedIn()
        val pcs = list(usingPage<ComputerFragment>(1))
        tap(row(pcs, "Cloud PC 1").findViewById(R.id.item_computer_name_edit))
        // A name of spaces only is ignored, and the backend keeps the old name.
        renameTo("   ")
        assertEquals("Cloud PC 1", backend.pc("pc1")["computername"])
        renameTo("Work PC")
        // row waits until the list shows the new name, proving the list refreshed as well as the
        // backend.
        row(pcs, "Work PC")
        assertEquals("Work PC", backend.pc("pc1")["computername"])
    }

    @Test
    fun theDetailShowsThePcsConfigurationZoneAndVolumes() {
        val backend = demoLoggedIn()
        // Mounting d1 on pc1 in the backend makes the detail list it as a volume.
        backend.disk("d1").apply { put("attachstatus", "1"); put("mountoncomputerid", "pc1"); put("showStatus", "1") }
        val screen = detail("pc1")
        assertEquals("Cloud PC 1", screen.text(R.id.computerdetail_name_tv))
        assertEquals("4core 8G", screen.text(R.id.cpd_cpu_tv))
        assertEquals("Zone: Frankfurt", screen.text(R.id.computerdetail_zone_tv))
        assertEquals("Data volume 1", screen.text(R.id.computerdetail_disk_contenttv))
        assertEquals("10hrs 0min", screen.text(R.id.item_computer_remaintime))
    }

    @Test
    fun aPcIsRepaired() {
        demoLoggedIn()
        tap(detail("pc1").findViewById(R.id.cpd_repair))
        waitUntil { toastText() == "Repaired" }
    }

    @Test
    fun theRenewUpgradeTimeAndLicencePagesOpenForThePc() {
        demoLoggedIn()
        val screen = detail("pc2")
        // Each button opens its own page, with pc2's id in the query. The purchase page gets an
        // empty id and pc2's zone z2.
        val pages = mapOf(R.id.cpd_renew to "hostrenew?id=pc2", R.id.cpd_update to "hostupgrade?id=pc2",
            R.id.computerdetail_remaintimelayout to "duration?id=pc2", R.id.computer_detail_purchase to "diskdetails?id=&zoneId=z2")
        pages.forEach { (button, page) ->
            tap(screen.findViewById(button))
            assertEquals("https://static.example/page/$page", shadowOf(screen).nextStartedActivity.getStringExtra("weburl"))
        }
        tap(screen.findViewById(R.id.computerdetail_oslicense_msgtip))
        // The licence tip opens a dialog, and its second link opens the byol page with an empty
        // id.
        waitUntil { onScreen(R.id.content)?.isShown == true }
        val content = onScreen(R.id.content) as TextView
        val links = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        links[1].onClick(content)
        assertEquals("https://static.example/page/byol?id=", shadowOf(screen).nextStartedActivity.getStringExtra("weburl"))
    }

    @Test
    fun aVolumeIsMountedOnThePcAndUnmountedAgain() {
        val backend = demoLoggedIn()
        val screen = detail("pc1")
        tap(screen.findViewById(R.id.cpd_loaddisk))
        val picker = next(screen) as SelectDiskActivity
        val choices = picker.findViewById<RecyclerView>(R.id.selectdiskenablelist)
        tap(row(choices, "Data volume 1").findViewById(R.id.selectdiskroot))
        assertEquals("Selected: 1", picker.text(R.id.selectedhost))
        tap(picker.findViewById(R.id.sureloadbtn))
        // The picker's result does not reach the detail screen unless it is handed back
        // explicitly.
        returnResult(picker, screen)
        waitUntil { backend.disk("d1")["mountoncomputerid"] == "pc1" }
        waitUntil { screen.text(R.id.computerdetail_disk_contenttv) == "Data volume 1" }

        tap(screen.findViewById(R.id.cpd_deletedisk))
        val mounted = next(screen) as SelectDiskActivity
        tap(row(mounted.findViewById(R.id.selectdiskenablelist), "Data volume 1").findViewById(R.id.selectdiskroot))
        tap(mounted.findViewById(R.id.sureloadbtn))
        returnResult(mounted, screen)
        // Unmounting clears mountoncomputerid and sets the volume's showStatus back to "0".
        waitUntil { backend.disk("d1")["mountoncomputerid"] == "" && backend.disk("d1")["showStatus"] == "0" }
    }

    @Test
    fun thePresenterMovesAPcToAnotherZone() {
        val backend = demoLoggedIn()
        val screen = detail("pc2")
        // The zone move is driven through the presenter directly, with no UI step.
        screen.presenter.computerChangeZone("pc2", "z1")
        waitUntil { backend.pc("pc2")["zoneid"] == "z1" }
        waitUntil { screen.text(R.id.computerdetail_zone_tv) == "Zone: Frankfurt" }
    }

    @Test
    fun theNetworkShowsEachZonesPcsWithTheirVolumesAndOpensAPc() {
        val backend = demoLoggedIn()
        backend.disk("d1").apply { put("attachstatus", "1"); put("mountoncomputerid", "pc1"); put("showStatus", "1") }
        val zones = usingPage<CloudBoardZonesFragment>(0)
        // The node list is looked up afresh on each use rather than held as one view.
        val nodes = { zones.requireView().findViewById<RecyclerView>(R.id.cloudboard_nodelist) }
        waitUntil { zones.view?.findViewById<RecyclerView>(R.id.cloudboard_nodelist) != null }
        val pc = row(nodes(), "Cloud PC 1")
        assertEquals("Running", pc.text(R.id.nodestattext))
        // Ticking the PC's volume box expands its volumes, and row then waits for "Data volume 1"
        // to appear.
        tap(pc.findViewById(R.id.diskck))
        row(nodes(), "Data volume 1")
        tap(row(nodes(), "Cloud PC 1").findViewById(R.id.nodeimage))
        val started = shadowOf(zones.requireActivity()).nextStartedActivity
        assertEquals(ComputerDetailActivity::class.java.name, started.component!!.className)
        assertEquals("pc1", started.getStringExtra("computerId"))
    }
}
