/*
 * Runs after a keyboard save, the same as CusKeyboardPanelSaveKeyboardClosure1x1. It promotes
 * curEntity to originalEntity, nulls the edit copy, restores the normal menu, and hides the
 * attribute editor. It marks the keyboard as showing and the virtual mouse as not showing, and
 * records lastKeyboard. The Int? argument is never read.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dalmefen.cloudpc.R

internal class CusKeyboardPanelSaveKeyboardClosure1x2(private val panel: CusKeyboardPanel) : (Int?) -> Unit {
    override fun invoke(p1: Int?) {
        // This must precede the null assignment, or originalEntity would end up null.
        panel.originalEntity = panel.curEntity
        panel.curEntity = null
        panel.showEvaluate()
        panel.findViewById<RelativeLayout>(R.id.menu_normal_layout).visibility = View.VISIBLE
        panel.findViewById<CheckBox>(R.id.menuctrlbtn).visibility = View.VISIBLE
        // Checking menuctrlbtn here can trigger its listener if it was unchecked.
        panel.findViewById<CheckBox>(R.id.menuctrlbtn).isChecked = true
        panel.findViewById<LinearLayout>(R.id.menu_edit_layout).visibility = View.GONE
        // When curView is null, hideAttrEdit is skipped and only exit() runs.
        panel.findViewById<CusKeyAttrView>(R.id.view_attr).curView?.apply {
            hideAttrEdit()
        }
        panel.findViewById<CusKeyAttrView>(R.id.view_attr).exit()
        if (CusKeyboardPanel.vMouseIsShowing) {
            CusKeyboardPanel.vMouseIsShowing = false
        }
        CusKeyboardPanel.keyboardIsShowing = true
        panel.setMode(false)
        // originalEntity was set above, so lastKeyboard is the entity that was just saved.
        CusKeyboardPanel.lastKeyboard = panel.originalEntity
        //如果保存完成后 应该移除keyZoneView
        panel.zoneView?.apply {
            // The zoneView field keeps its reference after the view is removed from the container.
            panel.findViewById<FrameLayout>(R.id.viewcontainer)?.removeView(this)
        }
    }
}
