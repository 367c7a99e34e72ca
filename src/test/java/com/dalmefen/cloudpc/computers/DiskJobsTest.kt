/*
 * Exercises the Data volume page of the demo account: the list rows and each row's buttons for
 * mount, unmount, rename, repair, zone change, expand and renew. Each test logs in, opens the page
 * through usingPage, taps views found by row name, then polls the backend's disk records and the
 * list until both show the change. Disk records are string maps keyed by field names such as
 * showStatus, mountoncomputerid and zoneid, so tests can also set a starting state before the page
 * loads.
 */
package com.dalmefen.cloudpc.computers

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.selecthost.SelectHostActivity
import com.dalmefen.cloudpc.fragment.disk.DiskFragment
import com.dalmefen.cloudpc.cancelCalls
import com.dalmefen.cloudpc.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Backend

/** The Data volume list and each volume's actions, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DiskJobsTest {

    /**
     * Runs after every test so calls still pending from it are cancelled before the next test
     * starts.
     */
    @After
    fun endCalls() = cancelCalls()

    /**
     * Opens the page with usingPage and pairs the fragment with its disk_list RecyclerView, which
     * most tests only need for row lookups.
     */
    private fun volumes(): Pair<DiskFragment, RecyclerView> =
        usingPage<DiskFragment>(2).let { it to it.requireView().findViewById(R.id.disk_list) }

    /**
     * Writes the fields that make d1 read as attached and shown as mounted on pc1, before the page
     * loads its list.
     */
    private fun Backend.mountD1OnPc1() = disk("d1").apply {
        put("attachstatus", "1"); put("mountoncomputerid", "pc1"); put("mountoncomputername", "Cloud PC 1"); put("showStatus", "1")
    }

    @Test
    fun theListShowsEachVolumeWithItsZoneAndState() {
        demoLoggedIn()
        val (_, list) = volumes()
        assertEquals("Zone: Frankfurt", row(list, "Data volume 1").text(R.id.item_disk_zone))
        assertEquals("20/100", row(list, "Data volume 2").text(R.id.item_disk_use))
        // Data volume 2 starts unmounted, so its unmounted status view is shown.
        assertEquals(true, row(list, "Data volume 2").findViewById<View>(R.id.item_disk_status_unmounted).isShown)
    }

    @Test
    fun aVolumeIsMountedOnAPcOfItsZoneChosenInTheHostList() {
        val backend = demoLoggedIn()
        val (fragment, list) = volumes()
        tap(row(list, "Data volume 1").findViewById(R.id.item_disk_mount))
        val hosts = next(fragment.requireActivity()) as SelectHostActivity
        // The host screen splits PCs into an enabled and a disabled list; Cloud PC 2 lies in
        // another zone than d1, so it is listed disabled with that reason.
        assertEquals("In another zone (Virginia)",
            row(hosts.findViewById(R.id.selecthostdisablelist), "Cloud PC 2").text(R.id.selecthost_disablereason))
        tap(row(hosts.findViewById(R.id.selecthostenablelist), "Cloud PC 1"))
        tap(hosts.findViewById(R.id.sureloadbtn))
        // Once the host screen's result reaches the volume page, the mount is expected first at
        // the backend and then in the row text.
        returnResult(hosts, fragment.requireActivity())
        waitUntil { backend.disk("d1")["mountoncomputerid"] == "pc1" && backend.disk("d1")["showStatus"] == "1" }
        waitUntil { row(list, "Data volume 1").text(R.id.item_disk_tocomputer) == "Mounted on: Cloud PC 1" }
    }

    @Test
    fun aMountedVolumeIsUnmounted() {
        val backend = demoLoggedIn()
        backend.mountD1OnPc1()
        val (_, list) = volumes()
        tap(row(list, "Data volume 1").findViewById(R.id.item_disk_unmount))
        // Unmounting is checked by both fields: status back to "0" and no computer id.
        waitUntil { backend.disk("d1")["showStatus"] == "0" && backend.disk("d1")["mountoncomputerid"] == "" }
        waitUntil { row(list, "Data volume 1").findViewById<View>(R.id.item_disk_mount).isShown }
    }

    @Test
    fun aVolumeIsRenamedButNotToAnEmptyName() {
        val backend = demoLoggedIn()
        val (_, list) = volumes()
        tap(row(list, "Data volume 2").findViewById(R.id.item_disk_name))
        // An empty name is refused: the backend record keeps the old name.
        renameTo("")
        assertEquals("Data volume 2", backend.disk("d2")["diskname"])
        renameTo("Backups")
        // Finding the row by its new name checks that the list shows it.
        row(list, "Backups")
        assertEquals("Backups", backend.disk("d2")["diskname"])
    }

    @Test
    fun aVolumeInErrorIsRepaired() {
        val backend = demoLoggedIn()
        // A status of "-1" with its info text puts d2 in the error state that offers repair.
        backend.disk("d2").apply { put("showStatus", "-1"); put("showStatusInfo", "Error") }
        val (_, list) = volumes()
        tap(row(list, "Data volume 2").findViewById(R.id.item_disk_repair))
        // Repair brings the status back to "0", which the list shows as unmounted.
        waitUntil { backend.disk("d2")["showStatus"] == "0" }
        waitUntil { row(list, "Data volume 2").findViewById<View>(R.id.item_disk_status_unmounted).isShown }
    }

    @Test
    fun aVolumeMovesToTheZoneChosenInTheZoneDialog() {
        val backend = demoLoggedIn()
        val (_, list) = volumes()
        tap(row(list, "Data volume 1").findViewById(R.id.item_disk_changezone))
        waitUntil { onScreen(R.id.zonelistview) != null }
        val zones = onScreen(R.id.zonelistview) as RecyclerView
        // The zone the volume is in already cannot be picked, so its radio button is disabled.
        assertEquals(false, row(zones, "Frankfurt").findViewById<RadioButton>(R.id.item_exchange_zone_rb).isEnabled)
        // Each zone row fills in a speed ending in "ms"; the test waits for Virginia's before
        // choosing it.
        waitUntil { row(zones, "Virginia").text(R.id.item_zone_speed).endsWith("ms") }
        row(zones, "Virginia").findViewById<RadioButton>(R.id.item_exchange_zone_rb).performClick()
        // Running the main looper lets the click's posted work finish before the confirm button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle()
        tap(onScreen(R.id.zone_cofrim_bt)!!)
        waitUntil { backend.disk("d1")["zoneid"] == "z2" }
        waitUntil { row(list, "Data volume 1").text(R.id.item_disk_zone) == "Zone: Virginia" }
    }

    @Test
    fun theZoneDialogOpenWhenTheScreenIsMadeAgainIsShownAgain() {
        demoLoggedIn()
        val (fragment, list) = volumes()
        tap(row(list, "Data volume 1").findViewById(R.id.item_disk_changezone))
        waitUntil { onScreen(R.id.zonelistview) != null }
        // The dialog must come back after the activity is recreated, with its zone rows listed
        // again.
        fragment.requireActivity().recreate() // as a turn of the phone does
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { onScreen(R.id.zonelistview) != null }
        row(onScreen(R.id.zonelistview) as RecyclerView, "Virginia")
    }

    @Test
    fun theExpandAndRenewPagesOpenForTheVolume() {
        demoLoggedIn()
        val (fragment, list) = volumes()
        tap(row(list, "Data volume 2").findViewById(R.id.item_disk_add))
        // Each page's URL carries the volume id as its id parameter and reaches the started
        // activity as the "weburl" extra.
        assertEquals("https://static.example/page/diskupgrade?id=d2", shadowOf(fragment.requireActivity()).nextStartedActivity.getStringExtra("weburl"))
        tap(row(list, "Data volume 2").findViewById(R.id.item_disk_renew))
        assertEquals("https://static.example/page/diskrenew?id=d2", shadowOf(fragment.requireActivity()).nextStartedActivity.getStringExtra("weburl"))
    }
}
