/*
 * Shows a consent screen built from a resource string with two clickable blue ranges that open
 * WebPermissionActivity with either the terms-of-use URL or the privacy-policy URL. The ranges are
 * fixed character offsets picked by LoginManager.appLanguage, so they must match each translation
 * of the string. Agreeing stores the consent flag, initialises the SDK, opens WelcomActivity and
 * finishes this screen. Declining ends the process, and the SplashView callback does nothing.
 */
package com.dalmefen.cloudpc.activity.permission

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.web.WebPermissionActivity
import com.dalmefen.cloudpc.activity.welcom.WelcomActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.application.AppInitUtil
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.onClick

import net.dalmefen.activity.splash.SplashPresenter
import net.dalmefen.activity.splash.SplashPresenterImpl
import net.dalmefen.activity.splash.SplashView

import org.jetbrains.anko.intentFor

class PermissionActivity:BaseActivity<SplashView,SplashPresenter>(),SplashView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        val spend = SpannableString((getString(R.string.permission2)))
        //设置字体前景色
        val foregroundColorSpanBlue = ForegroundColorSpan(Color.parseColor("#225CF6"))
        val mNoLineCllikcSpan = NoLineCllikcSpan(object :NoLineCllikcSpankListener{
            override fun viewonClick() {
               // The safe call means the "url" extra holds null when PubParam.officeUrl is null.
               startActivity(intentFor<WebPermissionActivity>("url" to PubParam.officeUrl?.use_of_terms))
            }
        });
        val mNoLineCllikcSpan2 = NoLineCllikcSpan(object :NoLineCllikcSpankListener{
            override fun viewonClick() {
                startActivity(intentFor<WebPermissionActivity>("url" to PubParam.officeUrl?.privacy_policy))
            }
        });
        
        // Each offset pair is a start-inclusive, end-exclusive range in permission2. Under zh_CN,
        // for example, the first link covers characters 11 to 16, which is six characters. An end
        // past the string's length makes setSpan throw, so these numbers must change whenever a
        // translation's wording changes.
        when( LoginManager.appLanguage){
            "zh_CN"->{
                spend.setSpan(mNoLineCllikcSpan, 11, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //设置指定位置textView的单击事件
                spend.setSpan(mNoLineCllikcSpan2, 18, 24, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //将此监听染色父类TextView上
                spend.setSpan(foregroundColorSpanBlue, 11, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spend.setSpan(foregroundColorSpanBlue, 18, 24, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            "es_ES"->{
                spend.setSpan(mNoLineCllikcSpan, 17, 32, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //设置指定位置textView的单击事件
                spend.setSpan(mNoLineCllikcSpan2, 36, 59, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //将此监听染色父类TextView上
                spend.setSpan(foregroundColorSpanBlue, 17, 32, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spend.setSpan(foregroundColorSpanBlue, 36, 59, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            else->{
                spend.setSpan(mNoLineCllikcSpan, 24, 36, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //设置指定位置textView的单击事件
                spend.setSpan(mNoLineCllikcSpan2, 42, 57, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //将此监听染色父类TextView上
                spend.setSpan(foregroundColorSpanBlue, 24, 36, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spend.setSpan(foregroundColorSpanBlue, 42, 57, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            
        }
        
        
        
        findViewById<TextView>(R.id.text2).text = spend
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
        // links do not respond.
        findViewById<TextView>(R.id.text2).movementMethod = LinkMovementMethod.getInstance()
        
        findViewById<RelativeLayout>(R.id.agree).onClick {
            // Consent is stored first, then the SDK is initialised, and only then is the welcome
            // screen opened.
            LoginManager.isPermissionOpen = true
            AppInitUtil.initSdk()
            startActivity(intentFor<WelcomActivity>().apply {
                // Passes a deep link's "url" extra on to the welcome screen.
                if (this@PermissionActivity.intent.hasExtra("url")) putExtra("url", this@PermissionActivity.intent.getStringExtra("url"))
            })
            // Finishing removes this screen, so Back from the welcome screen does not return here.
            finish()
        }
        findViewById<RelativeLayout>(R.id.notagree).onClick {
            // Declining ends the whole process rather than only closing this activity.
            System.exit(0)
        }
    }
    /**
     * SplashView requires this method but it is empty here; leaving this screen happens only
     * through the agree button.
     */
    override fun startWelcom() {
    
    }
    
    override var showTopBar: Boolean = false
    
    /**
     * This presenter satisfies BaseActivity's type parameters; nothing in this screen calls it.
     */
    override var presenter: SplashPresenter = SplashPresenterImpl()

}
