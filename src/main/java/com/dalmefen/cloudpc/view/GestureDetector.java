/*
 * Every event goes through onTouchEvent, which updates flags and posts delayed runnables on one
 * handler. Those runnables read currentDownEvent when they fire, so each down replaces that
 * snapshot. Leaving the slop, an up, a cancel or a second finger under ignoreMultitouch removes
 * the pending press runnables. Double taps are tracked only when the listener also implements
 * OnDoubleTapListener: a tap's up posts the single-tap confirmation, and the next down either
 * cancels it and reports a double tap or starts a new sequence. State is unsynchronised, so events
 * must come on the looper's own thread.
 */
package com.dalmefen.cloudpc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Single-finger gestures, as Android's GestureDetector reports them (down, show press, single tap, double
 * tap, scroll, long press), plus what a remote mouse needs to hold a button: the start of a long press
 * (at the tap timeout, while its progress shows), its end (onLongPressUp, before onUp), a press held
 * twice the long-press timeout (onLongPressPlus), and the end of every touch (onUp). After a long press
 * every move is reported as a scroll, so a held button drags. With ignoreMultitouch, a second finger
 * ends the gesture: no tap, long press or scroll follows until all fingers are up (onUp still comes).
 */
public class GestureDetector {

    public interface OnGestureListener {
        boolean onDown(MotionEvent e);

        boolean onUp(MotionEvent e);

        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPressStart(MotionEvent e);

        void onLongPress(MotionEvent e);

        void onLongPressPlus(MotionEvent e);

        void onLongPressUp(MotionEvent e);

        void cancel(MotionEvent e);
    }

