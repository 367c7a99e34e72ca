/*
 * Checks the session's keyboard pieces one at a time, each built in a bare Robolectric activity or
 * called directly: a rocker's key logic, the mouse wheel, numpad rockers and direction bars, the
 * gamepad threads and a full-keyboard key's popup. Touches are fed as MotionEvents with chosen
 * coordinates and times. What the pieces report goes through a ControlListener made by listener(),
 * which passes rocker keys, keys or scroll steps into a local list or counter that the test then
 * compares.
 */
package com.dalmefen.cloudpc.connectmanager

import android.app.Activity
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.ControlListener
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CusMouseWheelView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CusRockerView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.Direction
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.DirectBarView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.DirectKeyType
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.RockerConsumer
import com.dalmefen.cloudpc.connectmanager.vkeyboard.DirectBarAttr
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.RockerAttr
import com.dalmefen.cloudpc.view.blackfullkeyboard.BlackFullKeyEntity
import com.dalmefen.cloudpc.view.blackfullkeyboard.BlackFullKeyView
import com.dalmefen.cloudpc.view.keyboard.AxisDirectKeyThread
import com.dalmefen.cloudpc.view.keyboard.AxisHatThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the session's keyboards rest on. */
@RunWith(RobolectricTestRunner::class)
class KeyboardRulesTest {

    /** A rocker's directions as the W, A, S, D keys: a diagonal holds two, a change lets go of the others, release lets go of all. */
    @Test
    fun rockerDirectionsHoldAndReleaseTheirKeys() {
        val keys = mutableListOf<String>()
        // Each rocker key is logged as its letter plus "+" for down or "-" for up, so presses and
        // releases can be compared as strings.
        val rocker = RockerConsumer(listener(rockerKey = { keyCode, down -> keys += "${keyCode!!.toChar()}${if (down) "+" else "-"}" }), 'W'.code, 'A'.code, 'S'.code, 'D'.code)
        rocker.accept(Direction.DIRECTION_UP)
        // Directions before onRockerDown send nothing.
        assertEquals(emptyList<String>(), keys)
        rocker.onRockerDown()
        rocker.accept(Direction.DIRECTION_UP_LEFT)
        // The same direction twice presses its keys only once: W and A, one each.
        rocker.accept(Direction.DIRECTION_UP_LEFT)
        assertEquals(listOf("W+", "A+"), keys)
        rocker.accept(Direction.DIRECTION_RIGHT)
        // Moving to right presses D and releases W and A; their order is not fixed, so the three
        // entries after the first two are compared as a set.
        assertEquals(setOf("D+", "W-", "A-"), keys.drop(2).toSet())
        rocker.onRockerUp()
        assertEquals("D-", keys.last())
        rocker.accept(Direction.DIRECTION_DOWN)
        // After onRockerUp a new direction sends nothing, so D- stays last.
        assertEquals("D-", keys.last())
    }

