/*
 * Turns a stream of rocker Direction values into press and release events for four configured
 * keys, one per axis direction. Each of the four flags records whether its key was last reported
 * down, and accept sends an event only when a flag changes, so a repeated direction causes no
 * duplicate events. Directions are acted on only between onRockerDown and onRockerUp. onRockerUp
 * releases every held key and closes that window again. It implements the RxJava Consumer
 * interface, so it can be passed directly to an Observable subscription.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.util.Log
import io.reactivex.functions.Consumer

class RockerConsumer<T : ControlListener?> : Consumer<Direction> {
    /**
     * Key codes for up, left, down and right. They are fixed at construction and sent through
     * onCustomRockerKeyDown.
     */
    private val KEY_W: Int
    private val KEY_A: Int
    private val KEY_S: Int
    private val KEY_D: Int
    /**
     * True while the matching key has been reported down and not yet released. These flags are
     * public, so an outside write changes which events accept sends next.
     */
    var upDown = false
    var leftDown = false
    var rightDown = false
    var downDown = false

    constructor(keyboardListener: T, KEY_W: Int, KEY_A: Int, KEY_S: Int, KEY_D: Int) {
        this.keyboardListener = keyboardListener
        this.KEY_W = KEY_W
        this.KEY_A = KEY_A
        this.KEY_S = KEY_S
        this.KEY_D = KEY_D
    }

    /**
     * When this is null, accept and onRockerUp still update the flags but send no events, so key
     * changes made meanwhile are never reported.
     */
    var keyboardListener: T? = null

    /**
     * Each branch makes the flags match the target direction: keys in it are pressed if not held,
     * and keys outside it are released if held. Example: moving from UP_RIGHT to DOWN_RIGHT sends
     * W up, leaves D alone because it is already down, and sends S down.
     */
    override fun accept(direction: Direction) {
        // The log call comes before the gate check, so directions that arrive while the rocker is
        // up are logged but ignored.
        Log.i("MyConsumer", "direction $direction")
        if (!isRockerDown) return
        when (direction) {
            // The cardinal and upward-diagonal branches press new keys before releasing old ones,
            // so a neighbouring key can briefly be down together with the new one.
            Direction.DIRECTION_UP -> {
                if (!upDown) {
                    upDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_LEFT -> {
                if (!leftDown) {
                    leftDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_RIGHT -> {
                if (!rightDown) {
                    rightDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_DOWN -> {
                if (!downDown) {
                    downDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
            }
            Direction.DIRECTION_UP_LEFT -> {
                if (!upDown) {
                    upDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (!leftDown) {
                    leftDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_UP_RIGHT -> {
                if (!upDown) {
                    upDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (!rightDown) {
                    rightDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            // The downward diagonals release old keys first and then press the new ones, the
            // reverse of the order used in the other branches.
            Direction.DIRECTION_DOWN_LEFT -> {
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (!leftDown) {
                    leftDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (!downDown) {
                    downDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_DOWN_RIGHT -> {
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (!rightDown) {
                    rightDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (!downDown) {
                    downDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            // Centre sends nothing, so any held keys stay down until another direction arrives or
            // onRockerUp runs.
            Direction.DIRECTION_CENTER -> {

            }
        }
    }

    /**
     * Starts false, so directions delivered before onRockerDown are dropped.
     */
    private var isRockerDown = false

    fun onRockerDown() {
        isRockerDown = true
    }

    /**
     * Releases held keys in the order left, up, right, down, and only then closes the gate. A
     * second call sends nothing because every flag is already false.
     */
    fun onRockerUp() {
        if (leftDown) {
            leftDown = false
            keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
        }
        if (upDown) {
            upDown = false
            keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
        }
        if (rightDown) {
            rightDown = false
            keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
        }
        if (downDown) {
            downDown = false
            keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
        }
        isRockerDown = false
    }

}
