/*
 * Runs a caller-supplied function as an AsyncTask and passes each lifecycle step to an optional
 * AsyncThreadCall. doInBackground hands the parameters to run on a worker thread, and the
 * platform's onPreExecute, onProgressUpdate, onPostExecute and onCancelled hooks each forward to
 * the matching callback. The task is launched through start, which executes at most once per
 * instance.
 */
package com.calvitec.mvvm.utils.thread

import android.os.AsyncTask
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

/**
 * 在主线程调用回调方法
 * 异步在异步线程执行
 */
class AsyncThread<Params, Progress, Result>(
    private val isSerial: Boolean = false,
    private val call: AsyncThreadCall<Progress, Result>? = null,
    private val run:(params: Array<out Params>) -> Result )

    : AsyncTask<Params, Progress, Result>(){

    /**
     * Set by start so that a second call returns this instead of executing again, which AsyncTask
     * rejects with an exception.
     */
    private var isHadRun = false

    /**
     * 运行状态回调
     * @property onStart [@MainThread] 开始
     * @property onProgressUpdateInIoThread [@WorkerThread] 提交进度
     * @property onProgressUpdate [@MainThread] 进度更新
     * @property onComplete [@MainThread] 完成
     * @property onError [@WorkerThread] 错误回调
     * @property onCancelled [@MainThread] 取消
     *
     */
    interface AsyncThreadCall<Progress, Result> {

        @MainThread
        fun onStart() {

        }

        @WorkerThread
        fun onProgressUpdateInIoThread(values: Array<out Progress>) {

        }

        @MainThread
        fun onProgressUpdate(values: Array<out Progress>) {

        }

        @MainThread
        fun onComplete(result: Result) {

        }

        @WorkerThread
        fun onError(error: Throwable) {

        }

        @MainThread
        fun onCancelled(result: Result) {

        }

        @MainThread
        fun onCancelled() {

        }
    }

    override fun onProgressUpdate(vararg values: Progress) {
        super.onProgressUpdate(*values)
        call?.onProgressUpdate(values = values)
    }

    override fun onPostExecute(result: Result) {
        super.onPostExecute(result)
        call?.onComplete(result)
    }

    override fun doInBackground(vararg p0: Params): Result? {
        return run(p0)
    }

    /**
     * The base implementation calls onCancelled(), so a listener receives the no-argument
     * onCancelled before this one.
     */
    override fun onCancelled(result: Result) {
        super.onCancelled(result)
        call?.onCancelled(result)
    }

    override fun onCancelled() {
        super.onCancelled()
        call?.onCancelled()
    }

    override fun onPreExecute() {
        super.onPreExecute()
        call?.onStart()
    }

    /**
     * 异常回调
     * @param error
     */
    fun onError(error: Throwable) {
        // Forwards to the callback on the calling thread, so run can report a caught failure
        // through it.
        call?.onError(error)
    }

    /**
     * 提交进度
     * @param progress Array<out Progress>
     */
    fun setProgress(vararg progress: Progress) {
        // publishProgress queues the values for onProgressUpdate on the main thread, while the
        // second callback runs at once on the calling thread, normally the worker inside run.
        publishProgress(*progress)
        call?.onProgressUpdateInIoThread(progress)
    }

    /**
     * 开始
     * 重复调用时，一个实例只会开始一次
     * @param values Array<out Params>：开始参数
     * @return 已开始时返回this，否则返回执行的任务
     */
    fun start(vararg values: Params): AsyncTask<Params, Progress, Result>{
        if (isHadRun){
            return this
        }
        isHadRun = true
        // With isSerial true, execute queues the task on AsyncTask's shared serial executor; with
        // false, it runs on THREAD_POOL_EXECUTOR alongside other tasks.
        return if (isSerial){
            execute(*values)
        }else{
            executeOnExecutor(THREAD_POOL_EXECUTOR, *values)
        }
    }
}
