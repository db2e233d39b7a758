/*
 * Command-line script that rewrites Java bean sources so that int, Integer, long and double
 * declarations become String. main starts at one hard-coded file. checkFile recurses into
 * directories, and changeBean rewrites each file in place.
 */
package com.calvitec.script

import java.io.File

/**
 * 将 bean 文件里的 int 改成 String 类型
 */

// 需要处理的 文件根目录
private val path = "E:\\20200521\\project\\devuser\\SampleMusic\\app\\src\\main\\java\\com\\example\\sample\\music\\bean\\migu"

fun main() {
    startCheckFile()
}

// 从指定文件开始替换文本
private fun startCheckFile() {
    checkFile(File("E:\\20200521\\project\\devuser\\SampleMusic\\app\\src\\main\\java\\com\\example\\sample\\music\\bean\\netease\\NeteaseTrendPlaylistBean.java"))
}

// 将当前目录下的文件进行处理
private fun checkFile(file: File) {
    if (file.isDirectory) {
        file.listFiles()?.forEach {
            if (file.isDirectory) {
                checkFile(it)
            } else {
                changeBean(file)
            }
        }
    } else {
        changeBean(file)
    }
}

// 针对要处理的文件进行文本替换
private fun changeBean(file: File) {

    if (!file.exists()) return

    // The file is rebuilt from its lines, each followed by \n, so the original line endings become
    // \n.
    val readLines = file.readLines()

    val sb = StringBuilder()

    // The && chain stops at the first pattern found, so only that pattern is replaced. For
    // example, "(int a, long b)" becomes "(String a, long b)".
    readLines.forEach { s ->
        if (
            !replaceText(s, sb, " int ", " String ") &&
            !replaceText(s, sb, "(int ", "(String ") &&

            !replaceText(s, sb, " Integer ", " String ") &&
            !replaceText(s, sb, "(Integer ", "(String ") &&

            !replaceText(s, sb, " long ", " String ") &&
            !replaceText(s, sb, "(long ", "(String ") &&

            !replaceText(s, sb, " double ", " String ") &&
            !replaceText(s, sb, "(double ", "(String ")
        ) {
            sb.append("$s\n")
        }
    }

    file.writeText(sb.toString())
}

// text 包含 old 时将替换后的行追加到 sb 并返回 true，否则返回 false
private fun replaceText(text: String, sb: StringBuilder, old: String, new: String): Boolean {
    // Matching and replacement ignore case, so " INT " is also changed to " String ".
    return if (text.contains(old, true)) {
        sb.append(text.replace(old, new, true) + "\n")
        true
    } else {
        false
    }
}
