/*
 * Draws a single underline beneath the text, with its color and stroke width read from the
 * UnderlineTextView XML attributes (black and 5 by default).
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dalmefen.cloudpc.R

/**
 * <b>description</b>: 选中下划线
 */

class UnderlineTextView(context: Context, attrs: AttributeSet)
    : AppCompatTextView(context, attrs){

    private var lineColor: Int = 0

    private var strokeWidth: Int = 0

    private var paint: Paint? = null

    private val mContext: Context = context

    init {
        initAttrs(attrs)
    }

    private fun initAttrs(attr: AttributeSet){
        val array = mContext.obtainStyledAttributes(attr, R.styleable.UnderlineTextView)

        lineColor = array.getColor(R.styleable.UnderlineTextView_lineColor, Color.BLACK)

        // Read as a plain integer and later handed to the Paint as a pixel width.
        strokeWidth = array.getInt(R.styleable.UnderlineTextView_strokeWidth, 5)
    }

    private fun initPaint(){
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.strokeWidth = strokeWidth.toFloat()
        paint?.color = lineColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The Paint is rebuilt on every draw, so a color set through setLineColor shows on the
        // next redraw.
        initPaint()

        paint?.let {
            // The line runs from x 0 to the view's width along the bottom pixel row, so a 40 px
            // tall view draws it at y 39.
            canvas.drawLine(0f, (height - 1).toFloat(), (right - left).toFloat(),
                (height - 1).toFloat(), it)
        }
    }

    fun setLineColor(lineColors: Int){
        lineColor= lineColors
        invalidate()
    }
}
