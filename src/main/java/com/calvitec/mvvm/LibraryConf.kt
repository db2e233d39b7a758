package com.calvitec.mvvm

/**
 * enableLoggerLibrary sends the debug logs to Logger instead of android Log.
 */
object LibraryConf {
    /**
     * Enable multi-language support
     */
    var enableMultiLanguages: Boolean = false

    /**
     * Enable logger library
     */
    var enableLoggerLibrary: Boolean = false

}
