/*
 * Gives fragments a shared base that ties together a presenter, the app's event bus, network
 * state, dialogs and page-visit reporting. onCreate registers with EventManager, and
 * onAttach(Context) takes the host activity as the interaction listener and attaches the
 * presenter; onDetach and onDestroy undo these steps. Network events arrive through onEvent, pass
 * through checkNetWork to update isNetAvaiable, and then reach the onNetwokChange hook. Visibility
 * changes send paired "open"/"close" page records to ConnectServiceManger.binder, linked by the id
 * in onlyCode.
 */
package com.dalmefen.cloudpc.base

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.trello.rxlifecycle2.components.support.RxFragment
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.application.ConnectServiceManger
import com.dalmefen.cloudpc.interfaces.OnFragmentInteractionListener
import com.dalmefen.cloudpc.utils.CusToast
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.NetworkUtil
import com.dalmefen.cloudpc.utils.SubscriberListener
import com.dalmefen.cloudpc.view.ProgressDialog
import com.dalmefen.cloudpc.view.WinLoading

import java.util.HashMap
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The fragment casts itself to V when it attaches the presenter, so a subclass must implement V.
 * The coroutine scope is delegated to MainScope, so coroutines run on the main dispatcher and are
 * cancelled in onDestroy.
 */
abstract class BaseFragment<V:BaseView,T:BasePresenter<in V>> : RxFragment(), BaseView,CoroutineScope by MainScope(),
    SubscriberListener {
    protected val TAG = javaClass.simpleName
    /**
     * Must be initialized by the time onAttach(Context) runs, because attachView is called there.
     */
    protected abstract var presenter:T
    /**
     * Set only in onAttach(Activity); showProgressDialog does nothing until it is true.
     */
    private var isAttachActivity=false
    private var networkUtil:NetworkUtil?=null
    /**
     * Stays true until onAttach reads NetworkUtil, and is then refreshed on every network-state
     * event.
     */
    protected var isNetAvaiable=true
    protected var listener:OnFragmentInteractionListener?=null
    private var loadingDialog: Dialog? = null
    /**
     * setUserVisibleHint ignores hints that arrive before onCreate.
     */
    private var isCreated=false
    /**
     * Links one "open" page record to its matching "close" record.
     */
    protected var onlyCode = ""
    protected var isNeedRecordPageInfo = true
    /**
     * Together with isCloseUse, this makes a repeated hint in the same direction a no-op, so each
     * open gets at most one close.
     */
    private var isOpenUse = false
    private var isCloseUse = false
    protected var startPageTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventManager.register(this)
        isCreated=true
    }

    @Deprecated("Deprecated in Java")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        isAttachActivity=true
        networkUtil = NetworkUtil(activity).also {
            isNetAvaiable = it.NETWORK_ENABLE
        }

    }

    /**
     * Returns false and asks the host to show login when the token is blank; with no listener,
     * nothing is shown but false is still returned.
     */
    fun checkToken():Boolean{
        LogUtil.d(TAG,"LoginManager.token present:"+LoginManager.token.isNotBlank())
        if(LoginManager.token.isBlank()){
             LogUtil.d(TAG,"LoginManager.token blank")
            showLoginDialog()
            return false
        }
        return true
    }
    /**
     * A null networkUtil, as before attach, counts as no network.
     */
    private fun checkNetWork(){
        if(networkUtil?.NETWORK_ENABLE == true){
            isNetAvaiable=true
            onNetwokChange(true)
        }else{
            isNetAvaiable=false
            onNetwokChange(false)
        }

    }
    /**
     * The host decides what to do with the "fragment.showlogin" URI; the call is synchronized on
     * this fragment.
     */
    @Synchronized
    fun showLoginDialog() {
         listener?.let {
             val uri = Uri.parse("fragment.showlogin")
             it.onFragmentInteraction(uri)
         }

    }
    @Synchronized
    fun showEvuationDialog() {
            listener?.let {
                val uri = Uri.parse("fragment.showevuation");
                it.onFragmentInteraction(uri);
            }

    }
    /**
     * Only network-state events are handled; all other event types are ignored.
     */
    override fun onEvent(event: Event) {
        if(event.eventType == EventType.EVENT_NETSTATECHANGE){//网络发生了变化
            checkNetWork()
        }
    }

    /**
     * Default hook that only logs; subclasses override it to react.
     */
    override fun onNetwokChange(isEnable: Boolean) {
        LogUtil.i(TAG,"onNetwokChange ${isEnable}")
    }

    /**
     * Shown only while the fragment is visible; the resource-id overload has no such check.
     */
    override fun showToast(content: String) {
        if (isVisible) {
            context?.let { CusToast.show(it, content) }
        }
    }

    override fun showToast(contentId: Int) {
        context?.let { CusToast.show(it, getString(contentId)) }
    }

    override fun showToastDialog(content: String) {
        var builder=AlertDialog.Builder(activity).setTitle(content);
        builder.setPositiveButton(context?.getString(R.string.sure)){dialog, which -> dialog.dismiss() }.show()
    }

    /**
     * Runs on the UI thread; requireActivity throws if the fragment is not attached. The dialog is
     * created once and reused, its show listener starts the WinLoading animation, and it is not
     * shown while the activity is finishing.
     */
    override fun showProgressDialog(content: String) {
        this.requireActivity().runOnUiThread {
            if(isAttachActivity) {
                val activity = activity
                if (loadingDialog == null) {
                    if (activity != null) {
                        loadingDialog = ProgressDialog(activity)
                    }
                }
                val dialog = loadingDialog

                dialog?.run {
                    setOnShowListener {
                        if (getActivity()?.isFinishing == false) {
                            val dialog = loadingDialog
                            if (dialog != null) {
                                val winLoading = dialog.findViewById<WinLoading>(R.id.winloading);
                                winLoading?.run {
                                    winLoading.show();
                                }
                            }
                        }
                    }

                    if (getActivity()?.isFinishing == false) {
                        dialog.show();
                    }
                }
            }
        }
    }

    override fun showProgressDialog(content: Int) {
        showProgressDialog("")
    }

    /**
     * Stops the WinLoading animation before dismissing; does nothing when no dialog was created.
     */
    override fun hideProgressDialog() {
        val loadingDialog = loadingDialog
        if(loadingDialog!=null){
            val winLoading = loadingDialog.findViewById<WinLoading>(R.id.winloading);
            winLoading?.run {
                winLoading.hide()
            }
        }
        this.loadingDialog?.dismiss()
    }

    /**
     * Starts the activity only when a non-empty token exists; otherwise the intent is dropped
     * without feedback.
     */
    fun startWebActivity(intent: Intent) {
        if (LoginManager.token != null && LoginManager.token!!.isNotEmpty()) {
            startActivity(intent)
        }
    }


    /**
     * The host becomes the listener only if it implements OnFragmentInteractionListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is OnFragmentInteractionListener ){
            listener=context
        }
        presenter.attachView(this as V)
    }

    /**
     * The dialog is dismissed but kept for reuse until onDestroy clears it; detaching the
     * presenter ends its link to this view.
     */
    override fun onDetach() {
        super.onDetach()
        listener=null
        loadingDialog?.run {
            loadingDialog?.dismiss()
        }
        presenter.detachView()
    }
    /**
     * cancel() cancels every coroutine launched in this fragment's MainScope.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.loadingDialog = null
        EventManager.unRegister(this)
        this.cancel()
    }

    protected fun sendUmengEvent(type: String, key: String, value: String) {
        val map = HashMap<String, String>()
        map[key] = value
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Example: true sends "open" with a new id X, a second true is ignored, false sends "close"
     * with X, and a second false is ignored. If the binder is null, nothing is sent but the flags
     * still change.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isCreated) {
            return
        }
        if (!isNeedRecordPageInfo) {
            return
        }
        if (isVisibleToUser) {
            if (isOpenUse) {
                return
            }
            //开启
            isOpenUse = true
            isCloseUse = false
            LogUtil.i(
                BaseFragment::class.java.simpleName,
                "${javaClass.name} true"
            )
            onlyCode = UUID.randomUUID().toString()

            val binder = ConnectServiceManger.binder
            binder?.addPageInfo(javaClass.name, "open", onlyCode)
        } else {
            if (isCloseUse) {
                return
            }
            //关闭
            isCloseUse = true
            LogUtil.i(
                BaseFragment::class.java.simpleName,
                "${javaClass.name}  false"
            )
            isOpenUse = false
            val binder = ConnectServiceManger.binder
            if (binder != null) {
                // A close with no earlier open first sends an "open" under a fresh id, so every
                // close has a matching open.
                if (onlyCode.isEmpty()) {
                    onlyCode = UUID.randomUUID().toString()
                    val binder= ConnectServiceManger.binder
                    binder?.addPageInfo(javaClass.name, "open", onlyCode)
                }
                binder.addPageInfo(javaClass.name, "close", onlyCode)
            }
        }
    }


    /**
     * Sends the same records as setUserVisibleHint but without the open/close flags, so every call
     * sends and callers must pair opens with closes.
     */
    fun sendInfo(isOpen: Boolean) {

        if (isOpen) {
            onlyCode = UUID.randomUUID().toString()

            val binder= ConnectServiceManger.binder
            binder?.addPageInfo(javaClass.name, "open", onlyCode)
        } else {
            val binder = ConnectServiceManger.binder
            if (binder != null) {
                if (onlyCode.isEmpty()) {
                    onlyCode = UUID.randomUUID().toString()
                    val binder=ConnectServiceManger.binder
                    binder?.addPageInfo(javaClass.name, "open", onlyCode)
                }
                binder.addPageInfo(javaClass.name, "close", onlyCode)
            }
        }
    }

}
