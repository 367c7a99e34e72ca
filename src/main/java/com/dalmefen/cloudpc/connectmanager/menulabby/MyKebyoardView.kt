/*
 * Shows a keyboard page where a radio group switches one shared container between a history list
 * and a list of created keyboards. Each list is built the first time its tab is picked and cached
 * in typeViewMap, so later switches reuse the same instance. The listener passed in goes to each
 * list and to the create button. All wiring runs in post, after the constructor returns, and ends
 * by selecting the created tab.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioGroup
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.XrEvent
import com.dalmefen.cloudpc.utils.addEvent
import com.dalmefen.cloudpc.utils.onClick
import net.dalmefen.view.keyboardlabby.MyKeyboardHistoryListView
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class MyKebyoardView(context: Context, val mKeyboarListener: OnMyKeyboarListener) : FrameLayout(context) {
    private val TAG = "MyKebyoardView"
    // Cached list views: key 1 and 2 hold history lists, key 3 the created-keyboards list
    internal var typeViewMap: MutableMap<Int, View> = mutableMapOf()
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_mykeyboard, this)
        post {
            findViewById<RadioGroup>(R.id.mykeyboard_type_rg).onCheckedChange { _, checkId ->
                findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).removeAllViews()
                val container = findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer)
                when (checkId) {
                    R.id.mykeyboard_myhistory_rb -> {
                        XrEvent.addEvent("cloud_MyKeyboard_record")
                        container.addView(if (typeViewMap[1] != null) typeViewMap[1] else {
                            // On first pick the history list is created and cached under key 1;
                            // later picks reuse it.
                            val view = MyKeyboardHistoryListView(context, 4, mKeyboarListener)
                            typeViewMap[1] = view
                            view
                        })
                    }
                    R.id.mykeyboard_mycreate_rb -> {
                        XrEvent.addEvent("cloud_MyKeyboard_MyCreation")
                        container.addView(if (typeViewMap[3] != null) typeViewMap[3] else {
                            val view = MyKeyboardCreatedListView(context)
                            typeViewMap[3] = view
                            view.myKeyboarListener = mKeyboarListener
                            view
                        })
                    }
                    else -> {
                        XrEvent.addEvent("MyKeyboard_MyCreation")
                        container.addView(if (typeViewMap[3] != null) typeViewMap[3] else {
                            val view = MyKeyboardCreatedListView(context)
                            typeViewMap[3] = view
                            view.myKeyboarListener = mKeyboarListener
                            view
                        })
                    }
                }

            }
            // Checking a different button fires the change listener above, so the created list is
            // built and shown at startup.
            findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(R.id.mykeyboard_mycreate_rb)
            findViewById<Button>(R.id.mykeyboard_createnewkeyboard).onClick {
                addEvent("cloud_MyKeyboard_Creation")
                mKeyboarListener.createNewKeyboard()
            }
        }
    }

    /**
     * Only lists already built are refreshed; each cast relies on the key-to-type mapping set when
     * the lists are cached.
     */
    public fun refreshDatas() {
        var iterator = typeViewMap.iterator()
        iterator.forEach {
            when (it.key) {
                1 -> {
                    (it.value as MyKeyboardHistoryListView).refreshData()
                }
                2 -> {
                    (it.value as MyKeyboardHistoryListView).refreshData()
                }
                3 -> {
                    (it.value as MyKeyboardCreatedListView).refreshData()
                }
            }
        }
    }

    /**
     * RadioGroup does not fire its listener when the id is already checked, so calling this on the
     * created tab changes nothing.
     */
    fun goMycreatedKeyboardPage() {
        findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(R.id.mykeyboard_mycreate_rb);
    }
}
