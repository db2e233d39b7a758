/*
 * Hooks the library into androidx App Startup: create casts the given context to Application,
 * passes it to initMvvmLib and returns it.
 */
package com.calvitec

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.calvitec.mvvm.initMvvmLib

/**
 *@info: 框架自动初始化类
 */
class MvvmInit : Initializer<Application> {

    override fun create(context: Context): Application {
        // The cast throws ClassCastException if the context passed in is not an Application.
        val app: Application = context as Application
        initMvvmLib(app)
        return app
    }

    /**
     * 执行create之前依赖的Initializer
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        // An empty list means App Startup runs no other initializer before this one.
        return emptyList()
    }
}
