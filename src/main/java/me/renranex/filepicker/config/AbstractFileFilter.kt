/*
 * FilePickerActivity passes each directory's sorted listing through doFilter and shows exactly the
 * list it returns.
 */
package me.renranex.filepicker.config

import me.renranex.filepicker.bean.FileItemBeanImpl

/**
 * 文件列表过滤：返回要显示的条目
 */
abstract class AbstractFileFilter {
    abstract fun doFilter(listData: ArrayList<FileItemBeanImpl>): ArrayList<FileItemBeanImpl>
}
