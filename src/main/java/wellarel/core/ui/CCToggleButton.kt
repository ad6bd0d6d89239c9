/*
 * Draws an animated on/off switch: a capsule outline, an inner capsule fill and a white, shadowed
 * circular knob that slides between the two ends. onMeasure sets the height to 58% of the width,
 * builds both capsule paths, and then places the knob's square in the shared pathRect, which
 * onDraw reads. Clicks and toggle() run a ValueAnimator whose frames move the knob and blend the
 * outline and fill colours between their start and end values. setOn(Boolean) jumps straight to a
 * state without animating.
 */
package wellarel.core.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator

class CCToggleButton : View {

	/**
	 * The three constructors run the same setup: a 3dp stroke, 2dp inner padding, paints set to
	 * their off colours, a shadow on the knob paint, and a software layer type.
	 */
	constructor(context: Context?) : super(context){
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)
		innerPaddint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
		strokePaint.strokeWidth = strokeWidth.toFloat()
		strokePaint.color = pathStartColor
		strokePaint.style = Paint.Style.STROKE
		fillPaint.color = fillStartColor
		fillPaint.style = Paint.Style.FILL
		circlePaint.color = Color.WHITE
		circlePaint.setShadowLayer(strokeWidth.toFloat(),1f,1f, Color.parseColor("#4D000000"))
		setLayerType(LAYER_TYPE_SOFTWARE, null)
		this.setOnClickListener {
			// Taps during a running slide are ignored, so a quick double tap cannot start a second
			// animator or flip the flag twice.
			if (animtor?.isRunning == true) return@setOnClickListener
			toggle()
			if (onCheckChanged != null){
				// toggle flips isOn right after starting the animator, so the callback receives
				// the new state.
				onCheckChanged!!.invoke(this.isOn)
			}
		}
	}

	constructor(
		context: Context?,
		attrs: AttributeSet?
	) : super(context, attrs){
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)
		innerPaddint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
		strokePaint.strokeWidth = strokeWidth.toFloat()
		strokePaint.color = pathStartColor
		strokePaint.style = Paint.Style.STROKE
		fillPaint.color = fillStartColor
		fillPaint.style = Paint.Style.FILL
		circlePaint.color = Color.WHITE
		circlePaint.setShadowLayer(strokeWidth.toFloat(),1f,1f, Color.parseColor("#4D000000"))
		setLayerType(LAYER_TYPE_SOFTWARE, null)
		this.setOnClickListener {
			if (animtor?.isRunning == true) return@setOnClickListener
			toggle()
			if (onCheckChanged != null){
				onCheckChanged!!.invoke(this.isOn)
			}
		}
	}

	constructor(
		context: Context?,
		attrs: AttributeSet?,
		defStyleAttr: Int
	) : super(context, attrs, defStyleAttr){
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)
		innerPaddint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
		strokePaint.strokeWidth = strokeWidth.toFloat()
		strokePaint.color = pathStartColor
		strokePaint.style = Paint.Style.STROKE
		fillPaint.color = fillStartColor
		fillPaint.style = Paint.Style.FILL
		circlePaint.color = Color.WHITE
		circlePaint.setShadowLayer(strokeWidth.toFloat(),1f,1f, Color.parseColor("#4D000000"))
		setLayerType(LAYER_TYPE_SOFTWARE, null)
		this.setOnClickListener {
			if (animtor?.isRunning == true) return@setOnClickListener
			toggle()
			if (onCheckChanged != null){
				onCheckChanged!!.invoke(this.isOn)
			}
		}
	}

	private var mainRect = RectF()
	private var strokePath = Path()
	private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
	/**
	 * In onMeasure this holds the bounds of each arc in turn, but placeKnob leaves the knob's
	 * square in it last. onDraw and toggle both read that final value.
	 */
	private var pathRect = RectF()
	private var fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private var innerPaddint = 20f
	private var rectX = 0f
	private var fillPath = Path()
	private var isOn = false
	private var circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

	private var animtor: ValueAnimator? = null
	public var onCheckChanged:((isOn:Boolean) -> Unit)? = null

	val pathStartColor = Color.parseColor("#DFDFDF")
	val pathEndColor = Color.parseColor("#4C453D")
	val fillStartColor = Color.parseColor("#F7F7F7")
	val fillEndColor = Color.parseColor("#FEBD00")
	/**
	 * Current knob offset from the off position, written on each animation frame; -1 until the
	 * first frame.
	 */
	var xOffset:Float = -1f
	private var strokeWidth = 0f

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		// For example, a 200px-wide view is measured as 116px tall.
		val height = measuredWidth * 0.58f
		setMeasuredDimension(measuredWidth, height.toInt())
		mainRect.set(0f,0f,measuredWidth.toFloat(),height)
		// Insetting by half the stroke keeps the outline inside the bounds, because a stroke is
		// drawn centred on its path.
		val x = strokeWidth / 2f
		strokePath.reset()
		this.pathRect.set(mainRect.left + x, mainRect.top + x, height - x, height - x)
		// Left half-circle: starts at 90° (bottom) and sweeps 180° through the left side to the
		// top.
		strokePath.addArc(this.pathRect,90f,180f)
		this.pathRect.set(mainRect.right - height + x, mainRect.top + x, mainRect.right - x, mainRect.bottom - x)
		strokePath.lineTo(pathRect.centerX(), x)
		// Right half-circle, from the top through the right side to the bottom. The lineTo calls
		// join the straight top and bottom edges.
		strokePath.addArc(this.pathRect,-90f,180f)
		strokePath.lineTo(mainRect.height() / 2f, mainRect.height() - x)

		// The fill capsule is inset by the full stroke plus the inner padding, so a band of
		// outline stays visible around it.
		val x2 = strokeWidth + innerPaddint
		this.rectX = mainRect.left + x2
		fillPath.reset()
		this.pathRect.set(mainRect.left + x2, mainRect.top + x2, height - x2, height - x2)
		fillPath.addArc(this.pathRect,90f,180f)
		this.pathRect.set(mainRect.right - height + x2, mainRect.top + x2, mainRect.right - x2, mainRect.bottom - x2)
		fillPath.lineTo(pathRect.centerX(), x2)
		fillPath.addArc(this.pathRect,-90f,180f)
		fillPath.lineTo(mainRect.height() / 2f, mainRect.height() - x2)
		// The knob sits at the end that matches the current state.
		placeKnob()
	}

	private fun placeKnob(){
		// The knob diameter is the height minus two strokes. With offset 0 it touches the left
		// end.
		calCircleRect(0f)
		if (isOn){
			// Example: width 200, height 116 and stroke 6 give diameter 104 and offset 200 - 12 -
			// 104 = 84, which equals width minus height.
			calCircleRect(mainRect.width() - strokeWidth * 2f - pathRect.height())
		}
	}

	private fun calCircleRect(x:Float){
		val circleMarginX = strokeWidth + x
		val diff = mainRect.height() - strokeWidth * 2f
		val rectX2 = mainRect.left + circleMarginX
		val rectY2 = mainRect.top + strokeWidth
		pathRect.set(rectX2, rectY2, rectX2 + diff, rectY2 + diff)
	}

	public fun isOn(): Boolean {
		return isOn
	}

	public fun setOn(isOn:Boolean){
		// The knob position and colours are set at once to match the flag.
		animtor?.cancel()
		this.isOn = isOn
		placeKnob()
		strokePaint.color = if (isOn) pathEndColor else pathStartColor
		fillPaint.color = if (isOn) fillEndColor else fillStartColor
		invalidate()
	}

	public fun toggle(duration:Long = 200L){
		if (animtor?.isRunning == true){
			return
		}

		// This formula only holds while pathRect contains the knob square, which placeKnob or
		// calCircleRect leave there.
		val offset = mainRect.width() - strokeWidth * 2f - pathRect.height()
		animtor = if (isOn){
			ValueAnimator.ofFloat(offset,0f)
		}else{
			// A single value gives the end point, so an off-to-on slide finishes at offset.
			ValueAnimator.ofFloat(offset)
		}
		animtor?.duration = duration

		animtor?.addListener(object : Animator.AnimatorListener{
			override fun onAnimationRepeat(animation: Animator?) {

			}

			override fun onAnimationEnd(animation: Animator?) {
				setLayerType(LAYER_TYPE_SOFTWARE, null)
			}

			override fun onAnimationCancel(animation: Animator?) {

			}

			override fun onAnimationStart(animation: Animator?) {

				// A hardware layer is used while sliding. onAnimationEnd restores the software
				// layer that the constructors set.
				setLayerType(LAYER_TYPE_HARDWARE, null)
			}

		})

		animtor?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
			override fun onAnimationUpdate(animation: ValueAnimator?) {
				xOffset = animation!!.animatedValue as Float
				// Maps the position onto 0..1 for colour blending. For example, 42 out of 84 gives
				// 0.5, so each colour is halfway between its start and end values.
				val per = xOffset / offset
				calCircleRect(xOffset)
				strokePaint.color = ArgbEvaluator.getInstance().evaluate(per, pathStartColor, pathEndColor) as Int
				fillPaint.color = ArgbEvaluator.getInstance().evaluate(per, fillStartColor, fillEndColor) as Int
				invalidate()
			}

		})
		animtor?.start()
		// The flag changes when the slide starts, not when it ends, so isOn() already reports the
		// target state during the animation.
		isOn = !isOn
	}

	public fun setOn(){
		if (!isOn){
			// The 1ms toggle is posted to run later, but isOn is tested now, so two calls before
			// it runs can queue two toggles.
			post { toggle(1) }
		}
	}

	public fun setOff(){
		if (isOn){
			post { toggle(1)}
		}
	}

	override fun onDraw(canvas: Canvas) {
		canvas.drawPath(strokePath,strokePaint)
		// The fill is drawn after the outline so it covers the outline's interior, and the knob is
		// drawn last so it sits on top.
		canvas.drawPath(fillPath,fillPaint)
		canvas.drawCircle(pathRect.centerX(),pathRect.centerY(), pathRect.height() / 2f, circlePaint)
	}


}
