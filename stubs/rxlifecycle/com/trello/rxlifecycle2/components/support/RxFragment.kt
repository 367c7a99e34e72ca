// Stand-in for RxLifecycle 2 (com.trello.rxlifecycle2.components.support.RxFragment): the served
// rxlifecycle-components 2.2.2 builds it on the support-library Fragment, which this androidx app
// (built without Jetifier) cannot extend. The app uses it only as BaseFragment's base class.
package com.trello.rxlifecycle2.components.support

/**
 * Has no lifecycle events or bindToLifecycle, unlike RxLifecycle's RxFragment.
 */
abstract class RxFragment : androidx.fragment.app.Fragment()
