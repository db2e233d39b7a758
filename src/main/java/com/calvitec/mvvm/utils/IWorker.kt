/*
 * One node of a worker chain. Each worker reads the input, the current output and its index from
 * Chain, then calls getNextOutput to pass values on. The result either comes back as a return
 * value or goes to a listener, and the default arguments forward both values unchanged.
 */
package com.calvitec.mvvm.utils

interface IWorker<INPUT, OUTPUT> {
    fun onWork(chain: Chain<INPUT, OUTPUT>): OUTPUT
    fun onWork(chain: Chain<INPUT, OUTPUT>, listener: (OUTPUT) -> Unit)


    interface Chain<INPUT, OUTPUT> {
        //获取input
        val input: INPUT
        //获取当前output
        val output: OUTPUT
        //获取当前节点的下标
        val index: Int
        //阻塞式编程。也可以用于异步线程中获取结果
        fun getNextOutput(
            input: INPUT = this.input,
            output: OUTPUT = this.output
        ): OUTPUT

        //回调式编程，结果通过listener返回
        fun getNextOutput(
            input: INPUT = this.input,
            output: OUTPUT = this.output,
            listener: (OUTPUT) -> Unit
        )
    }
}
