/*
 * Settings screen that opens AccountSafeActivity, LocalLanageActivity and AboutUsActivity, shows
 * and clears the cache size, and offers logout behind a confirmation dialog. The activity holds a
 * SetPresenterImpl and passes it the stored token. On success the presenter calls back
 * loginOutSuccess, which broadcasts a logout event and closes the screen. onResume rereads the
 * cache size and the token each time the screen comes back to the foreground.
 */
package com.dalmefen.cloudpc.activity.set

import android.os.Bundle
import android.view.View
import com.lzy.okgo.db.CacheManager
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.aboutus.AboutUsActivity
import com.dalmefen.cloudpc.activity.accountsafe.AccountSafeActivity
import com.dalmefen.cloudpc.activity.locallanguage.LocalLanageActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.AppUtil
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showComSimpleDialog
import kotlinx.android.synthetic.main.activity_set.*
import org.jetbrains.anko.startActivity

class SetActivity : BaseActivity<SetContract.SetView, SetContract.SetPresenter>(), SetContract.SetView {


    override var presenter: SetContract.SetPresenter = SetPresenterImpl()
    override var showTopBar: Boolean = true;

    override fun getTopTitle(): String {
        return getString(R.string.set)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set)
        onViewClick()
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, so the label stays current after returning from other
        // screens.
        cache_size.text = AppUtil.getTotalCacheSize(this)
        // The logout row shows only for a non-blank token; both null and an empty or whitespace
        // token hide it.
        set_activity_loginout_rl.visibility = if (!LoginManager.token.isNullOrBlank()) View.VISIBLE else View.GONE
    }

    private fun onViewClick() {
        myfragment_personal_rl.onClick {
            if (checkToken()) {
                startActivity<AccountSafeActivity>()
            }
        }
        set_activity_safe_rl.onClick {
            startActivity<LocalLanageActivity>()
        }
        set_activity_about_rl.onClick {
            startActivity<AboutUsActivity>()
        }
        set_activity_loginout_rl.onClick {
            if (checkToken()) {
                // The token is read when the dialog callback runs, not when the row is tapped.
                showComSimpleDialog(this@SetActivity,
                        getString(R.string.log_out), getString(R.string.log_out_confirm),
                        getString(R.string.sure), getString(R.string.cancel), 0, {},
                        { presenter.loginOut(LoginManager.token) })
            }
        }

        set_cache_rl.onClick {
            showComSimpleDialog(this@SetActivity,
                    getString(R.string.set_clear_cache), getString(R.string.set_clear_cache_confirm),
                    getString(R.string.sure), getString(R.string.cancel), 0, {},
                    {
                        AppUtil.clearAllCache(this@SetActivity)
                        // CacheManager's clear() runs inside the string template, so removing this
                        // log line would also stop clearing that cache; its result is what gets
                        // logged.
                        LogUtil.i(TAG, "clear Cache ${CacheManager.getInstance().clear()}")
                        // Measured again after clearing, so the label reflects the reduced size.
                        cache_size.text = AppUtil.getTotalCacheSize(this@SetActivity)
                    })
        }

    }

    override fun loginOutSuccess() {
        val msg = getString(R.string.log_outsuccess)
        showToast(msg)
        // Any screen listening for EVENT_LOGOUT can react to this, including this activity's own
        // onEvent, which matches the same type.
        EventManager.sendEvent(Event(EventType.EVENT_LOGOUT, false))
        finish()
    }




    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Closes settings after logout, password reset success or account cancellation; all
            // other event types are ignored here.
            EventType.EVENT_LOGOUT, EventType.EVENT_RESETPASSSUCCESS, EventType.EVENT_CANCLE_ACCOUNT -> this.finish()
        }
    }


}
