package com.calvitec.mvvm.utils.string

/**
 * 扩展
 * @param split 分隔符
 * @param transform 转换器
 * @return String
 */
fun <T> List<T>?.toStr(split: String = ",", transform: ((T)->String) = {
    it.toString()
}): String{
    // A null list gives "", the same as an empty list.
    if (this == null){
        return ""
    }
    val sb: StringBuilder = java.lang.StringBuilder()
    val size = size
    forEachIndexed { index, t ->
        sb.append(transform(t))
        // The separator goes only between items, so [1, 2, 3] gives "1,2,3" with no trailing
        // comma.
        if (index+1 != size){
            sb.append(split)
        }
    }
    return sb.toString()
}

/**
 * 将Array 装换为 String
 * @param split 分隔符
 * @param transform 转换器
 * @return String
 */
fun <T> Array<T>?.toStr(split: String = ",", transform: ((T)->String) = {
    it.toString()
}): String{
    if (this == null){
        return ""
    }
    val sb: StringBuilder = java.lang.StringBuilder()
    val size = size
    forEachIndexed { index, t ->
        sb.append(transform(t))
        if (index+1 != size){
            sb.append(split)
        }
    }
    return sb.toString()
}
