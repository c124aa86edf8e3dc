/*
 * Draws a circular progress indicator: a full light ring, a coloured arc clockwise from the top
 * that covers the progress fraction, and a status icon in the centre. The view measures itself as
 * a square, the smaller of its two allowed sides, defaulting to 100dp. Progress is set directly by
 * setViewProgress or animated from zero by setProgressWithAnimation, and each then requests a
 * redraw. setStatus picks a new icon and drops the cached bitmap, which onDraw rebuilds lazily at
 * a third of the view size. Colours and bar width can be overridden by the rcc_progress_bar
 * attributes.
 */
package cn.rongcloud.rce.clouddisk.weight

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import cn.rongcloud.rce.base.utils.BitmapUtils
import cn.rongcloud.rce.clouddisk.R
import com.blankj.utilcode.util.SizeUtils
import kotlin.math.min

/**
 * 圆形百分比进度条
 */
class EasicCloudProgressBar : View {
    
    // 进度背景颜色
    private var mProgressBaseColor = 0
    
    // 进度背景画笔
    private var mProgressBasePaint: Paint? = null
    
    // 进度画笔
    private var mProgressPaint: Paint? = null
    
    // 进度条颜色
    private var mProgressColor = 0
    
    // 进度条宽度
    private var mBarWidth = 0f
    
    // 进度百分比
    private var mProgressPercent = 0f
    
    // 强制默认尺寸
    private var mDefaultSize = 0
    
    // 视图宽高
    private var mWidth = 0
    private var mHeight = 0
    
    /**
     * 状态枚举
     */
    enum class ProgressStatus {
        PAUSE, WAITING, LOADING
    }
    
    /**
     * 当前状态
     */
    private var mStatus: ProgressStatus? = null
    
