/*
 * Adapts Glide's two RequestListener callbacks into one lambda, passing the resource on success or
 * the GlideException on failure.
 */
package com.calvitec.mvvm.utils.glide

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide 加载监听简单实现
 */
class SimpleGlideLoadListener<TranscodeType>(
    private val onResourceReady: (resource: TranscodeType?, error: GlideException?) -> Unit
) : RequestListener<TranscodeType> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<TranscodeType>,
        isFirstResource: Boolean
    ): Boolean {
        onResourceReady.invoke(null, e)
        // Returning false lets Glide go on to update the target itself, such as showing the error
        // placeholder.
        return false
    }

    override fun onResourceReady(
        resource: TranscodeType & Any,
        model: Any,
        target: Target<TranscodeType>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        onResourceReady.invoke(resource, null)
        // Likewise, false lets the target still receive the resource.
        return false
    }
}
