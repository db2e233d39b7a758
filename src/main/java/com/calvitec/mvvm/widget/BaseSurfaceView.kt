/*
 * Provides an abstract SurfaceView that draws from a coroutine on its own single-thread executor,
 * either once or in a loop, while giving the UI thread a hook at surface creation and on
 * synchronous redraws. The holder callback is registered in the constructor and drives everything.
 * Creation and sync redraws call drawOnUi. An async redraw launches one startDraw. Destruction,
 * like detaching, tears down the scope. getScope creates the executor-backed scope lazily, and
 * cancelScope closes it. Subclasses supply drawOnThread and isDrawOnThreadLoop, and
 * isEnableDrawJob must be true before startJob does anything.
 */
package com.calvitec.mvvm.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.calvitec.mvvm.utils.coroutine.createCoroutine
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class BaseSurfaceView : SurfaceView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        holder.addCallback(call)
    }

    /**
     * Turning this off stops any running job. Turning it on starts nothing until startJob is
     * called.
     */
    var isEnableDrawJob = false
        set(value) {
            field = value
            if (!value) {
                stopJob()
            }
        }

    private val call = object : SurfaceHolder.Callback2 {
        override fun surfaceRedrawNeededAsync(holder: SurfaceHolder, drawingFinished: Runnable) {
            super.surfaceRedrawNeededAsync(holder, drawingFinished)
            // The format is set as translucent so that pixels cleared by clearCanvas show whatever
            // lies behind the surface.
            holder.setFormat(PixelFormat.TRANSLUCENT)
            if (isEnableDrawJob) {
                getScope().launch {
                    startDraw(this)
                }
            }
        }

        override fun surfaceRedrawNeeded(holder: SurfaceHolder) {
            holder.setFormat(PixelFormat.TRANSLUCENT)
            drawOnUi(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            cancelScope()
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            holder.setFormat(PixelFormat.TRANSLUCENT)
            drawOnUi(holder)
            // This restarts a job that was cancelled when the previous surface was destroyed.
            checkLatsStatus()
        }
    }

    private suspend fun startDraw(coroutineScope: CoroutineScope) {
        // If the surface is not valid yet, the method waits 100 ms and returns, so a loop retries
        // without spinning. If lockCanvas returns null, it also returns without drawing.
        val canvas = (holder.surface != null && holder.surface.isValid).let {
            if (it) {
                holder.lockCanvas()
            } else {
                delay(100)
                return
            }
        } ?: return
        try {
            coroutineScope.drawOnThread(canvas)
        } finally {
            // The canvas is posted in finally, so it is released even when drawing throws or the
            // coroutine is cancelled.
            holder.unlockCanvasAndPost(canvas)
        }
    }

    private var isAttachedWindow = false

    override fun onDetachedFromWindow() {
        isAttachedWindow = false
        cancelScope()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttachedWindow = true
        checkLatsStatus()
    }

    private fun checkLatsStatus() {
        // After cancelScope, drawJob is cancelled but still non-null, so it is relaunched on a
        // fresh scope. After stopJob it is null, and nothing restarts.
        if (this.drawJob != null) {
            startJob()
        }
    }

    private var coroutineScope: CoroutineScope? = null

    private var dispatcher: ExecutorCoroutineDispatcher? = null

    @Volatile
    private var drawJob: Job? = null

    private fun cancelScope() {
        drawJob?.cancel()
        coroutineScope?.cancel()
        coroutineScope = null
        dispatcher?.close()
        dispatcher = null
    }

    private fun getScope(): CoroutineScope = coroutineScope ?: let {
        val service = Executors.newSingleThreadExecutor()
        val context = service.asCoroutineDispatcher()
        dispatcher = context
        val createCoroutine = createCoroutine(context)
        coroutineScope = createCoroutine
        createCoroutine
    }

    fun startJob() {
        if (isEnableDrawJob) {
            // This keeps a second draw loop from starting. A job that is cancelled or finished is
            // not active, so it gets replaced.
            if (drawJob != null && drawJob!!.isActive) {
                return
            }
            // The job is started lazily and only after the assignment, so that the loop's drawJob
            // != null check cannot run before drawJob is set.
            drawJob = getScope().launch(start = CoroutineStart.LAZY) {
                if (!isDrawOnThreadLoop()) {
                    startDraw(this)
                    return@launch
                }
                // The loop ends on cancellation, or when stopJob sets drawJob to null. The field
                // is volatile so the executor thread sees that change.
                while (isActive && drawJob != null) {
                    if (isAttachedWindow) {
                        startDraw(this)
                    } else {
                        //没有添加到Window时，降低刷新频率
                        delay(32)
                    }
                }
            }
            drawJob?.start()
        }
    }

    fun stopJob() {
        if (drawJob != null && drawJob!!.isActive) {
            drawJob?.cancel()
        }
        // Clearing the reference stops later attach or surface-created events from restarting
        // drawing.
        drawJob = null
    }

    open fun drawOnUi(canvas: SurfaceHolder) {

    }

    abstract suspend fun CoroutineScope.drawOnThread(canvas: Canvas)

    abstract fun isDrawOnThreadLoop(): Boolean

    fun clearCanvas(canvas: Canvas?) {
        // CLEAR mode resets every pixel to transparent rather than painting over it.
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }


}
