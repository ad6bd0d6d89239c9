/*
 * A TextView that, on a change of its selected state, switches between bold and normal typeface,
 * between two pixel text sizes and optionally between two colors. setSelected returns after super
 * when the state is unchanged. Otherwise it either animates through anim or applies the target
 * size and color at once, depending on animEnable.
 */
package cc.core.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator

class SelectedTextView :TextView {
    var animEnable = true
    var animDuration: Long =100

    /**
     * Index 0 holds the normal color and index 1 the selected color. Both slots at -1 means
     * setColors was never called, so color changes are skipped.
     */
    private var stateListColors:Array<Int> = arrayOf(-1,-1)



    var normalTextSize: Float = 0f
        set(value) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            field = value
        }

    /**
     * 选中时的文字字号大小,单位：像素
     */
    var selectedTextSize:Float = -1.0f


    constructor(context: Context): super(context)



    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)



    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    init {
        normalTextSize = textSize
    }



    override fun setSelected(selected: Boolean) {
        val isChanged = selected != isSelected
        super.setSelected(selected)
        if (!isChanged) return

        // An unset selected size falls back to the normal size, so only the style and color
        // change.
        if (selectedTextSize < 0) selectedTextSize = normalTextSize

        val style = if (selected) Typeface.BOLD else Typeface.NORMAL
        typeface = Typeface.defaultFromStyle(style)
        if (animEnable){
            anim()
        }else{
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                if (isSelected) selectedTextSize else normalTextSize)
            if (stateListColors[0] != -1 || stateListColors[1] != -1)
                setTextColor(if (isSelected) stateListColors[1] else  stateListColors[0])
        }

    }

    private fun anim(){
        var from = if (isSelected) normalTextSize else selectedTextSize
        var to = if (isSelected) selectedTextSize else normalTextSize

        val offset= to - from

        // With a single value, the animator runs from 0 to offset. For example, with normal 30 px
        // and selected 40 px, selecting gives offset 10, so the size goes from 30 to 40 and ratio
        // from 0 to 1.
        val animator = ValueAnimator.ofFloat(offset)
        animator.duration = animDuration
        animator.repeatCount = 0


        val curSize = if(isSelected) normalTextSize else selectedTextSize
        animator.addUpdateListener {
            val progress = it.animatedValue as Float

            // 字号不变时无法由偏移量求出进度，改用动画进度
            val ratio = if (offset == 0f) it.animatedFraction else progress/offset
            println("ratio:${ratio}")
            setTextSize(TypedValue.COMPLEX_UNIT_PX,curSize + progress )

            if (stateListColors[0] != -1 || stateListColors[1] != -1){
                // Selecting interpolates from the normal to the selected color at ratio.
                // Deselecting uses 1 - ratio, so the color runs from selected back to normal.
                setTextColor(
                    ArgbEvaluator.getInstance().evaluate(
                        if (isSelected) ratio else (1-ratio),
                        stateListColors[0],
                        stateListColors[1]
                    ) as Int
                )
            }
        }
        animator.start()
    }

    fun setColors(textColor:Int,selectTextColor:Int){
        stateListColors = arrayOf(textColor,selectTextColor)
        if (isSelected){
            setTextColor(selectTextColor)
        }else{
            setTextColor(textColor)
        }
    }



}
