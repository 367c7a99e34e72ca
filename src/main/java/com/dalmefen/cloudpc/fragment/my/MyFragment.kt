/*
 * Shows the account tab: a header with avatar and nickname, and a six-row menu that opens account
 * screens. initView draws the header from LoginManager in either a logged-out or a logged-in
 * layout. It runs on view creation, on resume and on logout events, and again whenever the
 * presenter's user-info request finishes. Becoming visible or receiving a login-success event
 * starts that request, so the header is redrawn once the fetched profile is stored. Menu rows are
 * handled by position, so their order in createMenuList must match the branches in the adapter's
 * click listener.
 */
package com.dalmefen.cloudpc.fragment.my

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.feedback.FeedBackActivity
import com.dalmefen.cloudpc.activity.giftcard.GiftCardActivity
import com.dalmefen.cloudpc.activity.mycenter.MyCenterActivity
import com.dalmefen.cloudpc.activity.order.MyOrderActivity
import com.dalmefen.cloudpc.activity.set.SetActivity
import com.dalmefen.cloudpc.activity.subscriptions.SubscriptionsActivity
import com.dalmefen.cloudpc.activity.test.TestActivity
import com.dalmefen.cloudpc.activity.zxing.activity.CaptureActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.StatusBarUtil
import com.dalmefen.cloudpc.utils.checkPermission
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showImageCircle
import com.dalmefen.cloudpc.utils.startWebActivity

import java.nio.charset.Charset

import org.jetbrains.anko.internals.AnkoInternals

