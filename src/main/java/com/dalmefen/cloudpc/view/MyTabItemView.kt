/*
 * Builds the tab in code, with one centred vertical LinearLayout holding the icon above the title
 * as its only child. The checked state is stored so that initialize and both colour setters can
 * repaint in that state, whatever order the owner calls them in.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

/**
 * A bottom tab of the main screen: an icon over its title, both switched to their checked look when
 * the tab is selected.
 */
class MyTabItemView(context: Context) : BaseTabItem(context) {
    private val icon = ImageView(context)
    private val title = TextView(context)
    private var defaultDrawable = 0
    private var checkedDrawable = 0
    /**
     * Remembered so that a later initialize call or colour change repaints the tab in its current
     * state.
     */
    private var checked = false

    var textDefaultColor = 0
        set(value) {
            field = value
            setChecked(checked)
        }
    var textCheckedColor = 0
        set(value) {
            field = value
            setChecked(checked)
        }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(icon)
            addView(title)
        })
    }

    fun initialize(drawable: Int, checkedDrawable: Int, text: String) {
        defaultDrawable = drawable
        this.checkedDrawable = checkedDrawable
        title.text = text
        setChecked(checked)
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // Until initialize supplies a drawable, 0 is taken as no resource and the icon is left as
        // it is.
        if (defaultDrawable != 0) icon.setImageResource(if (checked) checkedDrawable else defaultDrawable)
        // A colour still at 0 is fully transparent ARGB, so the title stays invisible in that
        // state until its colour is set.
        title.setTextColor(if (checked) textCheckedColor else textDefaultColor)
    }

    /**
     * Left empty, so this tab shows no count or dot.
     */
    override fun setMessageNumber(number: Int) {
    }

    override fun setHasMessage(hasMessage: Boolean) {
    }

    override fun getTitle(): String = title.text.toString()
}