    /**
     * Every constructor ends in init, so defaults and paints are set however the view is inflated.
     */
    constructor(context: Context) : super(context, null) {
        init(context, null)
    }
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, -1) {
        init(context, attrs)
    }
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }
    
    /**
     * Sets the defaults first, then lets the XML attributes replace them, and builds the paints
     * last so that they use the final colours and width.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        // 强制默认100DP*100DP
        mDefaultSize = SizeUtils.dp2px(100f)
        mBarWidth = SizeUtils.dp2px(10f).toFloat()
        // 进度背景默认浅灰
        mProgressBaseColor = Color.parseColor("#e8e8e8")
        // 前景默认蓝色
        mProgressColor = Color.parseColor("#4878E3")
        mStatusDrawable = R.drawable.rcc_ic_progress_stop
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.rcc_progress_bar
            )
            mProgressColor =
                a.getColor(R.styleable.rcc_progress_bar_progress_color, mProgressColor)
            mProgressBaseColor =
                a.getColor(R.styleable.rcc_progress_bar_bg_color, mProgressBaseColor)
            //加载宽度
            mBarWidth = a.getDimension(R.styleable.rcc_progress_bar_progress_width, mBarWidth)
            // The TypedArray has to be recycled after reading, as the Android API requires.
            a.recycle()
        }
        // 初始化提前定义画笔
        mProgressBasePaint = Paint()
        mProgressBasePaint?.apply {
            color = mProgressBaseColor
            style = Paint.Style.STROKE
            strokeWidth = mBarWidth
            isAntiAlias = true
            isDither = true
        }
        // 初始化提前定义画笔
        mProgressPaint = Paint()
        mProgressPaint?.apply {
            style = Paint.Style.STROKE
            strokeWidth = mBarWidth
            color = mProgressColor
            isAntiAlias = true
            isDither = true
            strokeJoin = Paint.Join.ROUND
            // A round cap gives the ends of the progress arc rounded tips.
            strokeCap = Paint.Cap.ROUND
        }
    }
    
    /**
     * Cached icon bitmap. Null means onDraw will rebuild it from mStatusDrawable on the next draw.
     */
    private var mStatusBitmap: Bitmap? = null
    
    /**
     * Property initializers run before the secondary constructor bodies, so this 0 is overwritten
     * when init assigns the stop icon.
     */
    private var mStatusDrawable = 0
    
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画内弧
        val x = (mWidth / 2).toFloat() // 圆心的x坐标
        val y = (mHeight / 2).toFloat() // 圆心的y坐标
        // Subtracting half the stroke keeps the ring inside the view. For example, with a width of
        // 300px and a bar of 30px the radius is 135, so the stroke spans 120 to 150px from the
        // centre.
        val radius = (mWidth / 2 - mBarWidth / 2)
        canvas.drawCircle(x, y, radius, mProgressBasePaint!!)
        //画外弧
        val oval = RectF(
            mBarWidth / 2,
            mBarWidth / 2,
            mWidth - mBarWidth / 2,
            mHeight - mBarWidth / 2
        ) // 用于定义的圆弧的形状和大小的界限
        // Starting at -90° places the arc's start at 12 o'clock. The sweep is truncated to whole
        // degrees, so a fraction of 0.25 gives 90°, a quarter turn.
        canvas.drawArc(oval, -90f, (360 * mProgressPercent).toInt().toFloat(), false, mProgressPaint!!)
        // Built lazily because mWidth is only known after onMeasure. A third of the view size is
        // passed as the target size.
        if (mStatusBitmap == null) {
            mStatusBitmap = BitmapUtils.zoomBitmap(
                BitmapUtils.readBitmap(
                    context,
                    mStatusDrawable
                ), mWidth / 3, mHeight / 3
            )
        }
        // Subtracting half the bitmap size from the view centre centres the icon.
        mStatusBitmap!!.let {
            canvas.drawBitmap(
                it, (mWidth / 2 - it.width / 2).toFloat(),
                (mHeight / 2 - it.height / 2).toFloat(), null
            )
        }
    }
    
    /**
     * PAUSE shows the start icon, LOADING shows the pause icon, and WAITING shows the wait icon.
     */
    fun setStatus(progressStatus: ProgressStatus) {
        mStatus = progressStatus
        when (progressStatus) {
            ProgressStatus.PAUSE -> {
                mStatusDrawable = R.drawable.rcc_ic_progress_start
            }
            ProgressStatus.LOADING -> {
                mStatusDrawable = R.drawable.rcc_ic_progress_pause
            }
            ProgressStatus.WAITING -> {
                mStatusDrawable = R.drawable.rcc_ic_progress_wait
            }
        }
        // Recycling and clearing the cached bitmap forces onDraw to load the new drawable.
        // postInvalidate may be called from any thread.
        mStatusBitmap?.recycle()
        mStatusBitmap = null
        postInvalidate()
    }
    
    /**
     * 更新当前进度
     *
     * @param progress
     * @param maxProgress
     */
    fun setViewProgress(progress: Number, maxProgress: Number) {
        // The fraction drives the sweep in onDraw; for example, 50 of 200 gives 0.25.
        mProgressPercent = progress.toFloat() / maxProgress.toFloat()
        postInvalidate()
    }
    
    /**
     * 带动画过度的更新进度
     *
     * @param progress
     * @param maxProgress
     */
    fun setProgressWithAnimation(progress: Int, maxProgress: Int) {
        // The animation always starts from 0, not from the current progress, and runs for 500ms.
        // For example, 3 of 4 animates the fraction up to 0.75.
        val animator = ObjectAnimator.ofFloat(this, "progress", 0f, progress.toFloat() / maxProgress)
        animator.duration = 500
        // Each animation frame copies the animated value into mProgressPercent and redraws.
        animator.addUpdateListener { valueAnimator ->
            mProgressPercent = valueAnimator.getAnimatedValue("progress") as Float
            postInvalidate()
        }
        animator.start()
    }
    
    // 重写测量方法，使宽高相等且不能被修改
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = measureSize(mDefaultSize, widthMeasureSpec)
        var height = measureSize(mDefaultSize, heightMeasureSpec)
        // Forcing both sides to the smaller value keeps the view square. For example, an exact
        // width of 400 and an at-most height of 300 (with a 300px default) give 300 × 300.
        width = min(width, height)
        height = width
        // Saved here because onDraw computes the centre, radius and icon size from these values.
        mWidth = width
        mHeight = height
        setMeasuredDimension(width, height)
    }
    
    private fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        // EXACTLY takes the given size, AT_MOST caps the default at the limit, and UNSPECIFIED
        // uses the default.
        result = if (specMode == MeasureSpec.EXACTLY) {
            // Must be this size
            specSize
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            min(defaultSize, specSize)
        } else {
            // Be whatever you want
            defaultSize
        }
        return result
    }
}