/**
 * A simple [Fragment] subclass.
 * Use the [MyFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyFragment : BaseFragment<MyContract.MyView, MyContract.MyPresenter>(), MyContract.MyView {

    override var presenter: MyContract.MyPresenter = MyPresenterImpl()

    companion object {
        @JvmStatic
        fun newInstance() =
            MyFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each of these calls uses requireView, so they can only run from here on, after the
        // layout has been inflated.
        initRecyclerAdapter()
        initView()
        onViewClick()
        // The test button is hidden, although its click handler is still wired just below.
        requireView().findViewById<Button>(R.id.testbtn).visibility = View.GONE
        requireView().findViewById<Button>(R.id.testbtn).onClick {
            startActivity(AnkoInternals.createIntent(requireActivity(), TestActivity::class.java, arrayOf()))
        }
    }

    /**
     * Built lazily on first access from initRecyclerAdapter. createMenuList calls getString, which
     * needs the fragment to be attached by then.
     */
    private val myBottomAdapter: MyBottomAdapter by lazy {
        val adapter = MyBottomAdapter(createMenuList())
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as MyMenuEntity
            when (view.id) {
                R.id.item_mybottom_rl -> {
                    // Branches on the row index, not on the item: 0 is Subscriptions and 5 is
                    // Settings, as in createMenuList. Reordering that list changes which screen
                    // each row opens.
                    when (position) {
                        0 -> {
                            if (checkToken()) {

                                startActivity(AnkoInternals.createIntent(requireActivity(), SubscriptionsActivity::class.java, arrayOf()))
                            }
                        }
                        // Opens the running field of PubParam.officeUrl as a web page, only when
                        // checkToken passes and a context is attached.
                        1 -> {
                            if (checkToken()) {
                                context?.let {
                                    PubParam.officeUrl?.running.toString().startWebActivity(it)
                                }
                            }

                        }
                        2 -> {
                            if (checkToken()) {

                                startActivity(AnkoInternals.createIntent(requireActivity(), MyOrderActivity::class.java, arrayOf()))
                            }
                        }
                        3 -> {
                            if (checkToken()) {

                                startActivity(AnkoInternals.createIntent(requireActivity(), GiftCardActivity::class.java, arrayOf()))
                            }
                        }
                        4 -> {
                            if (checkToken()) {

                                startActivity(AnkoInternals.createIntent(requireActivity(), FeedBackActivity::class.java, arrayOf()))
                            }
                        }
                        // Settings is the only row that opens without passing checkToken.
                        5 -> {
                            startActivity(AnkoInternals.createIntent(requireActivity(), SetActivity::class.java, arrayOf()))
                        }
                    }
                }
            }
        }

        return@lazy adapter
    }

    /**
     * Six rows, whose order fixes the position each one gets in the click listener.
     */
    private fun createMenuList(): MutableList<MyMenuEntity> {
        return mutableListOf(
            MyMenuEntity(getString(R.string.myfragment_Subscriptions), R.mipmap.subscriptions)
            , MyMenuEntity(getString(R.string.myfragment_Running_Hours_Billing), R.mipmap.billing)
            , MyMenuEntity(getString(R.string.myfragment_My_Orders), R.mipmap.order)
            , MyMenuEntity(getString(R.string.myfragment_Gift_Card), R.mipmap.card)
            , MyMenuEntity(getString(R.string.myfragment_Feedback), R.mipmap.feedback)
            , MyMenuEntity(getString(R.string.myfragment_Settings), R.mipmap.settings)
        )
    }

    private fun initRecyclerAdapter() {
        requireView().findViewById<RecyclerView>(R.id.myfragemnt_menulist)?.apply {
            // Inside apply, context refers to the RecyclerView's own context, not the fragment's.
            if (context != null) {
                this.layoutManager = LinearLayoutManager(context)
            }

            // Reading myBottomAdapter here triggers its lazy creation, including the
            // click-listener setup.
            adapter = myBottomAdapter
        }
    }

    fun onViewClick() {
        requireView().findViewById<ImageView>(R.id.my_scan).onClick {
            if (checkToken()) {
                // Camera permission is asked for only after checkToken passes, and CaptureActivity
                // opens only if the callback reports it granted. The cast of context to Activity
                // assumes the fragment is attached.
                checkPermission(context as Activity, arrayOf(Manifest.permission.CAMERA)){granted ->
                    if(granted){
                        startActivity(AnkoInternals.createIntent(requireActivity(), CaptureActivity::class.java, arrayOf()))
                    }
                }
            }
        }

        // With a non-blank token this opens the profile center. Otherwise checkToken is called and
        // its return value is discarded.
        requireView().findViewById<RelativeLayout>(R.id.myfragment_title_rl).onClick {
            if(LoginManager.token.isNotBlank()) {
                startActivity(AnkoInternals.createIntent(requireActivity(), MyCenterActivity::class.java, arrayOf()))
            }
            else{
                checkToken()
            }
        }
    }

    /**
     * Redraws on every resume, so the header matches LoginManager after other screens may have
     * changed it.
     */
    override fun onResume() {
        super.onResume()
        initView()
    }

    /**
     * Each time the tab becomes visible, it requests user info and calls StatusBarUtil with dark
     * theme off.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The request is sent even when the token is blank. Both its success and error
            // callbacks call initView.
            presenter.getUserInfo(LoginManager.token)
            StatusBarUtil.setStatusBarDarkTheme(activity, false)
        }
    }

    /**
     * The layout is keyed on whether LoginManager.token is blank. Logged out, it shows a default
     * circular avatar and the no-login label and hides personal info and edit profile. Logged in,
     * it reverses those visibilities and fills in the avatar and nickname.
     */
    override fun initView() {
        if (LoginManager.token.isBlank()) {
            requireView().findViewById<ImageView>(R.id.myfragment_head_iv)?.apply {
                this@MyFragment.context?.let {
                    Glide.with(it).load(R.mipmap.my_head_portrait_default).apply(
                        RequestOptions.circleCropTransform()
                    ).into(this)
                }
            }

            requireView().findViewById<TextView>(R.id.myfragment_name_nologin_tv)?.apply {
                this.visibility = View.VISIBLE
            }

            requireView().findViewById<RelativeLayout>(R.id.myfragment_presonlmession_rl)?.apply {
                this.visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.myfragment_edit_profile)?.apply {
                this.visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.myfragment_name_nologin_tv)?.apply {
                this.visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.myfragment_edit_profile)?.apply {
                this.visibility = View.VISIBLE
            }

            requireView().findViewById<RelativeLayout>(R.id.myfragment_presonlmession_rl)?.apply {
                this.visibility = View.VISIBLE
            }

            // Runs only when a context is attached. Before loading, every occurrence of http: in
            // the stored avatar address is replaced with https:.
            context?.let { ctx ->
                requireView().findViewById<ImageView>(R.id.myfragment_head_iv)?.apply {
                    this.showImageCircle(ctx,
                        LoginManager.headportait.toByteArray(Charset.forName("UTF-8"))
                            .toString(Charsets.UTF_8).replace("http:","https:"))
                }
            }

            requireView().findViewById<TextView>(R.id.myfragment_name_tv)?.apply {
                this.text = LoginManager.nickname
            }
        }
    }

    /**
     * Logout redraws at once from the already-cleared LoginManager state. Login success first
     * fetches the profile, and the redraw then happens in the presenter callback.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGOUT -> {
                initView()
            }
            EventType.EVENT_LOGINSUCCESS -> {
                presenter.getUserInfo(LoginManager.token)
            }
            else -> {
            }
        }
    }

}
