/*
 * Base screen that the app's activities extend. Before onCreate, attachBaseContext applies the
 * language stored in LoginManager. onCreate then attaches the presenter, registers for app-wide
 * events and reads the network state. setContentView can wrap the subclass layout in a shared top
 * bar that it fills from overridable hook methods. The class also owns a reused progress dialog, a
 * throttled redirect to the login screen and a coroutine scope on the main thread, all of which
 * onDestroy releases.
 */
package com.dalmefen.cloudpc.base

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.LocaleList
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.bumptech.glide.Glide
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.application.ConnectServiceManger
import com.dalmefen.cloudpc.utils.CusToast
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.NetworkUtil
import com.dalmefen.cloudpc.utils.StatusBarUtil
import com.dalmefen.cloudpc.utils.SubscriberListener
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showFullScreen
import com.dalmefen.cloudpc.view.ProgressDialog
import com.dalmefen.cloudpc.view.StatusBarHeightView
import com.dalmefen.cloudpc.view.WinLoading

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import org.greenrobot.eventbus.Subscribe

/**
 * V is the view contract the presenter drives and T is a presenter that accepts V. The
 * coroutineContext below comes from mainScope, so coroutines launched on this activity are
 * cancelled by the cancel() call in onDestroy.
 */
abstract class BaseActivity<V : BaseView, T : BasePresenter<in V>> : AppCompatActivity(), BaseView, CoroutineScope, SubscriberListener {
    private val mainScope = MainScope()
    val TAG: String = javaClass.simpleName