    /** A quick drag on the mouse wheel sends a few scroll steps per unit of travel, also when its moves share a millisecond. */
    @Test
    fun fastWheelDragSendsAFewStepsPerUnit() {
        var steps = 0
        val wheel = CusMouseWheelView(Robolectric.buildActivity(Activity::class.java).setup().get(), GameKeyEntity(5, 1))
        // The check throws once the count reaches 1000, so a flood of steps fails the test instead
        // of running on.
        wheel.controlListener = listener(scrollDown = { check(++steps < 1000) { "flooded with scroll steps" } })
        val time = SystemClock.uptimeMillis()
        // One down at y 100, then three moves of 25 each, all with the same event time, so no time
        // passes between moves.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 125f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 175f).forEach { (action, y) ->
            val event = MotionEvent.obtain(time, time, action, 40f, y, 0)
            wheel.onTouchEvent(event)
            event.recycle()
        }
        // Between 3 and 30 steps means one to ten steps for each of the three moves.
        assertTrue("$steps steps", steps in 3..3 * 10)
    }

    /** A numpad rocker holds keypad 8 when pushed up and keypad 2 when pushed down; a cancelled touch lets go like a lift. */
    @Test
    fun numpadRockerHoldsKeypadArrowsAndLetsGoOnCancel() {
        val keys = mutableListOf<String>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rocker = CusRockerView(activity, GameKeyEntity(5, 1, rockerAttr = RockerAttr(directKeyType = DirectKeyType.type_numpad)))
        rocker.setCtrlListener(listener(rockerKey = { keyCode, down -> keys += "$keyCode${if (down) "+" else "-"}" }))
        activity.setContentView(FrameLayout(activity).apply { addView(rocker) })
        shadowOf(Looper.getMainLooper()).idle()
        // The rocker is measured and laid out at 300 by 300 and drawn once, so its centre is at
        // 150, 150 for the touches below.
        rocker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        rocker.layout(0, 0, 300, 300)
        rocker.draw(Canvas())
        val time = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) = MotionEvent.obtain(time, time, action, 150f, y, 0).also { rocker.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 150f)
        // Moving from y 150 to 20 pushes the stick up by 130; the cancel that follows must release
        // the key it held.
        touch(MotionEvent.ACTION_MOVE, 20f)
        touch(MotionEvent.ACTION_CANCEL, 20f)
        touch(MotionEvent.ACTION_DOWN, 150f)
        // A second touch pushes down to y 280, 130 below the centre, and lifts there.
        touch(MotionEvent.ACTION_MOVE, 280f)
        touch(MotionEvent.ACTION_UP, 280f)
        // Up holds and lets go of 458848, then down of 458842, each released once.
        assertEquals(listOf("458848+", "458848-", "458842+", "458842-"), keys)
    }

    /** A numpad direction bar: up, left, down and right are the numpad's 8, 4, 2 and 6. */
    @Test
    fun numpadDirectionBarSendsTheNumpadArrows() {
        val keys = mutableListOf<Int?>()
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = DirectBarView(screen, GameKeyEntity(version = 5, type = 5, directBarAttr = DirectBarAttr(directKeyType = DirectKeyType.type_numpad)))
        bar.controlListener = listener(key = { keyCode, down -> if (down) keys += keyCode })
        screen.setContentView(FrameLayout(screen).apply { addView(bar) })
        shadowOf(Looper.getMainLooper()).idle()
        // The bar is treated as a three by three grid of cells a third of its width wide.
        val cell = bar.width / 3f
        // The points are the centres of the top, left, bottom and right cells: 1.5 to 0.5 is the
        // middle column of the top row.
        listOf(1.5f to 0.5f, 0.5f to 1.5f, 1.5f to 2.5f, 2.5f to 1.5f).forEach { (x, y) ->
            val time = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                bar.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x * cell, y * cell, 0))
            }
        }
        // Only downs are recorded, one for each tap, in the order up, left, down, right.
        assertEquals(listOf(458848, 458844, 458842, 458846), keys)
    }

    /** A gamepad's axis thread and its direction-key thread end on quit while no event is queued. */
    @Test
    fun gamepadThreadsEndOnQuitWithNothingQueued() {
        val hat = AxisHatThread().apply { start() }
        val keys = AxisDirectKeyThread().apply { start() }
        // Both threads are polled until they wait, so quit reaches them while nothing is queued.
        while (hat.state != Thread.State.WAITING || keys.state != Thread.State.WAITING) Thread.sleep(10)
        hat.quit()
        keys.quit()
        // Each thread gets up to two seconds to end; neither may still be alive after.
        hat.join(2000)
        keys.join(2000)
        assertFalse(hat.isAlive || keys.isAlive)
    }

    /** A full-keyboard letter pressed again after Caps Lock pops up the label it shows now. */
    @Test
    fun fullKeyPopupShowsTheLabelCapsLockGives() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val key = BlackFullKeyView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(key) })
        // The key can take Caps, so its label changes when Caps Lock is toggled.
        key.setBlackKey(BlackFullKeyEntity(458756, "a", isCanCaps = true))
        shadowOf(Looper.getMainLooper()).idle()
        fun press() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Event time 0 and the point 1, 1 are enough: the touch only has to land inside the
            // key.
            MotionEvent.obtain(0, 0, it, 1f, 1f, 0).also { event -> key.dispatchTouchEvent(event); event.recycle() }
        }
        press()
        key.toggleCaps(true)
        press()
        // The popup must show the key's current label after Caps, "A", not the one from the first
        // press.
        assertEquals("A", (key.popupWindow!!.contentView as TextView).text.toString())
    }

    /** A ControlListener that hands on the rocker keys, the keys and the scroll downs it gets. */
    private fun listener(rockerKey: (Int?, Boolean) -> Unit = { _, _ -> }, key: (Int?, Boolean) -> Unit = { _, _ -> }, scrollDown: () -> Unit = {}) = object : ControlListener {
        override fun onMouseMove(dx: Float, dy: Float, isCpi: Boolean) {}
        override fun onCustomMouseLeftClick(down: Boolean) {}
        override fun onCustomMouseRightClick(down: Boolean) {}
        override fun onCustomMouseScrollUp() {}
        // Only the scroll-down, rocker-key and custom-key callbacks reach the given lambdas; the
        // rest do nothing.
        override fun onCustomMouseScrollDown() = scrollDown()
        override fun onCustomRockerKeyDown(keyCode: Int?, down: Boolean) = rockerKey(keyCode, down)
        override fun onCustomMouseCenter(down: Boolean) {}
        override fun onCustomKeyDown(keyCode: Int?, down: Boolean) = key(keyCode, down)
    }
}