    public interface OnDoubleTapListener {
        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);
    }

    public static class SimpleOnGestureListener implements OnGestureListener, OnDoubleTapListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onUp(MotionEvent e) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPressStart(MotionEvent e) {
        }

        public void onLongPress(MotionEvent e) {
        }

        public void onLongPressPlus(MotionEvent e) {
        }

        public void onLongPressUp(MotionEvent e) {
        }

        public void cancel(MotionEvent e) {
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    /**
     * The timeouts are read once from ViewConfiguration's static defaults and are shared by all
     * instances.
     */
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * This is the lower bound in ms on the gap between a tap's up and the next down for a double
     * tap.
     */
    private static final int DOUBLE_TAP_MIN_TIME = 40;

    private final OnGestureListener listener;
    private final OnDoubleTapListener doubleTapListener;
    private final Handler handler;
    private final boolean ignoreMultitouch;
    private final int touchSlopSquare;
    private final int doubleTapSlopSquare;
    /**
     * The flag is read at each down, so changing it mid-press leaves already-posted long-press
     * runnables in place.
     */
    private boolean isLongpressEnabled = true;

    /**
     * A copy of the last down, read by every runnable and passed as e1 to scroll callbacks. It is
     * recycled and replaced on each down.
     */
    private MotionEvent currentDownEvent;
    /**
     * A copy of the last up, used only for the double-tap time gap.
     */
    private MotionEvent previousUpEvent;
    /**
     * The position of the last reported scroll, so each distance is measured from it, not from the
     * down.
     */
    private float lastX;
    private float lastY;
    /**
     * True from the down until the finger leaves the touch slop, or until a second finger arrives
     * under ignoreMultitouch.
     */
    private boolean inTapRegion;
    private boolean inLongPress;
    private boolean isDoubleTapping;
    private boolean isMultitouch;
    /**
     * singleTapConfirmed checks this flag, so no confirmation is sent while a finger is down.
     */
    private boolean stillDown;
    /**
     * True between a tap's up and either its confirmation or the next down.
     */
    private boolean waitingForSecondTap;

    private final Runnable showPress;
    private final Runnable longPressStart;
    private final Runnable longPress;
    private final Runnable longPressPlus;
    private final Runnable singleTapConfirmed;

    /** The handler only lends its looper (the callbacks are posted there); null means the calling thread's. */
    public GestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        this.listener = listener;
        // If the cast fails, double taps are never tracked and singleTapConfirmed is never posted,
        // so its dereference never runs.
        this.doubleTapListener = listener instanceof OnDoubleTapListener ? (OnDoubleTapListener) listener : null;
        // With no handler, the constructor must run on a thread that has a looper.
        this.handler = new Handler(handler != null ? handler.getLooper() : Looper.myLooper());
        this.ignoreMultitouch = ignoreMultitouch;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The slop is squared so moves compare dx²+dy² directly. For example, a 16 px slop gives
        // 256.
        touchSlopSquare = configuration.getScaledTouchSlop() * configuration.getScaledTouchSlop();
        doubleTapSlopSquare = configuration.getScaledDoubleTapSlop() * configuration.getScaledDoubleTapSlop();
        showPress = () -> listener.onShowPress(currentDownEvent);
        longPressStart = () -> listener.onLongPressStart(currentDownEvent);
        // inLongPress becomes true only here, at the long-press timeout. From then on moves become
        // drag scrolls, and the up calls onLongPressUp.
        longPress = () -> {
            inLongPress = true;
            listener.onLongPress(currentDownEvent);
        };
        longPressPlus = () -> listener.onLongPressPlus(currentDownEvent);
        singleTapConfirmed = () -> {
            waitingForSecondTap = false;
            if (!stillDown) doubleTapListener.onSingleTapConfirmed(currentDownEvent);
        };
    }

    public void setIsLongpressEnabled(boolean isLongpressEnabled) {
        this.isLongpressEnabled = isLongpressEnabled;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) return false;
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (doubleTapListener != null) {
                    handler.removeCallbacks(singleTapConfirmed);
                    // The time and distance check must pass as well. onDoubleTap then gets the
                    // first down, and onDoubleTapEvent gets the new one.
                    if (waitingForSecondTap && currentDownEvent != null && previousUpEvent != null && isConsideredDoubleTap(ev)) {
                        isDoubleTapping = true;
                        handled = doubleTapListener.onDoubleTap(currentDownEvent);
                        handled |= doubleTapListener.onDoubleTapEvent(ev);
                    }
                }
                // This is cleared even when no double tap matched, so that down starts a fresh
                // sequence.
                waitingForSecondTap = false;
                if (currentDownEvent != null) currentDownEvent.recycle();
                currentDownEvent = MotionEvent.obtain(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                inTapRegion = true;
                inLongPress = false;
                isMultitouch = false;
                stillDown = true;
                // With a 100 ms tap timeout and a 500 ms long-press timeout, long-press start and
                // show press fire at 100, the long press at 500 and the long press plus at 1000,
                // unless a cancel removes them first.
                if (isLongpressEnabled) {
                    handler.postDelayed(longPressStart, TAP_TIMEOUT);
                    handler.postDelayed(longPress, LONG_PRESS_TIMEOUT);
                    handler.postDelayed(longPressPlus, LONG_PRESS_TIMEOUT * 2L);
                }
                handler.postDelayed(showPress, TAP_TIMEOUT);
                // The result is ORed in, so either the double-tap callbacks or onDown can mark the
                // event handled.
                handled |= listener.onDown(ev);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Without ignoreMultitouch, extra fingers change nothing, and ev.getX and getY go
                // on reading pointer index 0.
                if (ignoreMultitouch) {
                    isMultitouch = true;
                    inTapRegion = false;
                    cancelPressCallbacks();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves with no down seen yet, or after a second finger under ignoreMultitouch,
                // are skipped.
                if (currentDownEvent == null || isMultitouch) break;
                float distanceX = lastX - ev.getX();
                float distanceY = lastY - ev.getY();
                if (inLongPress) {
                    // During a long press, any nonzero move is reported without slop, so a held
                    // button drags.
                    if (distanceX != 0 || distanceY != 0) {
                        handled = listener.onScroll(currentDownEvent, ev, distanceX, distanceY);
                        lastX = ev.getX();
                        lastY = ev.getY();
                    }
                } else if (isDoubleTapping) {
                    handled = doubleTapListener.onDoubleTapEvent(ev);
                } else if (inTapRegion) {
                    float dx = ev.getX() - currentDownEvent.getX();
                    float dy = ev.getY() - currentDownEvent.getY();
                    // The first move past the slop ends the tap region and removes the pending
                    // press callbacks. That move is itself reported as a scroll.
                    if (dx * dx + dy * dy > touchSlopSquare) {
                        inTapRegion = false;
                        cancelPressCallbacks();
                        handled = listener.onScroll(currentDownEvent, ev, distanceX, distanceY);
                        lastX = ev.getX();
                        lastY = ev.getY();
                    }
                } else if (Math.abs(distanceX) >= 1 || Math.abs(distanceY) >= 1) {
                    handled = listener.onScroll(currentDownEvent, ev, distanceX, distanceY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
                stillDown = false;
                // Pending press runnables are removed first, so a quick up never sees show press
                // or a long press fire afterwards.
                cancelPressCallbacks();
                if (inLongPress) {
                    listener.onLongPressUp(ev);
                    handled = true;
                } else if (isDoubleTapping) {
                    handled = doubleTapListener.onDoubleTapEvent(ev);
                } else if (inTapRegion && !isMultitouch) {
                    handled = listener.onSingleTapUp(ev);
                    if (doubleTapListener != null) {
                        waitingForSecondTap = true;
                        handler.postDelayed(singleTapConfirmed, DOUBLE_TAP_TIMEOUT);
                    }
                }
                // onUp follows whichever branch ran, after onLongPressUp or the tap.
                handled |= listener.onUp(ev);
                if (previousUpEvent != null) previousUpEvent.recycle();
                // Kept so the next down can run its double-tap time check.
                previousUpEvent = MotionEvent.obtain(ev);
                isDoubleTapping = false;
                inLongPress = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                stillDown = false;
                cancelPressCallbacks();
                // Unlike an up, a cancel also drops a pending single-tap confirmation.
                handler.removeCallbacks(singleTapConfirmed);
                waitingForSecondTap = false;
                isDoubleTapping = false;
                inLongPress = false;
                listener.cancel(ev);
                break;
        }
        return handled;
    }

    private void cancelPressCallbacks() {
        handler.removeCallbacks(showPress);
        handler.removeCallbacks(longPressStart);
        handler.removeCallbacks(longPress);
        handler.removeCallbacks(longPressPlus);
    }

    /** A second down soon enough after the first tap's up, and near the first down. */
    private boolean isConsideredDoubleTap(MotionEvent secondDown) {
        long deltaTime = secondDown.getEventTime() - previousUpEvent.getEventTime();
        // With a 300 ms double-tap timeout, a gap of 150 ms passes, while 20 ms (under 40) and 350
        // ms fail.
        if (deltaTime > DOUBLE_TAP_TIMEOUT || deltaTime < DOUBLE_TAP_MIN_TIME) return false;
        float dx = currentDownEvent.getX() - secondDown.getX();
        float dy = currentDownEvent.getY() - secondDown.getY();
        // The distance is measured from the first down, not the first up, and must be strictly
        // inside the double-tap slop.
        return dx * dx + dy * dy < doubleTapSlopSquare;
    }
}
