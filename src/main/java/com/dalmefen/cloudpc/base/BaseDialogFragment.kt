/*
 * Base for full-screen dialog fragments that also serve as the view of a presenter. onCreate
 * attaches the presenter, takes a first network reading and registers for events. onDetach
 * detaches the presenter, and onDestroy drops the progress dialog and unregisters, so subclasses
 * that override these must call super. Network changes reach subclasses through onNetwokChange,
 * which checkNetWork drives.
 */
package com.dalmefen.cloudpc.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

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

abstract class BaseDialogFragment<V: BaseView ,T:BasePresenter<V>> : AppCompatDialogFragment() ,BaseView ,SubscriberListener {
    protected val TAG :String = javaClass.simpleName

    protected lateinit var networkUtil : NetworkUtil

    protected var isNetAvaiable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because the dialog is only built later, so the style applies when
        // the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogfragment)
        // The cast is unchecked, so each subclass must itself implement V.
        presenter.attachView(this as V)

        // The context is present once the fragment is attached; if it is absent, !! throws
        // NullPointerException.
        networkUtil = context?.let { NetworkUtil(it) }!!
        isNetAvaiable = networkUtil.NETWORK_ENABLE
        // Paired with EventManager.unRegister in onDestroy.
        EventManager.register(this)
    }

    protected abstract var presenter:T

    override fun onNetwokChange(isEnable: Boolean){

    }

    /**
     * Re-reads the network flag, stores it in isNetAvaiable and passes it to onNetwokChange, whose
     * base body does nothing.
     */
    fun checkNetWork(){
        if (networkUtil.NETWORK_ENABLE) {
            isNetAvaiable = true
            onNetwokChange(true)
        } else {
            isNetAvaiable = false
            onNetwokChange(false)
        }
    }

    protected var listener : OnFragmentInteractionListener? = null

    private var onlyCode = ""

    override fun showToast(content: String) {
        context?.let {
            CusToast.show(it,content)
        }
    }

    override fun showToast(contentId: Int) {
        context?.let {
            CusToast.show(it,getString(contentId))
        }
    }

    override fun showToastDialog(content: String) {
        // Casting activity requires the fragment to be attached; a null activity makes the cast
        // throw.
        AlertDialog.Builder(activity as Context)
                .setTitle(content)
                .setPositiveButton(context?.getString(R.string.sure), DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                }).show()
    }

    private var loadingDialog: Dialog? = null


    override fun showProgressDialog(content: String) {
        context?.let{
            // One dialog is built lazily and reused. Each call replaces its show and dismiss
            // listeners, which start and stop the WinLoading animation.
            if (loadingDialog==null){
                loadingDialog  = ProgressDialog(it)

            }

            loadingDialog?.setOnShowListener {
                loadingDialog?.findViewById<WinLoading>(R.id.winloading)?.show()
            }
            loadingDialog?.setOnDismissListener {
                loadingDialog?.findViewById<WinLoading>(R.id.winloading)?.hide()
            }
            loadingDialog?.show()
        }
    }

    override fun showProgressDialog(content: Int) {
        showProgressDialog("")
    }

    override fun hideProgressDialog() {
        loadingDialog?.findViewById<WinLoading>(R.id.winloading)?.hide()
        loadingDialog?.dismiss()
    }


    fun startWebActivity(intent: Intent) {
        // Without a non-blank login token, the intent is dropped silently.
        if (!LoginManager.token.isBlank()) {
            startActivity(intent)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            // Only request code 111 re-checks the network; other codes are ignored.
            111 -> {
                checkNetWork()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host becomes the listener only if it implements the interface; onDetach clears it.
        if (context is OnFragmentInteractionListener)
            this.listener = context
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
        listener = null
    }

    override fun onEvent(event: Event) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the field makes a later showProgressDialog build a fresh dialog instead of
        // reusing this one.
        loadingDialog?.dismiss()
        loadingDialog = null
        EventManager.unRegister(this)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this,tag)
        // Allowing state loss stops a show after onSaveInstanceState from throwing
        // IllegalStateException, at the cost that the added fragment may not be restored.
        ft.commitAllowingStateLoss()
    }


    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            LogUtil.i("BaseFragment", "${this.javaClass.name} visible")
        } else {
            LogUtil.i("BaseFragment", "${this.javaClass.name} hide")
        }
    }


    override fun onStart() {
        super.onStart()
        LogUtil.i(TAG, "onStart")
        // A new random onlyCode is made on every start.
        onlyCode = UUID.randomUUID().toString()

        // make the dialog window fill the screen
        val mDialog = dialog
        if (mDialog != null) {
            // The layout is set here, after the dialog window exists, and again on each start.
            // dialog is null when the fragment is not shown as a dialog.
            mDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")
    }
}
