/*
 * Demo that builds a ProductObj chain of three String-to-Int workers and runs it twice: once
 * blocking, once with a callback. Each worker passes the chain's input and current output
 * unchanged to the next node. The blocking result is kept in rs, and the callback ignores its
 * value.
 */
package com.calvitec.mvvm.utils

fun main(args: Array<String>) {
    val obj = ProductObj<String, Int>()
    //批量添加work一件对象
    obj.addWorker(object : IWorker<String, Int> {
        override fun onWork(chain: IWorker.Chain<String, Int>): Int {
            return chain.getNextOutput()
        }

        override fun onWork(chain: IWorker.Chain<String, Int>, listener: (Int) -> Unit) {
            // This mixes the two styles: the async entry point calls the blocking getNextOutput
            // and hands its result to the listener.
            listener(chain.getNextOutput(chain.input, chain.output))
        }
    })
    obj.addWorker(object : IWorker<String, Int> {
        override fun onWork(chain: IWorker.Chain<String, Int>): Int {
            return chain.getNextOutput(chain.input, chain.output)
        }

        override fun onWork(chain: IWorker.Chain<String, Int>, listener: (Int) -> Unit) {
            chain.getNextOutput(chain.input, chain.output, listener)
        }
    })
    obj.addWorker(object : IWorker<String, Int> {
        override fun onWork(chain: IWorker.Chain<String, Int>): Int {
            return chain.getNextOutput(chain.input, chain.output)
        }

        override fun onWork(chain: IWorker.Chain<String, Int>, listener: (Int) -> Unit) {
            chain.getNextOutput(chain.input, chain.output, listener)
        }
    })
    //同步阻塞读取结果
    var rs = obj.startAwait("1", 555)
    //异步回调输出结果
    obj.startAsync("1", 666) {}
}
