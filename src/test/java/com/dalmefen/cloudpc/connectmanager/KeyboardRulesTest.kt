package com.dalmefen.cloudpc.connectmanager

import com.dalmefen.cloudpc.connectmanager.cuskeyboard.ControlListener
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.Direction
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.RockerConsumer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the session's keyboards rest on. */
@RunWith(RobolectricTestRunner::class)
class KeyboardRulesTest {

    /** A rocker's directions as the W, A, S, D keys: a diagonal holds two, a change lets go of the others, release lets go of all. */
    @Test
    fun rockerDirectionsHoldAndReleaseTheirKeys() {
        val keys = mutableListOf<String>()
        val listener = object : ControlListener {
            override fun onMouseMove(dx: Float, dy: Float, isCpi: Boolean) {}
            override fun onCustomMouseLeftClick(down: Boolean) {}
            override fun onCustomMouseRightClick(down: Boolean) {}
            override fun onCustomMouseScrollUp() {}
            override fun onCustomMouseScrollDown() {}
            override fun onCustomRockerKeyDown(keyCode: Int?, down: Boolean) { keys += "${keyCode!!.toChar()}${if (down) "+" else "-"}" }
            override fun onCustomMouseCenter(down: Boolean) {}
            override fun onCustomKeyDown(keyCode: Int?, down: Boolean) {}
        }
        val rocker = RockerConsumer(listener, 'W'.code, 'A'.code, 'S'.code, 'D'.code)
        rocker.accept(Direction.DIRECTION_UP)
        assertEquals(emptyList<String>(), keys)
        rocker.onRockerDown()
        rocker.accept(Direction.DIRECTION_UP_LEFT)
        rocker.accept(Direction.DIRECTION_UP_LEFT)
        assertEquals(listOf("W+", "A+"), keys)
        rocker.accept(Direction.DIRECTION_RIGHT)
        assertEquals(setOf("D+", "W-", "A-"), keys.drop(2).toSet())
        rocker.onRockerUp()
        assertEquals("D-", keys.last())
        rocker.accept(Direction.DIRECTION_DOWN)
        assertEquals("D-", keys.last())
    }
}
