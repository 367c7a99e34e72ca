/*
 * Lets the user pick the app language from three radio options: Chinese, Spanish and English. On
 * create, it checks the option that matches the code stored in LoginManager.appLanguage. Each
 * option's click stores its own locale code and then calls MultiLanguageUtil.changeLanguage. The
 * presenter takes no part in this flow.
 */
package com.dalmefen.cloudpc.activity.locallanguage

import android.os.Bundle
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.language.MultiLanguageUtil
import com.dalmefen.cloudpc.utils.onClick
import kotlinx.android.synthetic.main.activity_locallanguage.*

class LocalLanageActivity : BaseActivity<LocalLanageContract.LocalLanageView, LocalLanageContract.LocalLanagePresenter>(),
    LocalLanageContract.LocalLanageView {

    override var presenter: LocalLanageContract.LocalLanagePresenter = LocalLanagePresenterImpl()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locallanguage)

        // Any stored code other than "zh_CN" or "es_ES", including an unset value, checks the
        // English option.
        lg_rg.check(when (LoginManager.appLanguage) {
            "zh_CN" -> R.id.lg_zh
            "es_ES" -> R.id.lg_es
            else -> R.id.lg_en
        })
        lg_zh.onClick {
            // The new code is stored before changeLanguage is called, and each of the three
            // handlers keeps that order.
            LoginManager.appLanguage = "zh_CN"
            MultiLanguageUtil.changeLanguage()
        }
        lg_es.onClick {
            LoginManager.appLanguage = "es_ES"
            MultiLanguageUtil.changeLanguage()
        }
        lg_en.onClick {
            LoginManager.appLanguage = "en_US"
            MultiLanguageUtil.changeLanguage()
        }
    }

    override fun getTopTitle() :String=getString(R.string.set_language)


}
