/*
 * Sizes a frame layout from one measured side and a width-to-height ratio. The ratio comes from
 * XML as "w:h" or as a decimal, and the style chooses which side sets the size. onMeasure first
 * measures normally. It then, for BASE_WIDTH or BASE_HEIGHT, measures again with both sides set
 * exactly. Changing either property after attach asks for a new layout.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.R
import com.calvitec.mvvm.widget.BaseFrameLayout

/**
 * @Description : 宽或者高当前策略布局，
 */
open class SmartWidthOrHeightLayout : BaseFrameLayout {

    companion object {
        /**
         * BASE_WIDTH keeps the given width and derives the height. BASE_HEIGHT does the reverse.
         * BASE_NULL leaves the normal measurement as it is.
         */
        const val BASE_WIDTH = -1
        const val BASE_HEIGHT = 1
        const val BASE_NULL = 0
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartWidthOrHeightLayout)

            // For example, "16:9" gives 16/9 ≈ 1.778 and "1.5" gives 1.5. A value with neither ":"
            // nor ".", such as "2", or one with more than one ":", leaves the ratio at 1f.
            typedArray.getString(R.styleable.SmartWidthOrHeightLayout_aspectRatio)?.run {
                if (this.contains(":")) {
                    split(":").run {
                        if (this.size == 2) {
                            try {
                                aspectRatio = this[0].toFloat() / this[1].toFloat()
                            } catch (t: Throwable) {
                                if(MvvmConf.isDebug) t.printStackTrace()
                            }
                        }
                    }
                } else if (this.contains(".")) {
                    aspectRatio = this.toFloat()
                }
            }

            // The style is read as a string and parsed to one of the values -1, 1 or 0.
            typedArray.getString(R.styleable.SmartWidthOrHeightLayout_ratioStyle)?.run {
                aspectRatioStyle = this.toInt()
            }

            typedArray.recycle()
        }
    }

    /**
     * 基准宽度/高度
     */
    var aspectRatioStyle: Int = BASE_NULL
        set(value) {
            // Before attach no new layout is requested; the first measure after attach uses the
            // value. The constructor body runs after these defaults are set, so values parsed from
            // XML are kept.
            field = value
            if (isAttachedToWindow) {
                requestLayout()
            }
        }

    var aspectRatio = 1f
        set(value) {
            field = value
            if (isAttachedToWindow) {
                requestLayout()
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with the incoming specs first, then measured again against the
        // computed size when a ratio style is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        when (aspectRatioStyle) {
            BASE_WIDTH -> {
                // The size of the spec is used whatever its mode. For example, a width of 1080
                // with ratio 16:9 gives 1080 / 1.778 ≈ 607.5, which is truncated to 607.
                val width = MeasureSpec.getSize(widthMeasureSpec)
                val height = (width / aspectRatio).toInt()
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
            }
            BASE_HEIGHT -> {
                val height = MeasureSpec.getSize(heightMeasureSpec)
                // For example, a height of 900 with ratio 0.75 gives a width of 675.
                val width = (height * aspectRatio).toInt()
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
            }
            else -> {
                // nothing
            }
        }
    }
}
