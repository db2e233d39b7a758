/*
 * Repeats a function through mainHandler every time milliseconds until it is cancelled. Each run
 * reschedules itself before it invokes the function, so the function can call cancel to end the
 * loop.
 */
package com.calvitec.mvvm.utils.thread

import android.os.Build
import com.calvitec.mvvm.mainHandler

class LoopTask(private val runnable: (LoopTask) -> Unit,
               private val time: Long): Runnable {

    override fun run() {
        // On Q and later, a post that is already pending makes run return early, which avoids a
        // second overlapping chain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if (mainHandler.hasCallbacks(this)){
                return
            }
        }
        mainHandler.postDelayed(this, time)
        runnable.invoke(this)
    }

    /**
     * 取消循环运行
     */
    fun cancel(){
        mainHandler.removeCallbacks(this)
    }

    companion object{

        fun start(time: Long = 1000, run: (LoopTask)->Unit): LoopTask{
            return LoopTask(run, time).apply {
                // The first invocation happens at once on the calling thread.
                this.run()
            }
        }

        inline fun LoopTask.stop(){
            cancel()
        }
    }
}
