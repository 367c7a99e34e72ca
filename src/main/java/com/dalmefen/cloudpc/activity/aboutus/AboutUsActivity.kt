/*
 * Shows the about screen: the version name in the header, rows that open the official home page,
 * the privacy policy and the terms of use, and a row that starts a phone dial. The link rows read
 * PubParam.officeUrl when clicked, so they do nothing while that value is null. onCreate builds
 * the views, asks the presenter for a version check, then wires the click handlers. The presenter
 * answers through showNewVersion.
 */
package com.dalmefen.cloudpc.activity.aboutus

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.AppUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.startWebActivity
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 *关于我们页面
 */

class AboutUsActivity : BaseActivity<AboutUsContract.AboutUsView, AboutUsContract.AboutUsPresenter>(), AboutUsContract.AboutUsView {

    private lateinit var permission:RxPermissions

    override var presenter:AboutUsContract.AboutUsPresenter= AboutUsPresenterImpl()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initView()
        presenter.checkVersion()
        initEvent()
    }

    override fun getTopTitle(): String {
        return getString(R.string.about_us_title)
    }

    override fun topBackAction() {
        finish()
    }


    /**
     * 事件监听；
     */
    private fun initEvent() {
        about_us_official_rl?.onClick {
            PubParam.officeUrl?.let {
                if(it.home!="")startActivity(Intent("android.intent.action.VIEW", Uri.parse(it.home)))
            }
        }
        about_us_private_rl?.onClick {
            PubParam.officeUrl?.let {
                it.privacy_policy?.startWebActivity(this@AboutUsActivity)
            }
        }
        about_us_report_rl?.onClick {
            PubParam.officeUrl?.let {
                it.use_of_terms?.startWebActivity(this@AboutUsActivity)
            }
        }
        about_us_servicenumber?.onClick {
            startActivity(Intent("android.intent.action.DIAL", Uri.parse("tel:+1555-010-0100")))
        }
    }

    /**
     * 初始化view
     */
    private fun initView() {
        permission=RxPermissions(this@AboutUsActivity)
        // Each underscore in the version name becomes a dot before it fills the about_us_name
        // format string, so 2_3_1 is shown as 2.3.1.
        about_us_name_tv.text =String.format(getString(R.string.about_us_name),
                AppUtil.getVersionName(this@AboutUsActivity).replace("_","."))
    }

    override fun showNewVersion(hasNewVersion: Boolean) {
    }

}
