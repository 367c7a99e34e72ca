/*
 * Wraps a joystick view as an RxJava Observable of Direction values. Each subscription creates a
 * ShakeListener, hands it to the observer as the disposable, and then registers it on the view for
 * the given mode. Disposing it unregisters that mode's listener. Nothing in this code completes
 * the stream.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import com.dalmefen.cloudpc.utils.LogUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * @desc 移动虚拟键盘摇杆的事件观察者
 *
 **/
class FloatShakerViewObservable(val view: OnShakeView, val mode: DirectionMode): Observable<Direction>() {

    override fun subscribeActual(observer: Observer<in Direction>) {
        val listener = ShakeListener(view, mode, observer)
        // onSubscribe comes before registration, so the observer holds the disposable before any
        // direction can arrive.
        observer.onSubscribe(listener)
        view.setOnShakeListener(mode, listener) }



    /**
     * MainThreadDisposable runs onDispose on the main thread.
     */
    class ShakeListener(var rockerView: OnShakeView, val mode: DirectionMode, var observer: Observer<in Direction>) : MainThreadDisposable(), OnShakeListener {
        private val TAG = "ShakerViewObservable"

        override fun onDispose() {
            rockerView.setOnShakeListener(mode, null)
        }

        override fun onStart() {

        }

        /**
         * Every event is logged, but only non-null directions reach the observer, and only while
         * it is not disposed.
         */
        override fun direction(direction: Direction?) {
            LogUtil.i(TAG, "direction:${direction?.name}")
            if (!isDisposed && direction != null) {
                observer.onNext(direction)
            }
        }

        override fun onFinish() {
        }
    }

}
