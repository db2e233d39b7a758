/*
 * Runs an ordered list of workers as a chain, either returning the final output or passing it to a
 * listener. Both start paths give the same live worker list, not a copy, to a RealWorkerChain at
 * index 0.
 */
package com.calvitec.mvvm.utils

/**
 * 简单的链式流程
 */
class ProductObj<INPUT, OUTPUT> {
    private val workers = mutableListOf<IWorker<INPUT, OUTPUT>>()

    fun getWorks() = workers

    /**
     * Duplicates by equals are ignored.
     */
    fun addWorker(worker: IWorker<INPUT, OUTPUT>) {
        if (!workers.contains(worker)) {
            workers.add(worker)
        }
    }

    fun removeWorker(worker: IWorker<INPUT, OUTPUT>) {
        workers.remove(worker)
    }

    fun clearWorkers() {
        workers.clear()
    }

    /**
     * With no workers the chain returns defaultOutput unchanged, and that may be null despite the
     * cast.
     */
    fun startAwait(input: INPUT, defaultOutput: OUTPUT? = null): OUTPUT? {
        @Suppress("UNCHECKED_CAST")
        return RealWorkerChain(input, defaultOutput as OUTPUT, 0, workers)
            .getNextOutput(input, defaultOutput)
    }

    fun startAsync(
        input: INPUT,
        defaultOutput: OUTPUT? = null,
        listener: ((OUTPUT?) -> Unit)
    ) {
        @Suppress("UNCHECKED_CAST")
        RealWorkerChain(input, defaultOutput as OUTPUT, 0, workers)
            .getNextOutput(input, defaultOutput, listener)
    }

}
