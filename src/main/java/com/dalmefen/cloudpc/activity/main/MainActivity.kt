/*
 * Hosts three bottom tabs (home, using, my) over a pager that cannot be swiped, and turns intents,
 * app events and back presses into tab changes. On create it builds the tabs, registers a
 * connectivity receiver, opens any "url" extra in a web page, starts a version check and reports
 * the app as opened. Startup popups run in a chain. Once the version check finds no new version,
 * or a later update-close or ads-loaded event arrives, the ad poster for slot "2" is tried. Its
 * close, or its absence, leads to the free host popup, which needs a login token and is requested
 * at most once per activity. onDestroy cancels jobs, unregisters the receiver and reports the app
 * as closed.
 */
package com.dalmefen.cloudpc.activity.main

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.fragment.home.HomeFragment
import com.dalmefen.cloudpc.fragment.my.MyFragment
import com.dalmefen.cloudpc.fragment.using.UsingFragment
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.XrAdUtil
import com.dalmefen.cloudpc.interfaces.OnFragmentInteractionListener
import com.dalmefen.cloudpc.receiver.NetWorkBroadcastReceiver
import com.dalmefen.cloudpc.utils.AppUtil
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.StatusBarUtil
import com.dalmefen.cloudpc.utils.handlerAdClick
import com.dalmefen.cloudpc.utils.loadDrawable
import com.dalmefen.cloudpc.utils.showComImageDialog
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.MyTabItemView

import kotlinx.android.synthetic.main.activity_main.*

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener

class MainActivity : BaseActivity<MainContract.MainView, MainContract.MainPresenter>(),
    MainContract.MainView, OnFragmentInteractionListener {

    override var presenter: MainContract.MainPresenter = MainPresenterImpl()
    override var showTopBar: Boolean = false
    private var isFirstResume = true
    /**
     * Time of the last back press on the home tab that showed the exit hint. A second press within
     * 2000 ms of it exits.
     */
    private var mkeyTime: Long = 0

    private lateinit var newsItem: BaseTabItem
    /**
     * Set by showNewVersion. The update-close and ads-loaded events only try the poster once this
     * is true.
     */
    private var isCheckedVersion = false
    private var isPosterShowed = false
    private var isfreeHostShowed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.i(TAG, "onCreate:${intent?.data}")
        setContentView(R.layout.activity_main)
        setStatusBar(true, true)
        initHomeTab()
        initReceiver()
        handlerIntentUrl(intent)
        // The answer comes back through showNewVersion, which decides whether the poster may be
        // shown yet.
        presenter.checkVersion(AppUtil.getVersionCode(this))
        val type = AppUtil.getNetWorkType(this)
        // The first argument is true here and false in onDestroy, so the same call reports both
        // opening and closing. A network type of "unknown" is reported as "4G".
        presenter.appOpenInfo(
            true,
            if (type == "unknown") "4G" else type,
            AppUtil.getDeviceIdForGeneral(this)
        )
    }

    /**
     * Reads ad slot "2". The flag is set before the image loads, so repeated events do not stack
     * dialogs. If no ad is stored, or its image fails to load, the chain goes straight to the free
     * host popup. If adverisshow is not "1", the flag stays false, so a later update-close or
     * ads-loaded event can call this again.
     */
    private fun showPoster() {
        LogUtil.i(TAG, "showPoster $isPosterShowed")
        if (!isPosterShowed) {
            val adInfo = XrAdUtil.loadAd("2")
            if (adInfo == null) {
                isPosterShowed = true
                showFreeHostInfo()
            } else if (adInfo.adverisshow == "1") {
                isPosterShowed = true
                loadDrawable(adInfo.adverlocationpictureurl, this) {
                    if (it != null) {
                        // The first callback continues to the free host popup and the second
                        // handles the ad click. Both delete the stored ad so it is not shown
                        // again.
                        showComImageDialog(this, it, {
                            showFreeHostInfo()
                            XrAdUtil.deleteAd("2")
                        }, {
                            handlerAdClick(adInfo.advertype, adInfo)
                            XrAdUtil.deleteAd("2")
                        })
                    } else {
                        showFreeHostInfo()
                    }
                }
            } else {
                showFreeHostInfo()
            }
        }
    }

    /**
     * Also called on login success, so a user who logs in after the poster still gets the popup.
     * The flag is set before the request, so the popup is requested only once per activity even if
     * both paths fire.
     */
    fun showFreeHostInfo() {
        if (LoginManager.token.isNotBlank() && !isfreeHostShowed) {
            isfreeHostShowed = true
            presenter.freeHostPopupInfo()
        }
    }

    /**
     * Presenter callback for freeHostPopupInfo. A null imgUrl or a failed image load shows
     * nothing. Clicking the image opens hostUrl in a web page when it is not null, and closing the
     * dialog does nothing.
     */
    override fun showFreeHostInfo(freeHost: FreeHostEntity) {
        freeHost.imgUrl?.apply {
            loadDrawable(this, this@MainActivity) {
                if (it != null) {
                    showComImageDialog(this@MainActivity, it, {}, {
                        freeHost.hostUrl?.apply {
                            startWebActivity(this, this@MainActivity)
                        }
                    })
                }
            }
        }
    }

    /**
     * When a new version exists, the poster is held back until an update-close event arrives.
     */
    override fun showNewVersion(hasNewVersion: Boolean) {
        isCheckedVersion = true
        if (!hasNewVersion && !isPosterShowed) {
            showPoster()
        }
    }

    private var networkBroadcastReceiver: NetWorkBroadcastReceiver? = null
    /**
     * The receiver is kept in a field so onDestroy can unregister it.
     */
    private fun initReceiver() {
        networkBroadcastReceiver = NetWorkBroadcastReceiver()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkBroadcastReceiver, filter)
    }

    private lateinit var navigationController: NavigationController

    private var homeFragment: HomeFragment? = null
    private var usingFragment: UsingFragment? = null
    private var myFragment: MyFragment? = null
    private lateinit var homeItem: BaseTabItem
    private lateinit var videoItem: BaseTabItem
    /**
     * The tabs are added in the order home, using, my, which must match pager positions 0, 1 and 2
     * because selection indexes are passed straight to the pager.
     */
    private fun initHomeTab() {
        homeItem = newItem(
            R.mipmap.tabbar_icon_home_default,
            R.mipmap.tabbar_icon_home_sel, getString(R.string.tab_home)
        )
        videoItem = newItem(
            R.mipmap.tabbar_icon_using_default,
            R.mipmap.tabbar_icon_using_sel, getString(R.string.tab_using)
        )
        newsItem = newItem(
            R.mipmap.tabber_icon_my_default,
            R.mipmap.tabber_icon_my_sel, getString(R.string.tab_my)
        )

        navigationController = findViewById<PageNavigationView>(R.id.bottom_navigation_bar)
            .custom()
            .addItem(homeItem)
            .addItem(videoItem)
           .addItem(newsItem)
            .build()

        navigationController
            .addTabItemSelectedListener(object : OnTabItemSelectedListener {
                // Keeps the pager in step with the tab bar without an animated scroll. Choosing
                // the home tab also calls setStatusBarDarkTheme with false.
                override fun onSelected(index: Int, old: Int) {
                    LogUtil.i(TAG, "tab select $index  old:$old  " + viewpager.currentItem)
                    if (viewpager.currentItem != index) {
                        viewpager.setCurrentItem(index, false)
                    }
                    if (index == 0) {
                        StatusBarUtil.setStatusBarDarkTheme(this@MainActivity, false)
                    }
                }

                override fun onRepeat(index: Int) {
                    LogUtil.i(TAG, "tab onrepeat $index")
                }

            })
        viewpager.apply {
            // With swiping off, pages change only through the tab bar.
            setScroll(false)
            // Keeps the neighbouring pages alive, so the saved fragment references stay attached
            // while tabs change.
            offscreenPageLimit = 3
            adapter =
                object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        // FragmentPagerAdapter calls getItem only when it first creates a page, so
                        // this status bar setting runs per page creation, not per tab switch.
                        setStatusBar(position == 1, true)
                        return when (position) {
                            0 -> HomeFragment.newInstance()
                                .apply {
                                    // The fragment references are saved so that onNewIntent and
                                    // onEvent can reach usingFragment, for example to select its
                                    // sub tab.
                                    homeFragment = this
                                    if (isFirstResume) {
                                        isFirstResume = false
                                    }
                                }
                            1 -> UsingFragment.newInstance()
                                .apply { usingFragment = this }
                            else -> MyFragment.newInstance().apply {
                                myFragment = this
                            }
                        }

                    }

                    override fun getCount(): Int {
                        return 5
                    }
                }

        }

        // An "index" extra of 0 or 1 selects that tab at launch. Any other value leaves the
        // default selection.
        if (intent.hasExtra("index")) {
            when (intent.getIntExtra("index", 0)) {
                0 -> {
                    navigationController.setSelect(intent.getIntExtra("index", 0))
                }
                1 -> {
                    navigationController.setSelect(intent.getIntExtra("index", 0))
                }
            }
        }
    }

    private fun newItem(
        drawable: Int,
        checkedDrawable: Int,
        text: String
    ): BaseTabItem {
        return MyTabItemView(this).apply {
            initialize(drawable, checkedDrawable, text)
            textDefaultColor = ContextCompat.getColor(
                this@MainActivity,
                R.color.blue_4D5877
            )
            textCheckedColor = ContextCompat.getColor(
                this@MainActivity,
                R.color.blue_1E4BED
            )
        }
    }

    /**
     * Only the "fragment.showlogin" message is handled, and any other URI is ignored.
     */
    override fun onFragmentInteraction(uri: Uri) {
        when (uri.toString()) {
            "fragment.showlogin" -> {
                filterShowLoginDialog()
            }
        }
    }

    /**
     * A missing "tabIndex" reads as 0, so any new intent without it switches to the home tab. A
     * value of 3 or more changes no tab. Tab 1 also selects the using fragment's sub tab from
     * "subIndex" (default 0), then returns early so the url is handled only once.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.i(TAG, "onNewIntent:${intent?.data}")
        intent?.apply {
            when (getIntExtra("tabIndex", 0)) {
                0 -> {
                    navigationController.setSelect(getIntExtra("tabIndex", 0))
                }
                1 -> {
                    navigationController.setSelect(getIntExtra("tabIndex", 0))
                    usingFragment?.setSelectTab(getIntExtra("subIndex", 0))
                    handlerIntentUrl(intent)
                    return
                }
                2 -> {
                    navigationController.setSelect(getIntExtra("tabIndex", 0))
                }
            }
        }
        handlerIntentUrl(intent)
    }

    /**
     * Opens a non-blank "url" extra in a web page. The extra is then removed, so handling the same
     * intent object again does not open the page a second time.
     */
    private fun handlerIntentUrl(intent: Intent?) {
        LogUtil.i(TAG, "handlerIntentUrl:${intent?.data}")
        intent?.apply {
            if (hasExtra("url")) {
                val url = getStringExtra("url")
                LogUtil.i(TAG, "extra url:$url")
                url?.apply {
                    if (this.isNotBlank()) {
                        startWebActivity(this, this@MainActivity)
                    }
                }
                removeExtra("url")
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Logout clears the login and then runs checkToken. Account cancellation only clears
            // the login.
            EventType.EVENT_LOGOUT -> {
                LoginManager.loginOut()
                checkToken()
            }
            EventType.EVENT_CANCLE_ACCOUNT -> {
                LoginManager.loginOut()
            }
            EventType.EVENT_STARTTO -> {
                // The event data "0" to "2" selects that tab. "3" opens the using tab on sub tab
                // 2, and any other value is ignored.
                when (event.data) {
                    "0" -> navigationController.setSelect(0)
                    "1" -> navigationController.setSelect(1)
                    "2" -> navigationController.setSelect(2)
                    "3" -> {
                        navigationController.setSelect(1)
                        usingFragment?.setSelectTab(2)
                    }
                }
            }
            // The update-close and ads-loaded events both retry the poster, but only after the
            // version check has answered and while no poster has been shown.
            EventType.EVENT_UPDATECLOSE -> {
                if (isCheckedVersion) {
                    if (!isPosterShowed) showPoster()
                }
            }
            EventType.EVENT_LOADEDALLAD -> {
                if (isCheckedVersion) {
                    if (!isPosterShowed) showPoster()
                }
            }
            EventType.EVENT_LOGINSUCCESS ->{
                showFreeHostInfo()
            }
        }
    }

    /**
     * Mirrors onCreate: it cancels pending jobs, unregisters the connectivity receiver and reports
     * the close with false.
     */
    override fun onDestroy() {
        super.onDestroy()
        JobManager.cancel()
        networkBroadcastReceiver?.let { unregisterReceiver(it) }
        val type = AppUtil.getNetWorkType(this)
        presenter.appOpenInfo(
            false,
            if (type == "unknown") "4G" else type,
            AppUtil.getDeviceIdForGeneral(this)
        )
    }


    /**
     * Back on any tab other than home returns to home. On home, a press at t=0 shows the hint and
     * records the time. A press at t=1500 ms sends EVENT_EXIT and lets default handling finish,
     * while a press at t=2500 ms shows the hint again and records a new time.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtil.i(TAG, "onKeyDown $keyCode")
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navigationController.selected != 0) {
                navigationController.setSelect(0)
                true
            } else {
                if ((System.currentTimeMillis() - mkeyTime) > 2000) {
                    mkeyTime = System.currentTimeMillis()
                    showToast(R.string.againretun)
                    true
                } else {
                    EventManager.sendEvent(Event(EventType.EVENT_EXIT))
                    super.onKeyDown(keyCode, event)
                }
            }
        } else super.onKeyDown(keyCode, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

}
