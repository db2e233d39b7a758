/*
 * Each link of the worker chain holds its index and builds the next link before handing it to the
 * current worker. A worker carries the chain on by calling getNextOutput on the link it receives.
 */
package com.calvitec.mvvm.utils

class RealWorkerChain<INPUT, OUTPUT>(
    override val input: INPUT,
    override val output: OUTPUT,
    override val index: Int,
    private val workers: List<IWorker<INPUT, OUTPUT>>
) : IWorker.Chain<INPUT, OUTPUT> {

    override fun getNextOutput(input: INPUT, output: OUTPUT): OUTPUT {
        // When index equals workers.size (for example 2 of 2), the output passed in ends the
        // chain.
        return if (index < workers.size) {
            val next = RealWorkerChain(input, output, index + 1, workers)
            workers[index].onWork(next)
        } else {
            return output
        }
    }

    override fun getNextOutput(
        input: INPUT,
        output: OUTPUT,
        listener: ((OUTPUT) -> Unit)
    ) {
        if (index < workers.size) {
            val next = RealWorkerChain(input, output, index + 1, workers)
            workers[index].onWork(next, listener)
        } else {
            listener(output)
        }
    }
}
