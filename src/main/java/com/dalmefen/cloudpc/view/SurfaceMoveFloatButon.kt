/*
 * A click is passed to the big button given through setFloatBigButon, together with this button.
 * toggleShow sets this button's own visibility, using GONE so that a hidden button takes no space.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dalmefen.cloudpc.R

/**
 * 画面放大时显示的小按钮，点击展开/收起移动画面的大按钮
 */
class SurfaceMoveFloatButon(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    /**
     * Null until setFloatBigButon is called, so clicks before that do nothing.
     */
    private var bigButon: SurfaceMoveFloatBigButon? = null

    init {
        scaleType = ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_close)
        setOnClickListener { bigButon?.toggleShow(this) }
    }

    fun setFloatBigButon(buton: SurfaceMoveFloatBigButon) {
        bigButon = buton
    }

    fun toggleShow(isShow: Boolean) {
        visibility = if (isShow) VISIBLE else GONE
        // 缩回原大小时一并收起大按钮
        if (!isShow && bigButon?.visibility == VISIBLE) bigButon?.toggleShow(this)
    }
}
