/*
 * Shows the first-run guide and moves on to MainActivity when the go button is tapped. The button
 * is shown only on the last of the three pages.
 */
package com.dalmefen.cloudpc.activity.welcom

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivityImpl
import com.dalmefen.cloudpc.utils.onClick
import org.jetbrains.anko.intentFor

class WelcomActivity : BaseActivityImpl() {
  override var showTopBar: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_welcom)
    findViewById<RelativeLayout>(R.id.welcom_go).onClick {
      // Marks the first open as done before leaving the guide.
      LoginManager.isFirstOpen = false
      startActivity(intentFor<MainActivity>().apply {
       // A "url" extra passed to this activity is handed on to MainActivity only when one was
       // given.
       if (this@WelcomActivity.intent.hasExtra("url")){
         putExtra("url",this@WelcomActivity.intent.getStringExtra("url"))
       }
      })
      // Finishing removes the guide from the back stack, so Back from MainActivity does not return
      // to it.
      finish()
    }
    findViewById<ViewPager>(R.id.welcom_viewpager).apply {
      // With a limit of 3, all three guide pages stay created while the user swipes.
      offscreenPageLimit = 3//可以预加载三页
      adapter = GuideAdapter()
      setOnPageChangeListener(object : OnPageChangeListenerAdapter(){
        override fun onPageSelected(p0: Int) {
          super.onPageSelected(p0)
          this@WelcomActivity.findViewById<RelativeLayout>(R.id.welcom_go).visibility =
              if (p0 == 2) View.VISIBLE else View.GONE
        }
      })
    }
  }
}
