/*
 * Provides a base for bottom-sheet dialog fragments that pair with a presenter, implementing the
 * shared BaseView behaviour: toasts, an alert with one confirm button, a reusable progress dialog
 * and a network flag. onCreate attaches the presenter to the fragment and registers the fragment
 * with EventManager. onDetach detaches the presenter, and onDestroy dismisses the loading dialog
 * and unregisters, so the presenter holds the view only between create and detach. Subclasses
 * override onNetwokChange and onEvent, which are empty here, to react to network checks and posted
 * events.
 */
package com.dalmefen.cloudpc.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.interfaces.OnFragmentInteractionListener
import com.dalmefen.cloudpc.utils.CusToast
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.NetworkUtil
import com.dalmefen.cloudpc.utils.SubscriberListener
import com.dalmefen.cloudpc.view.ProgressDialog
import com.dalmefen.cloudpc.view.WinLoading
import java.util.UUID

/**
 * V is the view type the presenter accepts; the `in V` bound lets T be a presenter declared for V
 * or any supertype of V.
 */
abstract class BaseSheetFragment<V : BaseView, T : BasePresenter<in V>> : BottomSheetDialogFragment(), BaseView,
    SubscriberListener {
    protected val TAG = this.javaClass.simpleName
    /**
     * Attached to this fragment in onCreate, so the subclass must have it available by then.
     */
    protected abstract var presenter: T
    protected lateinit var networkUtil: NetworkUtil

    private var loadingDialog: Dialog? = null

    /**
     * Set from NetworkUtil in onCreate and refreshed afterwards only by checkNetWork.
     */
    protected var isNetAvaiable = true //标记网络 true联网  false位联网
    protected var listener: OnFragmentInteractionListener? = null
    /**
     * Replaced with a fresh random UUID in every onStart, so each start of the fragment gets a
     * distinct value.
     */
    private var onlyCode =""  //fragment 全局标志

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked because V is erased at runtime; the concrete subclass is expected
        // to implement V.
        presenter.attachView(this as V)
        networkUtil = NetworkUtil(requireContext())
        // Seeds the flag without calling onNetwokChange; only checkNetWork sends that
        // notification.
        isNetAvaiable = networkUtil.NETWORK_ENABLE
        EventManager.register( this)//订阅
    }

    /**
     * Re-reads NETWORK_ENABLE and, for either result, stores it in the flag and passes the same
     * value to onNetwokChange.
     */
    fun checkNetWork() {
        if (networkUtil.NETWORK_ENABLE) {
            isNetAvaiable = true
            onNetwokChange(true)
        } else {
            isNetAvaiable = false
            onNetwokChange(false)
        }
    }

    override fun onNetwokChange(isEnable: Boolean) {

    }

    override fun showToast(content: String) {
        context?.let {
            CusToast.show(it, content)
        }
    }

    override fun showToast(contentId: Int) {
        context?.let {
            CusToast.show(it, getString(contentId))
        }
    }

    /**
     * The message is used as the dialog title, and the single confirm button only dismisses the
     * dialog.
     */
    override fun showToastDialog(content: String) {
        AlertDialog.Builder(this.activity as Context).setTitle(content)
            .setPositiveButton(
                context?.getString(R.string.sure)
            ) { dialogInterface, i ->  dialogInterface.dismiss() }
            .show()
    }


    /**
     * Creates the ProgressDialog on the first call and reuses it afterwards; nothing happens while
     * the fragment has no context.
     */
    override fun showProgressDialog(content: String) {
        context?.let {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog(it)
            }
            // The listeners are set again on each call, so the WinLoading view inside starts
            // whenever the dialog shows and hides whenever it is dismissed.
            loadingDialog?.setOnShowListener {
                val loading = loadingDialog?.findViewById<WinLoading>(R.id.winloading)
                loading?.show()
            }
            loadingDialog?.setOnDismissListener {
                val loading = loadingDialog?.findViewById<WinLoading>(R.id.winloading)
                loading?.hide()
            }
            loadingDialog?.show()
        }
    }
    /**
     * Delegates with an empty string, so the resource id is never resolved to text.
     */
    override fun showProgressDialog(content :Int ){
        showProgressDialog("")
    }

    /**
     * Does nothing if no dialog has been built yet; otherwise it stops the WinLoading view and
     * dismisses the dialog.
     */
    override fun hideProgressDialog() {
        val loading = loadingDialog?.findViewById<WinLoading>(R.id.winloading)
        loading?.hide()
        loadingDialog?.dismiss()
    }

    /**
     * The intent is started only when LoginManager.token is not blank; otherwise it is dropped
     * without any message.
     */
    fun startWebActivity(intent: Intent) {
        if (!LoginManager.token.isBlank()) {
            startActivity(intent)
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A result for request code 111 re-runs the network check, so subclasses receive
            // onNetwokChange with the current state.
            111 -> {
                checkNetWork()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is taken only from a host context that implements
        // OnFragmentInteractionListener; otherwise it stays null.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed and cleared, so any later showProgressDialog call would build a new dialog.
        loadingDialog?.dismiss()
        loadingDialog = null
        EventManager.unRegister( this)//注销
    }

    /**
     * sheetFragment 弹窗显示页面
     */
    override fun show(manager:FragmentManager,tag:String?){
        // commitAllowingStateLoss lets the sheet be added after the host has saved its state
        // without throwing, at the cost that the addition may be missing after a state restore.
        val tran=manager.beginTransaction()
        tran.add(this,tag)
        tran.commitAllowingStateLoss()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            LogUtil.i("BaseFragment", this@BaseSheetFragment.javaClass.name + " visible")
        } else {
            LogUtil.i("BaseFragment", this@BaseSheetFragment.javaClass.name + " hide")
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i(TAG, "onStart")
        onlyCode= UUID.randomUUID().toString()
    }

    override fun onResume() {
        super.onResume()
    }
    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")
    }

    override fun onEvent(event: Event) {
    }

}
