/*
 * Base type holding the index string that labels one section.
 */
package com.calvitec.mvvm.view.index_rcv

open class Index(
    /**
     * "ABCDEFG……#，其中#开头的内容为非字母及其他通用字母，且列表中只有一个#组
     * 可以自定义，但姿势得正确
     */
    var index: String
)