    private var isPauseed = false
    private var loadingDialog: Dialog? = null
    protected abstract var presenter: T
    protected var networkUtil: NetworkUtil? = null
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked because V is erased at runtime, so a subclass has to implement V
        // itself. The matching detachView call is in onDetachedFromWindow.
        presenter.attachView(this as V)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Registration lets onEvent receive events, and onDestroy undoes it with unRegister.
        EventManager.register(this)
        this.setStatusBar(true, true)
        networkUtil = NetworkUtil(this)
        // This is only the starting value. checkNetWork refreshes it each time an
        // EVENT_NETSTATECHANGE arrives.
        isNetAvaiable = networkUtil!!.NETWORK_ENABLE;
    }

    protected var topstatusbar: StatusBarHeightView? = null
    protected val TOPBAR_MENU_TYPE_NONE = 0
    protected val TOPBAR_MENU_TYPE_IMAGE = 1
    protected val TOPBAR_MENU_TYPE_TEXT = 2
    /**
     * showLoginDialog reads this flag, and a subclass sets it to false to block the redirect to
     * the login screen.
     */
    protected var canShowLogin = true//是否能进入登录页面

    /**
     * When showTopBar is true, this inflates activity_base, fills the bar from the getTop* hooks
     * and topbar_menu_type, places the requested layout inside base_container, and sets the
     * wrapper as the content. Because the hooks run during this call, any state they read must be
     * ready before the subclass calls setContentView.
     */
    override fun setContentView(layoutResID: Int) {
        if (showTopBar) {
            val v = LayoutInflater.from(this).inflate(R.layout.activity_base, null)
            v.findViewById<View>(R.id.top_back).onClick { topBackAction() }
            topTitleTv = v.findViewById(R.id.top_title)
            mtop = v.findViewById(R.id.top)
            topTitleTv?.text = getTopTitle()
            topMenuIv = v.findViewById(R.id.top_menu_iv)
            getTopMenuImg()?.let { topMenuIv?.setImageResource(it) }
            topMenuIv?.onClick { topMenuImgAction() }
            topMenuTv = v.findViewById(R.id.top_menu_tv)
            getTopMenuText()?.let { topMenuTv?.text = (it) }
            getTopMenuTextColor()?.let { topMenuTv?.setTextColor(it) }
            topstatusbar = v.findViewById(R.id.top_statusbar)
            // The same background goes on both the status-bar spacer and the bar, so the two look
            // like one strip.
            getTopBg()?.let { topstatusbar?.setBackgroundResource(it); mtop?.setBackgroundResource(it) }
            topMenuTv?.onClick { topMenuTextAction() }
            // With TOPBAR_MENU_TYPE_IMAGE (1) the icon is shown and the text is hidden. A value
            // other than 0, 1 or 2 leaves both views as the layout defines them.
            if (topbar_menu_type == TOPBAR_MENU_TYPE_NONE) {
                topMenuIv?.visibility = View.GONE
                topMenuTv?.visibility = View.GONE
            } else if (topbar_menu_type == TOPBAR_MENU_TYPE_IMAGE) {
                topMenuIv?.visibility = View.VISIBLE
                topMenuTv?.visibility = View.GONE
            } else if (topbar_menu_type == TOPBAR_MENU_TYPE_TEXT) {
                topMenuIv?.visibility = View.GONE
                topMenuTv?.visibility = View.VISIBLE
            }
            // Passing base_container as the parent inflates the subclass layout straight into the
            // wrapper.
            LayoutInflater.from(this).inflate(layoutResID, v.findViewById(R.id.base_container))
            super.setContentView(v)
        } else {
            super.setContentView(layoutResID)
        }
    }

    open fun topMenuTextAction() {
    }

    open fun topMenuImgAction() {

    }

    open fun topBackAction() {
        finish()
    }

    protected var mtop: RelativeLayout? = null
    protected var topTitleTv: TextView? = null
    protected var topMenuTv: TextView? = null
    protected var topMenuIv: ImageView? = null
    /**
     * Subclasses override this property and topbar_menu_type below to turn the wrapper off or to
     * choose which menu widget is shown.
     */
    protected open var showTopBar = true;

    protected open var topbar_menu_type = TOPBAR_MENU_TYPE_NONE;

    open fun getTopMenuText(): String? {
        return null;
    }

    open fun getTopMenuTextColor(): Int? {
        return null;
    }

    open fun getTopTitle(): String {
        return ""
    }

    open fun getTopMenuImg(): Int? {
        return null;
    }

    open fun getTopBg(): Int? {
        return null;
    }

    protected var isNetAvaiable = true;
    /**
     * Returns false when the token is empty or only whitespace, and in that case also asks for the
     * throttled login redirect.
     */
    fun checkToken(): Boolean {
        return if (LoginManager.token.isBlank()) {
            filterShowLoginDialog()
            false
        } else {
            true
        }
    }

    private var subject: PublishSubject<Int>? = null
    private var disposable: Disposable? = null
    private var floatShowDelayTime = 0
    /**
     * The subject is created on the first call and kept until onDestroy clears the disposable.
     * throttleFirst passes only the first emission in each 1000 ms window. For example, calls at 0
     * ms, 300 ms and 900 ms open the login screen once, and a call at 1200 ms opens it again. The
     * random payload is never read, and errors are ignored.
     */
    fun filterShowLoginDialog() {
        if (disposable == null) {
            subject = PublishSubject.create<Int>()
            disposable = subject!!.throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe({
                        showLoginDialog()
                    }, {
                    })
        }
        subject?.onNext(Random.nextInt())
    }


    fun showLoginDialog() {
        if (canShowLogin) {
            val it = Intent(this, LoginChangeActivity::class.java)
            startActivity(it)
        }
    }

    fun setTopTitle(topTitle: String) {
        topTitleTv?.text = topTitle
    }

    /**
     * isDark chooses the dark status-bar theme. When isImage is false the root view fits the
     * system windows, so content starts below the status bar instead of under it. onCreate calls
     * this with both set to true.
     */
    fun setStatusBar(isDark: Boolean, isImage: Boolean) {
        StatusBarUtil.setTranslucentStatus(this)
        if (!isImage) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        }
        StatusBarUtil.setStatusBarDarkTheme(this, isDark)
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getContext(): Context {
        return this
    }

    @Subscribe
    override fun onEvent(event: Event) {
        when (event.eventType) {
            EventType.EVENT_EXIT -> {
                finish()
            }
            EventType.EVENT_CHNAGELANGUGAE -> {
                recreate()
            }
            EventType.EVENT_NETSTATECHANGE -> {
                checkNetWork()
            }
        }
    }

    override fun onNetwokChange(isEnable: Boolean) {}
    /**
     * A null networkUtil counts as offline. Either way the flag is updated before subclasses are
     * notified through onNetwokChange.
     */
    private fun checkNetWork() {
        if (networkUtil != null && networkUtil!!.NETWORK_ENABLE) {
            isNetAvaiable = true
            onNetwokChange(true);
        } else {
            isNetAvaiable = false
            onNetwokChange(false);
        }
    }


    override fun showToast(content: String) {
        CusToast.show(this, content)
    }

    override fun showToast(contentId: Int) {
        CusToast.show(this, getString(contentId))
    }

    /**
     * The message is shown as the dialog title, with one button that only dismisses the dialog.
     */
    override fun showToastDialog(content: String) {
        AlertDialog.Builder(this).setTitle(content)
                .setPositiveButton(getString(R.string.sure)) { dialog, which ->
                    dialog.dismiss()

                }.show()
    }

    protected var progressShowFullScreen = false;
    override fun showProgressDialog(content: String) {
        // Showing a dialog on a finishing or destroyed activity would fail, so this returns early.
        if (isFinishing || isDestroyed) {
            //activity销毁, 不再弹出dialog
            return
        }
        // One dialog is reused for the life of the activity. The listeners below are set again on
        // each call, replacing the previous ones, so the WinLoading animation runs only while the
        // dialog is visible.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this)
        }
        loadingDialog?.findViewById<TextView>(R.id.loadingtext)?.text = content ?: ""
        loadingDialog?.setOnShowListener {
            loadingDialog?.findViewById<WinLoading>(R.id.winloading)?.show();
        }
        loadingDialog?.setOnDismissListener {
            loadingDialog?.findViewById<WinLoading>(R.id.winloading)?.hide();
        }
        // When progressShowFullScreen is true the showFullScreen extension is used instead of a
        // plain show.
        if (progressShowFullScreen) {
            loadingDialog?.showFullScreen()
        } else {
            loadingDialog?.show()
        }
    }

    override fun showProgressDialog(content: Int) {
        showProgressDialog("")
    }

    override fun hideProgressDialog() {
        // Stops the animation straight away. The dismiss listener then calls hide again.
        loadingDialog?.findViewById<WinLoading>(R.id.winloading)?.hide();
        loadingDialog?.dismiss()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("dedddd", "onactivityResult")
        // Request code 1001 does nothing. For any other request with data, the "pay_result" extra
        // is mapped to a toast, and a missing or unknown value shows nothing.
        if (requestCode == 1001) {
        } else {
            if (data == null) {
                return
            }
            val res = data.extras?.getString("pay_result")
            when (res) {
                "success" -> {
                    showToast("支付成功")
                }
                "cancel" -> {
                    showToast("取消支付")
                }
                "fail" -> {
                    showToast("支付失败！")
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines from mainScope. Disposing the throttle and setting it to null means a
        // later filterShowLoginDialog call would build a new subject.
        cancel()
        disposable?.dispose()
        disposable = null
        floatShowDelayTime = 0
        loadingDialog?.dismiss()
        loadingDialog = null
        // Pauses requests on the Glide manager tied to the application context, not on one tied to
        // this activity.
        Glide.with(applicationContext).pauseRequests()
        EventManager.unRegister(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the service binder (if one is bound) is told that a
        // page went away. finish below does the same.
        ConnectServiceManger.binder?.pageDestory()
    }

    override fun finish() {
        super.finish()
        ConnectServiceManger.binder?.pageDestory()
    }


    fun addXrEvent(eventId: String) {
    }

    protected var onlyCode = ""
    override fun onResume() {
        super.onResume()
        isPauseed = false
        // A new random id is created on every resume, so the value differs each time the activity
        // comes back to the foreground.
        onlyCode = UUID.randomUUID().toString()
    }

    override fun onPause() {
        super.onPause()
        isPauseed = true
    }

    // 判断指定的Activity是否位于栈顶
    fun isActivityTop(cls: Class<*>): Boolean {
        // 通过ActivityManager获取正在运行的task
        val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the top task is requested. Since Android 5.0 this call returns only the caller's
        // own tasks.
        val runningTaskList = mActivityManager.getRunningTasks(1)
        if (!runningTaskList.isEmpty()) {
            // If the top activity's class name is known, the method returns whether it equals
            // cls.name. Otherwise it falls through to false.
            runningTaskList[0]?.topActivity?.className?.apply {
                return equals(cls.name)
            }
        }
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    /**
     * This runs before onCreate. The stored language code picks the locale: "zh_CN" gives Chinese,
     * "en_US" gives English, "es_ES" gives Locale("es"), and any other value, including an empty
     * one, uses the system's first locale. On Android N and later the process-wide LocaleList
     * default is also replaced. The configured context is then wrapped together with its
     * configuration and attached.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            val localConfig = newBase.resources.configuration
            LogUtil.d(TAG, "appLanguage " + LoginManager.appLanguage)

            val locale: Locale = when (LoginManager.appLanguage) {
                "zh_CN" -> {
                    Locale.CHINESE
                }
                "en_US" -> {
                    Locale.ENGLISH
                }
                "es_ES" -> {
                    Locale("es")
                }
                else -> if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    LocaleList.getDefault()[0]
                } else {
                    Locale.getDefault()
                }
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                localConfig.setLocales(localeList)
            } else {
                localConfig.setLocale(locale)
            }
            val context = newBase.createConfigurationContext(localConfig)
            super.attachBaseContext(BaseActivityAttachBaseContextWrappedContextClosure1x1(context, localConfig))
        }else{
            super.attachBaseContext(newBase)
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // The incoming override is overwritten with the base context's configuration, so it
        // carries the locale chosen in attachBaseContext. uiMode is then copied again from the
        // same source.
        if (overrideConfiguration != null) {
            val localeConfigure = baseContext.resources.configuration
            overrideConfiguration.setTo(localeConfigure);
            overrideConfiguration.uiMode = localeConfigure.uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration)


    }

}
