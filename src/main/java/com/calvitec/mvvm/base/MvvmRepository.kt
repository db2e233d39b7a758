package com.calvitec.mvvm.base

/**
 * Repository基类
 */
open class MvvmRepository : MvvmModel()
